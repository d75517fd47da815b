// Stand-in for the Google Mobile Ads SDK (not served here): a blank view of the ad size; loadAd reports onAdLoaded on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private AdSize adSize = AdSize.BANNER;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, which fetches an ad and can report a failure, this ignores the request,
     * fetches nothing and always reports onAdLoaded.
     */
    public void loadAd(AdRequest request) {
        handler.post(() -> {
            if (!destroyed && listener != null) listener.onAdLoaded();
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.getWidth() * d), widthMeasureSpec),
                resolveSize(Math.round(adSize.getHeight() * d), heightMeasureSpec));
    }
}
