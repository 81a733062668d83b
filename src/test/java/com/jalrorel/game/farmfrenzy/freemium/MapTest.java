package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapTest {

	private static ActivityController<? extends Activity> app;

	/**
	 * The game started anew up to its main menu (whatever app another test class left), once for
	 * these tests, which run in name order on the same map.
	 */
	private static void start() throws Exception {
		if (app != null) {
			return;
		}
		game.konec = true;
		Thread.sleep(200);
		Field first = gameMIDlet.class.getDeclaredField("firstShow");
		first.setAccessible(true);
		first.set(null, true);
		game.konec = false;
		game.init0ended = false;
		app = Play.launch();
		for (int i = 0; i < 300 && !(game.init0ended && game.mode == ScreenCanvas.MODE_MENU && game.animModel != null); i++) {
			Play.waitFor(0.1);
		}
	}

	private static void touch(int action, int x, int y) throws Exception {
		Play.touch(action, x, y);
		Play.shot();
	}

	private static void tap(int x, int y) throws Exception {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private static void closeDialogs() {
		while (leftPanel.isOpenPanelDial() || rightPanel.isOpenPanelDial()) {
			Play.key("back");
		}
	}

	/**
	 * Level i's place on the screen.
	 */
	private static int[] level(int i) {
		return Loader.getPosFromAnimation(1, 0, -Loader.velocityX, -Loader.velocityY)[i];
	}

	@Test
	public void aPlayShowsTheMapFocusedOnTheHighestOpenLevel() throws Exception {
		start();
		Arrays.fill(game.levelState, (byte) 0);
		Arrays.fill(game.levelState, 0, 11, (byte) 3);
		game.levelState[11] = 1;
		game.CP_Max_Level = 11;
		game.kudaInited = false;
		int[] play = Loader.getPosFromAnimation(game.animModel[0], 0, 10, 10)[0];
		tap(play[0], play[1]);
		assertEquals(ScreenCanvas.MODE_MAP, game.mode);
		int[] p = level(11);
		assertTrue("the highest open level is on the screen: " + p[0] + "," + p[1], p[0] >= 0 && p[0] + 72 <= 1280 && p[1] >= 0 && p[1] + 80 <= 752);
		assertTrue("the first is not", level(0)[0] < 0);
	}

	@Test
	public void bDragKeepsTheViewInsideTheMap() throws Exception {
		start();
		closeDialogs();
		int x = Loader.velocityX, y = Loader.velocityY;
		touch(MotionEvent.ACTION_DOWN, 640, 400);
		touch(MotionEvent.ACTION_MOVE, 680, 420);
		assertEquals("the view follows the finger", x - 40, Loader.velocityX);
		assertEquals(y - 20, Loader.velocityY);
		for (int i = 0; i < 4; i++) {
			touch(MotionEvent.ACTION_MOVE, 100 - 600 * i, 100 - 600 * i);
		}
		assertEquals(Loader.widthLevel - 1280, Loader.velocityX);
		assertEquals(Loader.heightLevel - 752, Loader.velocityY);
		for (int i = 0; i < 4; i++) {
			touch(MotionEvent.ACTION_MOVE, 600 * i, 600 * i);
		}
		assertEquals(0, Loader.velocityX);
		assertEquals(0, Loader.velocityY);
		int[] p = level(48);
		touch(MotionEvent.ACTION_UP, p[0] + 30, p[1] + 30);
		assertEquals("a release after a drag acts on nothing", -1, game.touch_flash);
		assertEquals(ScreenCanvas.MODE_MAP, game.mode);
	}

	@Test
	public void cTapOnAnAnimalGivesItsReaction() throws Exception {
		start();
		if (!zveri.naPole[zveri.Z_PANDA]) {
			zveri.zveriAdd(zveri.Z_PANDA);
		}
		panda pa = zveri.PANDA;
		for (int i = 0; i < 100 && pa.onaState != zveri.STATE_NORM; i++) {
			Play.waitFor(0.05);
		}
		pa.gdeOnaX = 600;
		tap(625, pa.gdeOnaY - 30);
		assertTrue("the panda leaves", pa.nadobezat || pa.onaState == zveri.STATE_PANDA_BEGIT);
	}

	@Test
	public void dTapOnALockedLevelStartsNothing() throws Exception {
		start();
		int[] p = level(50);
		assertEquals(0, game.levelState[50]);
		touch(MotionEvent.ACTION_DOWN, p[0] + 36, p[1] + 40);
		assertEquals("pressed", 10050, game.touch_flash);
		touch(MotionEvent.ACTION_UP, p[0] + 36, p[1] + 40);
		assertEquals(ScreenCanvas.MODE_MAP, game.mode);
		assertNull(gameMIDlet.Game.FarmSim);
	}

	@Test
	public void eBackLeavesTheMapForTheMainMenu() throws Exception {
		start();
		closeDialogs();
		Play.key("back");
		assertEquals(ScreenCanvas.MODE_MENU, game.mode);
		assertEquals(0, game.numMenu);
	}
}
