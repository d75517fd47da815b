// Stand-in for SocialAuth Android (not served here): authorize completes at once, updateStatus reports postStatus (200 unless a test sets another) for the authorized provider, both on the main thread.
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class SocialAuthAdapter {
    public enum Provider {
        FACEBOOK, TWITTER;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public static int postStatus = 200;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DialogListener dialogListener;
    private Provider provider;

    public SocialAuthAdapter(DialogListener listener) {
        dialogListener = listener;
    }

    public void authorize(Context context, Provider provider) {
        this.provider = provider;
        handler.post(() -> dialogListener.onComplete(new Bundle()));
    }

    /**
     * Unlike the library, which posts message to the provider's feed, message and shareOption are
     * ignored here.
     */
    public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareOption) {
        final Provider p = provider;
        handler.post(() -> {
            if (p == null) {
                listener.onError(new SocialAuthError("Message Not Posted"));
            } else {
                listener.onExecute(p.toString(), postStatus);
            }
        });
    }

    public void signOut(Context context, String providerName) {
        if (provider != null && provider.toString().equals(providerName)) provider = null;
    }
}
