// Stand-in for the SDK's Id: the installation id (made once, kept in the SDK's preferences) and the device's Android id.
package com.zaltator.entities;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.zaltator.Utils;

import java.util.UUID;

public class Id {
    private static final String PREF_KEY_INSTALLATION_ID = "installation_id";

    public static synchronized String installationId(Context ctx) {
        SharedPreferences prefs = Utils.getZaltatorPreferences(ctx);
        String id = prefs.getString(PREF_KEY_INSTALLATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(PREF_KEY_INSTALLATION_ID, id).commit();
        }
        return id;
    }

    public static String deviceId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
