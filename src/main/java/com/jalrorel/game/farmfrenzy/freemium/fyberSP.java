package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Holder of the ad and offer-wall services (rewarded video, banner, offer wall). No ad service is
 * connected yet, so no video is ever ready and a request shows the "video unavailable" toast.
 */
public class fyberSP {

	// the bear-event item chosen for a free video (medvedSim)
	public static int freeVe = -1;

	/**
	 * Stars a rewarded video pays: none while no ad service is connected.
	 */
	public static int getRvSum() {
		return 0;
	}

	public boolean UnityAdsIsReady(int placement) {
		return false;
	}

	/**
	 * Shows the rewarded video of a placement; when none is ready the game shows the toast.
	 */
	public void UnityAdsShow(int placement) {
		if (!UnityAdsIsReady(placement)) {
			game.proSponVideo = true;
			game.stepProSponVideo = 40;
			game.typeProSponVideo = 1;
		}
	}

	/**
	 * Whether the video button of a placement is drawn grey (not ready).
	 */
	public boolean seroeRV(int kind, int placement) {
		return !UnityAdsIsReady(placement);
	}

	public void UnityBannerHide() {
	}

	public void UnityBannerDeinit() {
	}

	public void requestTJbalans() {
	}

	public void requestTJOF() {
	}

	public void showTJOF() {
		UnityAdsShow(0);
	}
}
