package com.jalrorel.game.farmfrenzy.freemium;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start driver: it does the host's part for the launcher Activity that the manifest declares
 * (a 1280x752 landscape screen, the taps and keys, the screenshots), while the game's own loop
 * runs. Commands in -Dplay, separated by ';': wait <s>, tap <x> <y>, down <x> <y>, up <x> <y>,
 * key <back|menu|KEYCODE name>, level <n> (farm level n, 0-based), shot <name> (target/play/<name>.png). After each input a frame
 * is shown, as the screen would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	static ActivityController<? extends Activity> launch() throws Exception {
		// the device's decoder: every sound file plays for a second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup();
	}

	/**
	 * Lets the game's thread run for s seconds while the main looper runs what is posted to it,
	 * and shows a frame every 40 ms as the screen would (Robolectric's surface takes none).
	 */
	static void waitFor(double s) throws InterruptedException {
		long end = System.currentTimeMillis() + (long) (s * 1000);
		do {
			ShadowLooper.idleMainLooper();
			shot();
			Thread.sleep(40);
		} while (System.currentTimeMillis() < end);
	}

	static void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		AppCtrl.view.dispatchTouchEvent(e);
		e.recycle();
	}

	static void key(String name) {
		int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name.toUpperCase());
		AppCtrl.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		AppCtrl.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/**
	 * Paints the current Canvas as the view would, into a bitmap.
	 */
	static Bitmap shot() {
		Bitmap b = Bitmap.createBitmap(AppCtrl.Width, AppCtrl.Height, Bitmap.Config.ARGB_8888);
		Canvas current = AppCtrl.getCurrentCanvas();
		if (current != null) {
			current.paint(new GraphicsCanvas(new android.graphics.Canvas(b)));
		}
		return b;
	}

	@Test
	public void play() throws Exception {
		Activity activity = launch().get();
		File dir = new File("target/play");
		dir.mkdirs();
		for (String command : System.getProperty("play", "").split(";")) {
			String[] w = command.trim().split("\\s+");
			switch (w[0]) {
			case "wait":
				waitFor(Double.parseDouble(w[1]));
				break;
			case "tap":
				touch(MotionEvent.ACTION_DOWN, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				waitFor(0.1);
				touch(MotionEvent.ACTION_UP, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				waitFor(0);
				break;
			case "down":
				touch(MotionEvent.ACTION_DOWN, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				waitFor(0);
				break;
			case "up":
				touch(MotionEvent.ACTION_UP, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				waitFor(0);
				break;
			case "key":
				key(w[1]);
				waitFor(0);
				break;
			case "level": // farm level n (0-based), as the map's tap starts it
				synchronized (gameMIDlet.Game) {
					gameMIDlet.Game.startLevel(Integer.parseInt(w[1]));
				}
				waitFor(0);
				break;
			case "shot":
				try (FileOutputStream out = new FileOutputStream(new File(dir, w[1] + ".png"))) {
					shot().compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("play: " + w[1] + ".png  mode " + game.mode + ", menu " + game.numMenu
						+ (activity.isFinishing() ? ", finishing" : ""));
				break;
			}
		}
	}
}
