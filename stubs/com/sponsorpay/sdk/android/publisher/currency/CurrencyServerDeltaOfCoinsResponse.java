// Stand-in for the old SponsorPay publisher SDK (not served): the coins earned since the last request.
package com.sponsorpay.sdk.android.publisher.currency;

public class CurrencyServerDeltaOfCoinsResponse extends CurrencyServerAbstractResponse {
    private final double deltaOfCoins;

    public CurrencyServerDeltaOfCoinsResponse(double deltaOfCoins) {
        this.deltaOfCoins = deltaOfCoins;
    }

    public double getDeltaOfCoins() {
        return deltaOfCoins;
    }
}
