/*
 * Receives the alarm broadcast scheduled by AndroidNotifications and turns it into a posted
 * notification. It reads the package-prefixed extras, falling back to empty text and zero numbers
 * when there are none, ensures the reminder channel exists, builds a big-text notification, and
 * attaches a tap intent that opens the named activity with the alarm id as an extra.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

public class AndroidNotificationsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String pkg = context.getPackageName();
		final Bundle bundle = intent.getExtras();

		final String activity_name;
		final int    id;
		final String ticker;
		final String title;
		final String text;
		final int    icon_id;
		final int    priority;
		final int    alarmId;

		if (bundle != null) {
			activity_name = bundle.getString(pkg + ".activity", "");
			id            = bundle.getInt(pkg + ".id", 0);
			ticker        = bundle.getString(pkg + ".ticker", "");
			title         = bundle.getString(pkg + ".title", "");
			text          = bundle.getString(pkg + ".text", "");
			icon_id       = bundle.getInt(pkg + ".icon", 0);
			priority      = bundle.getInt(pkg + ".priority", 0);
			alarmId       = bundle.getInt(pkg + ".alarmid", 0);
		}
		else {
			activity_name = "";
			id      = 0;
			ticker  = "";
			title   = "";
			text    = "";
			icon_id = 0;
			priority = 0;
			alarmId = 0;
		}

		// Creating a channel whose id already exists does not add a second one, so repeating this
		// on each broadcast keeps a single channel.
		String channelId = createNotificationChannel(context);
		NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle()
				.bigText(text)
				.setBigContentTitle(title)
				.setSummaryText(ticker);
		//

		int    smallIconResource = context.getResources().getIdentifier("anp_star", "drawable", pkg);
		int    largeIconResource = context.getResources().getIdentifier("icon", "drawable", pkg);

		// now we will create a notification
		NotificationCompat.Builder	builder = new NotificationCompat.Builder(context, channelId);
		// Request code for the tap intent.
		int ID = 0;
		// A priority of zero from missing extras equals PRIORITY_DEFAULT; on devices with
		// notification channels the channel importance set below governs instead.
		builder.setSmallIcon(smallIconResource)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconResource))
				.setContentTitle(title)
				.setContentText(text)
				.setDefaults(Notification.DEFAULT_ALL)
				.setTicker(ticker)
				.setPriority(priority)
				.setStyle(bigText)
				.setCategory(NotificationCompat.CATEGORY_REMINDER);

		final Class activity_class;
		final Intent mainIntent;
		try {
			// An empty or unknown activity name throws here, and the broadcast ends without
			// posting anything.
			activity_class = Class.forName(activity_name);
			mainIntent = new Intent(context, activity_class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mainIntent.putExtra(pkg + ".alarmid", alarmId);
		} catch (final Exception ex) {
			ex.printStackTrace();
			return;
		}
			PendingIntent contentIntent = null;
			try {
				// The fixed request code 0 with FLAG_UPDATE_CURRENT means every notification
				// shares one tap intent whose alarm id extra is overwritten by the latest
				// broadcast.
				contentIntent = createPendingIntentGetActivity(context, ID, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(contentIntent);
				final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Posting under the sender's id replaces any notification already shown with that
				// id; failures here are dropped silently.
				notificationManager.notify(id, builder.build());
			} catch (Exception ex) {
			}


	}

	/**
	 * Registers the fixed reminder channel with default importance, no vibration and full content
	 * on the lock screen, and returns its id for the builder.
	 */
	public static String createNotificationChannel(Context context) {

		// The id of the channel.
		String CHANNEL_ID = "channel_reminder";

		// The user-visible name of the channel.
		CharSequence name = "Sample Reminder";

		// The user-visible description of the channel.
		String description = "Sample Reminder Notifications";

		int importance = NotificationManager.IMPORTANCE_DEFAULT;

		NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

		// Configure the notification channel.
		mChannel.setDescription(description);

		mChannel.enableVibration(false);

		mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

		NotificationManager mNotificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.createNotificationChannel(mChannel);

		return CHANNEL_ID;
	}


	public static PendingIntent createPendingIntentGetActivity(Context context, int requestCode, Intent intent, int flags) {
		int fullFlags = flags |PendingIntent.FLAG_IMMUTABLE;
		return PendingIntent.getActivity(context, requestCode, intent, fullFlags);
	}


}
