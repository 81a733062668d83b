/*
 * Schedules a reminder notification for later delivery and cancels it again. The create call
 * expands emoji markers in the text, packs the title, text, icon, priority and alarm id into
 * package-prefixed intent extras, and sets an elapsed-time alarm that broadcasts them to
 * AndroidNotificationsReceiver, which posts the notification. The caller's id is the request code
 * of the broadcast, so scheduling again with the same id replaces that alarm's extras, and the
 * cancel call must be given the same id to find it.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

public class AndroidNotifications {

	public static final int NOTIFICATION_ID = 888;
	static final String TICKER               = "Farm Frenzy Free";
	static final String TITLE                = "Farm Frenzy Free";

	static final String activity_class = "com.jalrorel.game.farmfrenzy.freemium.Application";
	static final String ICON = "anp_star";

	// "[n]" markers in the text are replaced by the UTF-8 emoji emoArr[n]
public static void AndroidNotificationCreate(int id, String text, int delay, boolean high) {
        final String MARK_SEP = "[";
        String tmp = "";
        String emoCode;
        byte[] arr;
        // Each pass copies the text before the first '[', appends the bytes for the number between
        // it and the first ']', and drops everything up to that ']'; e.g. "Hi [2]!" becomes "Hi "
        // plus emoArr[2] plus "!". Every '[' needs a later ']' enclosing a valid emoArr index, or
        // substring, parseInt or the array lookup throws.
        while (text.contains(MARK_SEP)) {
            final int indFrom = text.indexOf("[");
            final int indTo   = text.indexOf("]");
            if (indFrom > 0) {
                tmp += text.substring(0, indFrom);
            }
            emoCode = text.substring(indFrom + 1, indTo);
            int emoCodeValue = Integer.parseInt(emoCode);
            arr = new byte[emoArr[emoCodeValue].length];
            for (int j = 0; j < arr.length; j++) {
                arr[j] = emoArr[emoCodeValue][j];
            }
            emoCode = new String(arr);
            tmp += emoCode;
            text = text.substring (indTo + 1);
        }
        if (text.length() > 0) {
            tmp += text;
        }
        final String pkg   = AppCtrl.context.getPackageName();
        final String title = TITLE;
        final String ticker = TICKER;
        final String text_new = tmp;

		final AlarmManager am = (AlarmManager) AppCtrl.context.getSystemService(Context.ALARM_SERVICE);

		final Intent alarmIntent = new Intent(AppCtrl.context, AndroidNotificationsReceiver.class);
		alarmIntent.putExtra(pkg + ".activity", activity_class);
		// Every alarm carries the same notification id, so a newly posted notification replaces
		// the one already shown.
		alarmIntent.putExtra(pkg + ".id"      , NOTIFICATION_ID);
		alarmIntent.putExtra(pkg + ".ticker"  , ticker);
		alarmIntent.putExtra(pkg + ".title"   , title);
		alarmIntent.putExtra(pkg + ".text"    , text_new);
		alarmIntent.putExtra(pkg + ".alarmid" , id);

		int icon = AppCtrl.context.getResources().getIdentifier(ICON, "drawable", pkg);
		alarmIntent.putExtra(pkg + ".icon"          , icon);
		final int priority = high ? NotificationCompat.PRIORITY_MAX : NotificationCompat.PRIORITY_DEFAULT;
		alarmIntent.putExtra(pkg + ".priority"      , priority);

		final PendingIntent pendingIntent = createPendingIntentGetBroadCast(AppCtrl.context, id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The delay is in milliseconds from now on the elapsed-realtime clock, which does not wake
		// the device.
		am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, pendingIntent);
	}
	
	public static void AndroidNotificationCancel(int id){
		final Intent intent = new Intent(AppCtrl.context, AndroidNotificationsReceiver.class);
		// Alarm matching ignores extras, so a bare intent for the same receiver and request code
		// finds the scheduled alarm.
		final PendingIntent pendingIntent = createPendingIntentGetBroadCast(AppCtrl.context, id, intent, 0);
		AlarmManager am = (AlarmManager) AppCtrl.context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);

		final NotificationManager notificationManager = (NotificationManager) AppCtrl.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Also removes any notification already shown, which this class schedules under
		// NOTIFICATION_ID.
		notificationManager.cancel(NOTIFICATION_ID);
	}

	final static byte [][] emoArr = { { -16, -97, -104, -65 },{ -16, -97, -103, -128 },{ -16, -97, -111, -111 },
			                          { -16, -97, -112,  -78 },{ -16, -97, -112,  -69 },{ -16, -97, -112, -107 }, 
			                          { -16, -97, -112,  -74 } ,{ -16, -97, -112, -91 },{ -16, -97, -89 ,-128}, 
			                          { -30, -102, -95 }, { -30, -113, -80 }, { -16, -97, -113, -125 }, 
			                          { -16, -97, -112, -68 }, { -16, -97, -113, -95 }, { -30, -99, -105 } 
	                                 } ;

	public static PendingIntent createPendingIntentGetBroadCast(Context context, int requestCode, Intent intent, int flags) {
		int fullFlags = flags|PendingIntent.FLAG_IMMUTABLE;

			return PendingIntent.getBroadcast(context, requestCode, intent, fullFlags);

	}

}
