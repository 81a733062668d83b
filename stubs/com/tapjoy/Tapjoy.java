// Stand-in for the Tapjoy SDK (not served): nothing connects to Tapjoy here, so push tokens go nowhere; a push message is shown as a notification that opens the app.
package com.tapjoy;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public final class Tapjoy {
    private static final String CHANNEL_ID = "push";
    private static final int NOTIFICATION_ID = 1;

    private Tapjoy() {
    }

    public static boolean isConnected() {
        return false;
    }

    public static void setDeviceToken(String token) {
    }

    /**
     * Shows the message's "title" (the app's name when absent) and "message"; a tap starts the app.
     */
    public static void setReceiveRemoteNotification(Context context, Map<String, String> data) {
        String message = data == null ? null : data.get("message");
        if (message == null) {
            return;
        }
        String title = data.get("title");
        if (title == null) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Notification n = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, start, PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager.notify(NOTIFICATION_ID, n);
    }
}
