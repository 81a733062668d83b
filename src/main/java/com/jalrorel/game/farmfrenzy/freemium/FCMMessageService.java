/*
 * Forwards Firebase Cloud Messaging callbacks to Tapjoy: a new device token goes straight to
 * Tapjoy when it is connected, otherwise it waits in the static token field, and message data is
 * passed on.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tapjoy.Tapjoy;

public class FCMMessageService extends FirebaseMessagingService {
	private static final String TAG = "FCM Service";
	public static String token;

	@Override
	public void onNewToken(String newToken) {
		// A null token is ignored, so any token already held stays in place.
		if (newToken == null) return;
		if (Tapjoy.isConnected()) {
			Tapjoy.setDeviceToken(newToken);
		} else {
			// Held until Tapjoy is connected
			token = newToken;
		}
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {
		Tapjoy.setReceiveRemoteNotification(getApplicationContext(), message.getData());
	}
}
