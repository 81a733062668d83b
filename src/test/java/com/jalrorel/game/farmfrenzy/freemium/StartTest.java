package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	// the MIDlet layer keeps its state in statics, so the app starts once for these tests
	private static Activity activity;

	private static void start() throws Exception {
		if (activity == null) {
			activity = Play.launch();
		}
		for (int i = 0; i < 300 && !(game.init0ended && game.mode == ScreenCanvas.MODE_MENU && game.animModel != null); i++) {
			Play.waitFor(0.1);
		}
	}

	@Test
	public void startReachesTheMainMenu() throws Exception {
		start();
		assertEquals(ScreenCanvas.MODE_MENU, game.mode);
		assertEquals(0, game.numMenu);
		Bitmap b = Play.shot();
		HashSet<Integer> colours = new HashSet<Integer>();
		for (int y = 0; y < b.getHeight(); y += 8) {
			for (int x = 0; x < b.getWidth(); x += 8) {
				colours.add(b.getPixel(x, y));
			}
		}
		assertTrue("menu painted, colours: " + colours.size(), colours.size() > 3);
	}

	@Test
	public void menuActsOnReleaseOverThePressedButtonAndBackLeaves() throws Exception {
		start();
		// the options button: element 1 of the main menu's hit animation
		int[] options = Loader.getPosFromAnimation(game.animModel[0], 0, 10, 10)[1];

		Play.touch(MotionEvent.ACTION_DOWN, options[0], options[1]);
		assertEquals(1, game.touch_flash);
		Play.shot();
		assertEquals("drawn pressed", 12, game.touch_flashDown);
		Play.touch(MotionEvent.ACTION_UP, 5, 745);
		assertEquals(-1, game.touch_flash);
		assertEquals("released elsewhere: no action", 0, game.numMenu);

		Play.touch(MotionEvent.ACTION_DOWN, options[0], options[1]);
		Play.touch(MotionEvent.ACTION_UP, options[0], options[1]);
		assertEquals(2, game.numMenu);

		Play.key("back");
		assertEquals(ScreenCanvas.MODE_MENU, game.mode);
		assertEquals(0, game.numMenu);

		Play.key("back");
		assertTrue(game.konec);
		assertTrue(activity.isFinishing());
	}
}
