/*
 * Connects the game to the SponsorPay offer wall. init() stores a device id as the user id, and
 * start() opens the offer wall from a background thread and then posts this object to the UI
 * thread. There run() asks the currency server for newly earned coins. The server answers through
 * the listener callbacks, and a positive delta is credited via GetResource.SPaddProduct.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

class SponsorPayMy implements Runnable, SPCurrencyServerListener
{
    private static String
        userID = null;

    public void init() {
        // Must run before start(); otherwise the string concatenation sends "null" as the user id.
        userID = getDeviceID();
    }

    private static final String getDeviceID() {
        TelephonyManager
            telephonyManager = (TelephonyManager) AppCtrl.context.getSystemService(Context.TELEPHONY_SERVICE);
        String
            tmp = telephonyManager.getDeviceId();
        // The telephony device id can be null, for example on devices without telephony, so the
        // code falls back to the secure Android id.
        if (tmp == null)
            tmp = Settings.Secure.getString(AppCtrl.context.getContentResolver(), Settings.Secure.ANDROID_ID);

        game.debugPrint("!!! getDeviceID() getDeviceID() = " + tmp);
        return tmp;
    }

    public void start() {
        (new Thread(new Runnable() {
            public void run() {
                try {
                    AppCtrl.getActivityResult(SponsorPayPublisher.getIntentForOfferWallActivity(AppCtrl.context, "" + userID));
                    // Coins are requested only after getActivityResult returns, and only if it did
                    // not throw.
                    queryEarned();
                }
                catch (Exception exc) {
                    game.debugPrint("!!! ??? start() error + " + exc);
                }
            }
        })).start();
        Thread.yield();
    }


    private void queryEarned() {
        AppCtrl.context.runOnUiThread(this);
        Thread.yield();
    }

    public synchronized void run() {
        try {
            SponsorPayPublisher.requestNewCoins(AppCtrl.context, "" + userID, this, null, "YOUR_SECURITY_TOKEN", "YOUR_APP_ID");
        }
        catch (Exception exc) {
            game.debugPrint("!!! ??? SP run()  error" + exc);
        }
    }

    public void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse response) {
        try {
            final int amount = (int)response.getDeltaOfCoins();
            // Only positive deltas are credited; zero or negative amounts are logged and ignored.
            if (amount > 0)
                GetResource.SPaddProduct(Math.max(amount, 0));
            game.debugPrint("!!! onSPCurrencyDeltaReceived() amount = " + amount);
        }
        catch (Exception exc) {
            game.debugPrint("!!! onSPCurrencyDeltaReceived() error " + exc);
        }
    }

    public void onSPCurrencyServerError(CurrencyServerAbstractResponse response) {
        game.debugPrint("!!! onSPCurrencyServerError()");
    }
}
