package com.jalrorel.game.farmfrenzy.freemium;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Build;

import java.io.InputStream;
import java.util.Vector;

/**
 * Activity base that hosts the MIDlet: the shared state of the MIDP layer (context, screen sizes,
 * current screen) and its resource access. The start-up itself is the subclass's.
 */
public abstract class AppCtrl extends Activity {

	public interface ApplicationStatusListener {
		void onStart();
		void onStop();
	}

	public static Activity context = null;
	public static AppCtrl appcontrol = null;
	public static MIDlet midlet = null;
	public static MidletView view = null;
	public HCAnalyticsProvider analit = new HCAnalyticsProvider();

	public static final int VERSION_CODE = BuildConfig.VERSION_CODE;
	public static final int sdkVersion = Build.VERSION.SDK_INT;

	// logical size the game draws in, and the real view size in pixels
	public static int Width = 1280, Height = 752;
	public static int WIDTHPIXELS = 1280, HEIGHTPIXELS = 752;
	public static float scaleX = 1f, scaleY = 1f;

	public static volatile Displayable currentDisplayable = null;
	public static volatile Canvas currentCanvas = null;
	public static volatile boolean bStatePause = false;

	/**
	 * Resource set, one of MidletAppConfig.SCREEN_SIZE_RES_PREFS or empty. Never null: Font reads
	 * it when Graphics initialises.
	 */
	public static String strGetResourceAsStreamPrefix = "";

	private static final Vector<ApplicationStatusListener> applicationStatusListeners = new Vector<ApplicationStatusListener>();

	public static void reCreateScale() {
		scaleX = (float) WIDTHPIXELS / Width;
		scaleY = (float) HEIGHTPIXELS / Height;
	}

	public static Canvas getCurrentCanvas() {
		return currentCanvas;
	}

	private static String assetName(String name) {
		return name.startsWith("/") ? name.substring(1) : name;
	}

	/**
	 * Reads an asset, first from the resource set's folder, then from the root; null when absent.
	 */
	public static InputStream getResourceAsStream(String name) {
		name = assetName(name);
		try {
			return context.getAssets().open(strGetResourceAsStreamPrefix + name);
		} catch (Exception e) {
		}
		try {
			return context.getAssets().open(name);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Null when the asset is absent or stored compressed.
	 */
	public static AssetFileDescriptor getResourceAsAssetFileDescriptor(String name) {
		try {
			return context.getAssets().openFd(assetName(name));
		} catch (Exception e) {
			return null;
		}
	}

	private static final int REQUEST_ACTIVITY_RESULT = 0x4143;
	private static final Object activityResultLock = new Object();
	private static boolean bActivityResultWaiting = false;
	private static Intent activityResult = null;

	/**
	 * Starts the intent for a result and blocks until it returns; the data, or null when it was
	 * cancelled or could not start. Must not run on the UI thread.
	 */
	public static Intent getActivityResult(final Intent intent) {
		synchronized (activityResultLock) {
			activityResult = null;
			bActivityResultWaiting = true;
			context.runOnUiThread(new Runnable() {
				public void run() {
					try {
						context.startActivityForResult(intent, REQUEST_ACTIVITY_RESULT);
					} catch (Exception e) {
						setActivityResult(null);
					}
				}
			});
			while (bActivityResultWaiting) {
				try {
					activityResultLock.wait();
				} catch (InterruptedException e) {
					bActivityResultWaiting = false;
				}
			}
			return activityResult;
		}
	}

	private static void setActivityResult(Intent data) {
		synchronized (activityResultLock) {
			activityResult = data;
			bActivityResultWaiting = false;
			activityResultLock.notifyAll();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ACTIVITY_RESULT) {
			setActivityResult(resultCode == RESULT_OK ? data : null);
		}
	}

	public static void addApplicationStatusListener(ApplicationStatusListener listener) {
		applicationStatusListeners.addElement(listener);
	}

	public static void removeApplicationStatusListener(ApplicationStatusListener listener) {
		applicationStatusListeners.removeElement(listener);
	}

	/**
	 * For the subclass's resume (true) and pause (false).
	 */
	protected static void callApplicationStatusListeners(boolean start) {
		synchronized (applicationStatusListeners) {
			for (int i = 0; i < applicationStatusListeners.size(); i++) {
				if (start)
					applicationStatusListeners.elementAt(i).onStart();
				else
					applicationStatusListeners.elementAt(i).onStop();
			}
		}
	}

	/**
	 * Ends the application. Safe to call again while it is already finishing.
	 */
	public void destroy() {
		finish();
	}
}
