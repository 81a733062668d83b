// Stand-in for InMobi 4's IMInterstitialListener: the life of an interstitial ad.
package com.inmobi.monetization;

import java.util.Map;

public interface IMInterstitialListener {
    void onDismissInterstitialScreen(IMInterstitial interstitial);

    void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode errorCode);

    void onInterstitialInteraction(IMInterstitial interstitial, Map<String, String> params);

    void onInterstitialLoaded(IMInterstitial interstitial);

    void onLeaveApplication(IMInterstitial interstitial);

    void onShowInterstitialScreen(IMInterstitial interstitial);
}
