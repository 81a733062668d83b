/*
 * Passes each refreshed Firebase instance-ID token to Tapjoy as the device token whenever Firebase
 * calls onTokenRefresh.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.tapjoy.Tapjoy;

public class FCMTokenService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        System.out.println("!!! onTokenRefresh()");

        String token = FirebaseInstanceId.getInstance().getToken();

        // getToken may return null while no token exists yet, so Tapjoy is updated only when one
        // is available.
        if (token != null) {
            Tapjoy.setDeviceToken(token);
            System.out.println("!!! onTokenRefresh() token set");
        }
    }
}
