// Stand-in for Google Analytics v4's GoogleAnalytics: hands out trackers by property id; nothing is reported.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String propertyId) {
        return new Tracker(propertyId);
    }
}
