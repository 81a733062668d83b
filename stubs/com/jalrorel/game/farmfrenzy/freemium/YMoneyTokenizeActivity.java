// Stand-in for the YooMoney payment tokenize screen (not served): no payment can be made, so every purchase ends as cancelled.
package com.jalrorel.game.farmfrenzy.freemium;

import android.app.Activity;

public final class YMoneyTokenizeActivity {
    private YMoneyTokenizeActivity() {
    }

    /** Opens the payment screen for one item; it closes unpaid and yooProc hears TokenCanceled(productId). */
    public static void Tokenize(Activity activity, final String productId, String name, String description, float price, boolean testMode) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                yooProc.TokenCanceled(productId);
            }
        });
    }
}
