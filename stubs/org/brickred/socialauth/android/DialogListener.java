// Stand-in for SocialAuth Android (not served here): the result of SocialAuthAdapter.authorize.
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {
    void onComplete(Bundle values);

    void onError(SocialAuthError error);

    void onCancel();
}
