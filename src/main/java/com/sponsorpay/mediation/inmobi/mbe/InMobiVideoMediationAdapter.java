package com.sponsorpay.mediation.inmobi.mbe;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMIncentivisedListener;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitial.State;
import com.inmobi.monetization.IMInterstitialListener;
import com.sponsorpay.SdkVersion;
import com.sponsorpay.utils.SponsorPayLogger;
import com.sponsorpay.mediation.inmobi.InMobiMediationAdapter;
import com.sponsorpay.publisher.mbe.mediation.VideoMediationAdapter;
import com.sponsorpay.publisher.mbe.mediation.ValidationResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges an InMobi interstitial into video mediation: availability is reported through validation
 * events, and after each dismissal a fresh ad instance is built and loading starts again.
 */
public class InMobiVideoMediationAdapter extends VideoMediationAdapter<InMobiMediationAdapter> implements
		IMIncentivisedListener, IMInterstitialListener {

	private static final String TAG = InMobiVideoMediationAdapter.class.getSimpleName();
	private static final int MAX_PRECACHE_TRIES = 2;

	private IMInterstitial mRewardedAd;
	private final Activity mActivity;
	private int mPrecacheTries = 0;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public InMobiVideoMediationAdapter(InMobiMediationAdapter adapter, Activity activity) {
		super(adapter);
		this.mActivity = activity;

		// Instance creation and the first load run later on the main looper, so mRewardedAd is
		// assigned only once this runnable has run.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				initVideo();
				precacheAttempt();
			}
		});//make sure this is called on the main thread
	}

	@Override
    public void startVideo(Activity activity) {
		if (mRewardedAd.getState() == State.READY){
			mRewardedAd.show();
		}
	}

	@Override
    public void videosAvailable(Context context) {
		// Allows precacheAttempt to load again after earlier failures used up the tries. The
		// direct load below does not count as a try.
		mPrecacheTries = 0;// Reset the caching tries so we can continue caching

		// Let the SDK know about current availability
		if (mRewardedAd.getState() == State.READY) {
			sendValidationEvent(ValidationResult.SPTPNValidationSuccess);
		} else if (mRewardedAd.getState() != State.LOADING) {// already loading, lets not start again
			// Start loading
			mRewardedAd.loadInterstitial();
		}
	}

	// ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^
	// ------------------Implementing inMobi Listeners ------------------------------
	// vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv

	@Override
	public void onDismissInterstitialScreen(IMInterstitial interstitial) {
		notifyCloseEngagement();

		// A shown instance is not reused. A new one is built and loaded on the main thread.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				
				// Create a fresh instance and start caching again
				initVideo();
				precacheAttempt();
			}
		});//make sure this is called on the main thread
	}

	@Override
	public void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode errorCode) {
		// Every failure retries first. The event is sent only once the tries run out. With
		// MAX_PRECACHE_TRIES = 2, the constructor's load is try 1, the retry after the first
		// failure is try 2, and the second failure is reported.
		switch (errorCode) {
		case NETWORK_ERROR:
			if (!precacheAttempt()) {// try again
				// we are out of tries, notify
				sendValidationEvent(ValidationResult.SPTPNValidationNetworkError);
			}
			break;
		case NO_FILL:
			if (!precacheAttempt()) {// try again
				// we are out of tries, notify
				sendValidationEvent(ValidationResult.SPTPNValidationNoVideoAvailable);
			}
			break;

		default:
			if (!precacheAttempt()) {// try again
				// we are out of tries, notify
				sendValidationEvent(ValidationResult.SPTPNValidationError);
			}
		}
	}

	@Override
	public void onInterstitialInteraction(IMInterstitial interstitial,
			Map<String, String> params) {
	}

	@Override
	public void onInterstitialLoaded(IMInterstitial interstitial) {
		// Sent on every completed load, including retries.
		sendValidationEvent(ValidationResult.SPTPNValidationSuccess);
	}

	@Override
	public void onIncentCompleted(IMInterstitial interstitial,
			Map<Object, Object> rewards) {
		setVideoPlayed();
	}

	@Override
	public void onLeaveApplication(IMInterstitial interstitial) {
	}

	@Override
	public void onShowInterstitialScreen(IMInterstitial interstitial) {
		notifyVideoStarted();
		mPrecacheTries = 0;//Successfully played a video. 
	}

	//^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^
		// ------------------END Implementing inMobi Listeners ------------------------------
		// vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
	
	/**
	 * Attempts to pre-cache a video. If tried max times, fail.
	 * @return true if a new load was started, false otherwise.
	 */
	final boolean precacheAttempt() {
		boolean canTry = false;
		State adState = mRewardedAd.getState();
		//Try to download if we have not exceeded our tries and if we are not loading/ready
		if ((mPrecacheTries < MAX_PRECACHE_TRIES) && 
			(adState != State.LOADING) &&
			(adState != State.READY)){
			
				// Only counted loads go through here, so at most MAX_PRECACHE_TRIES per cycle.
				mPrecacheTries++;
				canTry = true;
				mRewardedAd.loadInterstitial();
		}
		return canTry;
	}

	
	final void initVideo(){
		SponsorPayLogger.info(TAG, "Creating new RV instance...");
		// Always built with the constructor's activity, not the one passed to startVideo.
		mRewardedAd = new IMInterstitial(mActivity,mAdapter.getRewardedVideoPropertyId());
		mRewardedAd.setIMInterstitialListener(this);
		//RequestParams
		Map<String, String> params = new HashMap<String, String>();
		params.put("tp", "c_sponsorpay");
		params.put("tp-ver", SdkVersion.VERSION_STRING);
		mRewardedAd.setRequestParams(params);
		//incent listener
		mRewardedAd.setIMIncentivisedListener(this);
	}
}
