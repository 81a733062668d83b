// Stand-in for the old SponsorPay publisher SDK (not served): receives the answer of the virtual currency server.
package com.sponsorpay.sdk.android.publisher.currency;

public interface SPCurrencyServerListener {
    void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse response);

    void onSPCurrencyServerError(CurrencyServerAbstractResponse response);
}
