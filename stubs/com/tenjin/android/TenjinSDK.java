// Stand-in for the Tenjin attribution SDK (not served): transactions are not reported anywhere.
package com.tenjin.android;

import android.content.Context;

public final class TenjinSDK {
    private static TenjinSDK instance;

    private TenjinSDK() {
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null) {
            instance = new TenjinSDK();
        }
        return instance;
    }

    public void transaction(String productId, String currencyCode, int quantity, double unitPrice, String purchaseData, String dataSignature) {
    }
}
