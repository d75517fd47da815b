// Stand-in for SocialAuth Android (not served here): an error carrying a message.
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {
    public SocialAuthError(String message) {
        super(message);
    }
}
