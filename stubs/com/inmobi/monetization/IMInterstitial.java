// Stand-in for InMobi 4's IMInterstitial, an ad service: no ad is ever filled, so each load ends in NO_FILL.
package com.inmobi.monetization;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class IMInterstitial {
    public enum State {
        INIT, LOADING, READY
    }

    private final Activity mActivity;
    private final String mPropertyId;
    private State mState = State.INIT;
    private IMInterstitialListener mListener;
    private IMIncentivisedListener mIncentivisedListener;
    private Map<String, String> mRequestParams = new HashMap<String, String>();

    public IMInterstitial(Activity activity, String propertyId) {
        mActivity = activity;
        mPropertyId = propertyId;
    }

    public State getState() {
        return mState;
    }

    public void setIMInterstitialListener(IMInterstitialListener listener) {
        mListener = listener;
    }

    public void setIMIncentivisedListener(IMIncentivisedListener listener) {
        mIncentivisedListener = listener;
    }

    public void setRequestParams(Map<String, String> params) {
        mRequestParams = params;
    }

    public void loadInterstitial() {
        mState = State.INIT;
        if (mListener != null) {
            mListener.onInterstitialFailed(this, IMErrorCode.NO_FILL);
        }
    }

    /** Shows only a loaded ad, and none is ever loaded. */
    public void show() {
    }
}
