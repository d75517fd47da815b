// Stand-in for Google Analytics (not served here): hands out trackers that only log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
