// Stand-in for the Google Mobile Ads SDK (not served here): banner events; AdView calls onAdLoaded.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
