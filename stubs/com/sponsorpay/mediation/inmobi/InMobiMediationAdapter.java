// Stand-in for SponsorPay's InMobi network adapter: holds the InMobi property id for rewarded video.
package com.sponsorpay.mediation.inmobi;

public class InMobiMediationAdapter {
    private final String mRewardedVideoPropertyId;

    public InMobiMediationAdapter(String rewardedVideoPropertyId) {
        mRewardedVideoPropertyId = rewardedVideoPropertyId;
    }

    public String getRewardedVideoPropertyId() {
        return mRewardedVideoPropertyId;
    }
}
