package com.jalrorel.game.farmfrenzy.freemium;

import com.unity3d.ads.UnityAds;

/**
 * Holder of the ad and offer-wall services: the ads by placement, with what each caller gets
 * when its video ends (1 and 3 free coins, 6 the wheel, 7 the daily reward's extra, 8 the bear
 * event's free item; 4 sends the truck before the video and lets the level go on after it, 9 is
 * the bear event's interstitial), the banner, and the offer wall with its currency (SponsorPayMy).
 */
public class fyberSP implements UnityAds.IUnityAdsShowListener {

	// the bear-event item chosen for a free video (medvedSim)
	public static int freeVe = -1;
	// stars that a free-coins video pays
	private static final int RV_SUM = 100;
	// the interstitial before the bear event's remove-ads offer: nobody asked for it, so no toast
	private static final int INTERSTITIAL = 9;

	private SponsorPayMy offerWall;

	/**
	 * Stars a free-coins video pays.
	 */
	public static int getRvSum() {
		return RV_SUM;
	}

	public boolean UnityAdsIsReady(int placement) {
		return UnityAds.isReady("" + placement);
	}

	/**
	 * Shows the ad of a placement; when none is ready the game shows the "video unavailable" toast.
	 */
	public void UnityAdsShow(int placement) {
		if (UnityAdsIsReady(placement)) {
			UnityAds.show(AppCtrl.context, "" + placement, this);
		} else if (placement != INTERSTITIAL) {
			game.proSponVideo = true;
			game.stepProSponVideo = 40;
			game.typeProSponVideo = 1;
		}
	}

	public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
		if (state != UnityAds.UnityAdsShowCompletionState.COMPLETED) {
			onUnityAdsShowFailure(placementId, "skipped");
			return;
		}
		switch (Integer.parseInt(placementId)) {
		case 1:
		case 3:
			game.moneyGameProf += getRvSum();
			game.saveProfile();
			break;
		case 4:
			gameMIDlet.Game.FarmSim.pause(false);
			break;
		case 6:
			if (bankUtils.stateBank == bankUtils.STATE_ROLIK) {
				bankUtils.pusk1();
			}
			break;
		case 7:
			if (egednNagr.stateDial == egednNagr.STATE_POKAZ) {
				egednNagr.stateDial = egednNagr.STATE_POSMOTRELI;
			}
			break;
		case 8:
			if (freeVe == 0) {
				game.CP_LA_ve0kol++;
			} else if (freeVe == 1) {
				game.CP_LA_ve1kol++;
			} else if (freeVe == 2) {
				game.CP_LA_ve2kol++;
			}
			if (freeVe != -1) {
				medvedSim.needFREEve = false;
				freeVe = -1;
				game.saveProfile();
			}
			break;
		}
	}

	/**
	 * A video not watched to its end gives nothing; the wheel and the daily reward wait again, and
	 * the level, whose truck has gone, goes on.
	 */
	public void onUnityAdsShowFailure(String placementId, String message) {
		int placement = Integer.parseInt(placementId);
		if (placement == 4) {
			gameMIDlet.Game.FarmSim.pause(false);
		} else if (placement == 6 && bankUtils.stateBank == bankUtils.STATE_ROLIK) {
			bankUtils.stateBank = bankUtils.STATE_NONE;
		} else if (placement == 7 && egednNagr.stateDial == egednNagr.STATE_POKAZ) {
			egednNagr.stateDial = egednNagr.STATE_GET_ROLIK;
		} else if (placement == 8) {
			freeVe = -1;
		}
	}

	/**
	 * Whether the video button of a placement is drawn grey (not ready).
	 */
	public boolean seroeRV(int kind, int placement) {
		return !UnityAdsIsReady(placement);
	}

	/**
	 * No banner is placed here, so there is none to hide or release.
	 */
	public void UnityBannerHide() {
	}

	public void UnityBannerDeinit() {
	}

	/**
	 * The offer wall's currency earned since the last request; SponsorPayMy credits it.
	 */
	public void requestTJbalans() {
		requestTJOF();
		AppCtrl.context.runOnUiThread(offerWall);
	}

	/**
	 * Readies the offer wall for its user.
	 */
	public void requestTJOF() {
		if (offerWall == null) {
			offerWall = new SponsorPayMy();
			try {
				offerWall.init();
			} catch (RuntimeException e) {
				// no phone-state permission: the wall goes without a device id
			}
		}
	}

	public void showTJOF() {
		requestTJOF();
		offerWall.start();
	}
}
