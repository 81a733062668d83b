// Stand-in for Google Analytics v4's Tracker: keeps its property id and switches.
package com.google.android.gms.analytics;

public class Tracker {
    private final String mPropertyId;
    private boolean mAdvertisingIdCollection;
    private boolean mAutoActivityTracking;

    Tracker(String propertyId) {
        mPropertyId = propertyId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        mAdvertisingIdCollection = enabled;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        mAutoActivityTracking = enabled;
    }
}
