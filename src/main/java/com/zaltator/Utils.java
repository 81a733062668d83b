package com.zaltator;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.Time;

import com.zaltator.managers.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Holds utility static methods for general use.
 * 
 */
public class Utils {
	private static final String ZALTATOR_DIR_NAME = "zaltator";
	public static final String APP_ICON_FILENAME = "app_icon.png";
	private static final String PREF_FILE_NAME = "zaltator_prefs";

	/**
	 * Gets zaltator's working directory. Used by classes to interact with
	 * working directory.
	 * 
	 * @param context
	 *            Context used to access the file system.
	 * @return File handle to the working directory.
	 */
	public static File getZaltatorDir(final Context context) {
		// Only one level is created below getFilesDir, which the platform creates itself, so mkdir
		// is enough.
		final File dir = new File(context.getFilesDir(), ZALTATOR_DIR_NAME);
		if (!dir.exists()) {
			dir.mkdir();
		}

		return dir;
	}

	public static SharedPreferences getZaltatorPreferences(final Context context) {
		// The application context keeps no activity alive, and every caller reads the same private
		// prefs file.
		return context.getApplicationContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Checks whether the requested permission is granted for the calling
	 * activity
	 * 
	 * @param context
	 *            Context from which API was called (usually activity).
	 * @param permissionStr
	 *            The permission to check (example
	 *            android.Manifest.READ_CONTACTS).
	 * @return True when the given permission is granted, false otherwise.
	 */
	public static boolean checkPermission(final Context context, final String permissionStr) {
		// Also counts as granted when this app holds the permission itself, not only the IPC
		// caller.
		final boolean result = (context.checkCallingOrSelfPermission(permissionStr) == PackageManager.PERMISSION_GRANTED);

		return result;
	}

	/**
	 * Gets app version
	 * 
	 * @return The version code of the host app.
	 * @throws NameNotFoundException
	 *             If the host package cannot be found.
	 */
	public static int getAppVersion(final Context context) throws NameNotFoundException {
		final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		return packageInfo.versionCode;
	}

	/**
	 * Checks if a network connection is available.
	 * 
	 * @return True when the network is available, false otherwise.
	 */
	public static boolean checkNetworkAvailable(final Context context) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		final NetworkInfo network = connectivityManager.getActiveNetworkInfo();

		// getActiveNetworkInfo returns null when no network is active.
		final boolean result = network != null && network.isConnected();

		return result;
	}

	/**
	 * Gets the current time in milliseconds.
	 * 
	 * @return Current time in milliseconds.
	 */
	static public long getCurrentTime() {
		// toMillis gives epoch milliseconds, so the timezone chosen here does not change the
		// result.
		final Time time = new Time(Time.getCurrentTimezone());
		time.setToNow();
		final long millis = time.toMillis(false);

		return millis;
	}

	/**
	 * Converts a Drawable to Bitmap.
	 */
	static public Bitmap drawableToBitmap(final Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// The drawable's own bitmap is returned, not a copy, so callers share it.
			return ((BitmapDrawable) drawable).getBitmap();
		}

		// Drawables without an intrinsic size report -1, which createBitmap rejects with an
		// exception.
		final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		return bitmap;
	}

	/**
	 * Saves a drawable to png file
	 * 
	 * @return True when the file was written, false otherwise.
	 */
	static public boolean saveDrawableToPNGFile(final Context context, final Drawable drawable, final String fileName) {
		boolean result = false;
		FileOutputStream fileOut = null;
		
		try {
			final Bitmap bitmap = drawableToBitmap(drawable);
			// ".png" is always appended, and getAppIconUriAsString appends it the same way.
			final File pngFile = new File(getZaltatorDir(context), fileName + ".png");
			fileOut = new FileOutputStream(pngFile);

			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(CompressFormat.PNG, 100, fileOut);

			result = true;
		} catch (final Exception e) {
			Logger.e(Utils.class.getSimpleName(), "error while saving drawable file", e);
		} finally {
			// fileOut is still null when the failure came before the stream was opened.
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (final IOException ioe) {
					Logger.w(Utils.class.getSimpleName(), "error while closing file output stream", ioe);
				}
			}
		}
		
		return result;
	}

	/**
	 * Saves the app icon to a png file.
	 * 
	 * @return True when the icon was saved, false otherwise.
	 */
	static public boolean saveHostAppIcon(final Context context) {

		boolean result = false;
		// Any failure, including a missing package, gives false with nothing logged.
		try {
			final PackageManager manager = context.getPackageManager();
			final Drawable appIcon = manager.getApplicationIcon(context.getPackageName());

			result = saveDrawableToPNGFile(context, appIcon, APP_ICON_FILENAME);
		} catch (final Exception e) {
		}

		return result;
	}

	/**
	 * Removes bar notifications.
	 * 
	 * @param context
	 *            Used to get the notification manager.
	 */
	static public void removeBarNotifications(final Context context) {
		final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels only the notification with this id. Other notifications of the app stay.
		notificationManager.cancel(2064);
	}

	/**
	 * Saves the sharing apps icons to the file system.
	 */
	static public void saveSharingAppsIcons(final Context context) {
		// Only the action and type decide which activities match. The extras play no part in the
		// query.
		final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "subject");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "msg");
		sharingIntent.putExtra("sms_body", "msg");
		final PackageManager pm = context.getPackageManager();
		final List<ResolveInfo> appList = pm.queryIntentActivities(sharingIntent, 0);

		// A missing package is skipped and the loop goes on. A failed save is logged and the rest
		// still run.
		for (final ResolveInfo ri : appList) {
			try {
				final Drawable appIcon = pm.getApplicationIcon(ri.activityInfo.packageName);
				// The file is named after the package, which is the iconId getAppIconUriAsString
				// expects.
				saveDrawableToPNGFile(context, appIcon, ri.activityInfo.packageName);
			} catch (final NameNotFoundException e) {
			}
		}
	}

	/**
	 * A helper method to get the icon file URI.
	 * 
	 * @param iconId
	 *            The iconId is its file name
	 * @return String of the url or null if the file does not exist.
	 */
	 static public String getAppIconUriAsString(final Context context, final String iconId) {
		File uri = new File(Utils.getZaltatorDir(context), iconId + ".png");
		if (uri.exists()) {
			return uri.toURI().toString();
		} else {
			return null;
		}
	}
}
