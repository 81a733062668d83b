// Stand-in for the Unity Ads SDK (not served): there is no ad network here, so no ad is ever ready and a show fails at once.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {
    public enum UnityAdsShowCompletionState { COMPLETED, SKIPPED }

    /** Hears how the ad of a placement ended. */
    public interface IUnityAdsShowListener {
        void onUnityAdsShowFailure(String placementId, String message);

        void onUnityAdsShowComplete(String placementId, UnityAdsShowCompletionState state);
    }

    private UnityAds() {
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        listener.onUnityAdsShowFailure(placementId, "no ad is loaded");
    }
}
