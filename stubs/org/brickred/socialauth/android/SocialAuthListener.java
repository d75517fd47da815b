// Stand-in for SocialAuth Android (not served here): the result of a provider call such as updateStatus.
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {
    void onExecute(String provider, T result);

    void onError(SocialAuthError error);
}
