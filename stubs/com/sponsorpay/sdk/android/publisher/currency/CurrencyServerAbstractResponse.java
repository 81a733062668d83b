// Stand-in for the old SponsorPay publisher SDK (not served): an answer of the virtual currency server.
package com.sponsorpay.sdk.android.publisher.currency;

public abstract class CurrencyServerAbstractResponse {
}
