// Stand-in for the Tapjoy SDK (not served): nothing connects to Tapjoy here, so push tokens and messages go nowhere.
package com.tapjoy;

import android.content.Context;

import java.util.Map;

public final class Tapjoy {
    private Tapjoy() {
    }

    public static boolean isConnected() {
        return false;
    }

    public static void setDeviceToken(String token) {
    }

    public static void setReceiveRemoteNotification(Context context, Map<String, String> data) {
    }
}
