// Stand-in for the SponsorPay advertiser SDK's InstallReferrerReceiver: keeps the install referrer for the advertiser callback; nothing is sent.
package com.sponsorpay.sdk.android.advertiser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver {
    public static final String PREFS = "SponsorPayAdvertiserState";
    public static final String KEY_REFERRER = "InstallReferrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_REFERRER, referrer).apply();
        }
    }
}
