// Stand-in for InMobi 4's IMIncentivisedListener: told when a rewarded ad was watched to the end.
package com.inmobi.monetization;

import java.util.Map;

public interface IMIncentivisedListener {
    void onIncentCompleted(IMInterstitial interstitial, Map<Object, Object> rewards);
}
