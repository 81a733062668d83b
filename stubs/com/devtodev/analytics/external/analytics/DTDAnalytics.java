// Stand-in for the devtodev analytics SDK (not served): events and payments are not sent anywhere.
package com.devtodev.analytics.external.analytics;

public final class DTDAnalytics {
    public static final DTDAnalytics INSTANCE = new DTDAnalytics();

    private DTDAnalytics() {
    }

    public void customEvent(String eventName, DTDCustomEventParameters parameters) {
    }

    public void realCurrencyPayment(String orderId, double price, String productId, String currencyCode) {
    }
}
