package com.jalrorel.game.farmfrenzy.freemium;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.devtodev.analytics.external.analytics.DTDAnalytics;
import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The launcher Activity: it sets up the MIDP layer, creates the view and the MIDlet and drives
 * the MIDlet's states from its own. It also holds the analytics calls that the game shares.
 */
public class Application extends AppCtrl {

	public static FirebaseAnalytics mFirebaseAnalytics;

	// where the game's own analytics posts its events (a placeholder host)
	static final String ANALYTICS_URL = "http://stat.game-server.example/events";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		appcontrol = this;
		// the resource set of this resolution (medvedSim names s5/ itself)
		strGetResourceAsStreamPrefix = MidletAppConfig.SCREEN_SIZE_RES_PREFS[5];

		if (MidletAppConfig.FULL_SCREEN) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (MidletAppConfig.KEEP_SCREEN_ON) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// landscape: the longer side is the width
		DisplayMetrics dm = getResources().getDisplayMetrics();
		WIDTHPIXELS = Math.max(dm.widthPixels, dm.heightPixels);
		HEIGHTPIXELS = Math.min(dm.widthPixels, dm.heightPixels);
		reCreateScale();

		// The image classes follow the same flag, so the view must too.
		view = MidletAppConfig.ENABLE_OPENGL ? new MidletViewOGL(this) : new MidletViewCanvas(this);
		setContentView(view);

		try {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		} catch (Exception e) {
		}
		midlet = new gameMIDlet();
		// the events kept from the last run come back and are sent with this start
		analit.init(true, true, ANALYTICS_URL);
		analit.track("app_start", null);
		Utils.callActivityStatusListeners(Utils.ACTIVITY_EVENT_ON_CREATE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Utils.callActivityStatusListeners(Utils.ACTIVITY_EVENT_ON_START);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Utils.callActivityStatusListeners(Utils.ACTIVITY_EVENT_ON_RESTART);
	}

	@Override
	protected void onResume() {
		super.onResume();
		bStatePause = false;
		callApplicationStatusListeners(true);
		midlet.setState(MIDlet.STATE_RUN);
		Utils.callActivityStatusListeners(Utils.ACTIVITY_EVENT_ON_RESUME);
	}

	@Override
	protected void onPause() {
		bStatePause = true;
		callApplicationStatusListeners(false);
		midlet.setState(MIDlet.STATE_PAUSE);
		Utils.callActivityStatusListeners(Utils.ACTIVITY_EVENT_ON_PAUSE);
		super.onPause();
	}

	@Override
	protected void onStop() {
		Utils.callActivityStatusListeners(Utils.ACTIVITY_EVENT_ON_STOP);
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		midlet.onNewIntent(intent);
		Utils.callActivityStatusListeners(Utils.ACTIVITY_EVENT_ON_NEWINTENT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Utils.callActivityResultListeners(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// destroyApp ends in notifyDestroyed -> destroy -> finish, which is harmless while finishing
		midlet.destroyApp(true);
		view.destroy();
		analit.destroy();
		Utils.callActivityStatusListeners(Utils.ACTIVITY_EVENT_ON_DESTROY);
		super.onDestroy();
	}

	// ---- analytics ----

	public static void SendD2DEvent(String name, DTDCustomEventParameters params) {
		try {
			DTDAnalytics.INSTANCE.customEvent(name, params);
		} catch (Exception e) {
		}
	}

	/**
	 * Product-analytics event; params are "key=value;" pairs, sent with the player's balance
	 * through the game's own analytics.
	 */
	public static void SendAmplitudeEvent(String name, String params, int balance) {
		String[] pairs = params == null || params.length() == 0 ? new String[0]
				: StringManager.SplitValue(params.endsWith(";") ? params.substring(0, params.length() - 1) : params, ';');
		String[] p = new String[pairs.length + 1];
		System.arraycopy(pairs, 0, p, 0, pairs.length);
		p[pairs.length] = "balance=" + balance;
		track(name, p);
	}

	public static void SendAmplitudeRevenueEvent(String sku, float price, String currency, int balance, int source) {
		track("revenue", new String[] { "sku=" + sku, "price=" + price, "currency=" + currency,
				"balance=" + balance, "source=" + source });
	}

	public static void logEventFb(String name, double value) {
		track(name, new String[] { "value=" + value });
	}

	public static void logEventFbPur(double price, String currency, String sku, int levelNum) {
		track("purchase", new String[] { "price=" + price, "currency=" + currency, "sku=" + sku,
				"level_num=" + levelNum });
	}

	public static void logAddToCartEvent() {
		track("add_to_cart", null);
	}

	private static void track(String name, String[] params) {
		try {
			appcontrol.analit.track(name, params);
		} catch (Exception e) {
		}
	}
}
