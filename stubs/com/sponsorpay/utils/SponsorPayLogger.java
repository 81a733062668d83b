// Stand-in for the SponsorPay SDK's logger.
package com.sponsorpay.utils;

import android.util.Log;

public class SponsorPayLogger {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
