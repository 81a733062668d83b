/*
 * Singleton that, on first use, builds one Google Analytics tracker for PROPERTY_ID with
 * advertising id collection and automatic activity tracking turned on; the tracker is kept in a
 * field and never exposed.
 */
package com.zaltator.managers;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsManager {

    private static final String PROPERTY_ID = "YOUR_GA_PROPERTY_ID";
    private static GoogleAnalyticsManager sInstance;

    private Tracker mTracker;

    /**
     * Only the first call's context is used to build the tracker.
     */
    public static synchronized GoogleAnalyticsManager getInstance(Context appContext) {
        if (sInstance == null) {
            sInstance = new GoogleAnalyticsManager(appContext);
        }

        return sInstance;
    }

    private GoogleAnalyticsManager(Context context) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        mTracker = analytics.newTracker(PROPERTY_ID);
        mTracker.enableAdvertisingIdCollection(true);
        mTracker.enableAutoActivityTracking(true);
        Logger.v("GoogleAnalyticsManager", "Initialized");
    }
}
