// Stand-in for SponsorPay mbe's VideoMediationAdapter, part of an ad service: the base of a network's video adapter; it keeps what the adapter reported.
package com.sponsorpay.publisher.mbe.mediation;

import android.app.Activity;
import android.content.Context;

import com.sponsorpay.utils.SponsorPayLogger;

public abstract class VideoMediationAdapter<V> {
    protected V mAdapter;
    protected ValidationResult mValidationResult;
    protected boolean mVideoStarted;
    protected boolean mVideoPlayed;

    public VideoMediationAdapter(V adapter) {
        mAdapter = adapter;
    }

    public abstract void startVideo(Activity activity);

    public abstract void videosAvailable(Context context);

    protected void sendValidationEvent(ValidationResult result) {
        mValidationResult = result;
        SponsorPayLogger.info("VideoMediationAdapter", "validation: " + result);
    }

    protected void notifyVideoStarted() {
        mVideoStarted = true;
        mVideoPlayed = false;
    }

    protected void setVideoPlayed() {
        mVideoPlayed = true;
    }

    protected void notifyCloseEngagement() {
        mVideoStarted = false;
    }
}
