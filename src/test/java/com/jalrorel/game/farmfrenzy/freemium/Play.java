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
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The start driver: it does the host's part for the launcher Activity that the manifest declares
 * (a 1280x752 landscape screen, the taps and keys, the screenshots), while the game's own loop
 * runs. Commands in -Dplay, separated by ';': wait <s>, tap <x> <y>, down <x> <y>, move <x> <y>, up <x> <y>,
 * key <back|menu|KEYCODE name>, shot <name> (target/play/<name>.png), tapon <RRGGBB> [n] (n taps, one
 * by default, on the middle of the lowest thing of that colour on the screen, as a player taps what
 * they see), pause, resume (each tells
 * how many reminders the alarm manager holds). After each input a frame
 * is shown, as the screen would. The app's files are kept between runs in target/play-data, as a
 * device keeps them: restored before the launch, written back when the commands end.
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

	/**
	 * The middle of the lowest shape of colour c: the middle of its bottom row, halfway up to where
	 * that colour ends above the row's first pixel; null where none shows.
	 */
	static int[] find(Bitmap b, int c) {
		for (int y = b.getHeight() - 1; y >= 0; y--) {
			for (int x = 0; x < b.getWidth(); x++) {
				if (b.getPixel(x, y) == c) {
					int right = x, top = y;
					// a gap of up to 8 pixels (between a cage's bars) is still the same thing
					for (int r = x + 1; r < b.getWidth() && r <= right + 8; r++) {
						if (b.getPixel(r, y) == c) {
							right = r;
						}
					}
					while (top > 0 && b.getPixel(x, top - 1) == c) {
						top--;
					}
					return new int[] { (x + right) / 2, (top + y) / 2 };
				}
			}
		}
		return null;
	}

	static final Path KEPT = Paths.get("target/play-data");

	static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> all = Files.walk(from)) {
			for (Path p : (Iterable<Path>) all::iterator) {
				Path q = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(q);
				} else {
					Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	@Test
	public void play() throws Exception {
		Path data = RuntimeEnvironment.getApplication().getDataDir().toPath();
		if (Files.isDirectory(KEPT)) {
			copy(KEPT, data);
		}
		ActivityController<? extends Activity> app = launch();
		Activity activity = app.get();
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
			case "tapon":
				int[] at = find(shot(), 0xFF000000 | Integer.parseInt(w[1], 16));
				for (int n = w.length > 2 ? Integer.parseInt(w[2]) : 1; at != null && n > 0; n--) {
					touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
					touch(MotionEvent.ACTION_UP, at[0], at[1]);
					waitFor(0.1);
				}
				break;
			case "down":
				touch(MotionEvent.ACTION_DOWN, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				waitFor(0);
				break;
			case "up":
				touch(MotionEvent.ACTION_UP, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				waitFor(0);
				break;
			case "move":
				touch(MotionEvent.ACTION_MOVE, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				waitFor(0);
				break;
			case "key":
				key(w[1]);
				waitFor(0);
				break;
			case "pause":
			case "resume":
				if (w[0].equals("pause")) {
					app.pause();
				} else {
					app.resume();
				}
				System.out.println("play: " + w[0] + ", reminders set: " + org.robolectric.Shadows.shadowOf(
						(android.app.AlarmManager) activity.getSystemService(android.content.Context.ALARM_SERVICE)).getScheduledAlarms().size());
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
		// the app leaves the screen and its files are kept for the next run
		app.pause();
		android.app.QueuedWork.waitToFinish();
		if (Files.isDirectory(KEPT)) {
			try (Stream<Path> old = Files.walk(KEPT)) {
				old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		copy(data, KEPT);
	}
}
