// Stand-in for the old SponsorPay publisher SDK (not served): there is no offer wall, so no offer is done and no coins are earned.
package com.sponsorpay.sdk.android.publisher;

import android.content.Context;
import android.content.Intent;

import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

public final class SponsorPayPublisher {
    // The offer wall screen, which no installed app handles.
    private static final String ACTION_OFFER_WALL = "com.sponsorpay.sdk.android.publisher.OFFER_WALL";

    private SponsorPayPublisher() {
    }

    public static Intent getIntentForOfferWallActivity(Context context, String userId) {
        return new Intent(ACTION_OFFER_WALL);
    }

    public static void requestNewCoins(Context context, String userId, SPCurrencyServerListener listener,
            String transactionId, String securityToken, String appId) {
        listener.onSPCurrencyDeltaReceived(new CurrencyServerDeltaOfCoinsResponse(0));
    }
}
