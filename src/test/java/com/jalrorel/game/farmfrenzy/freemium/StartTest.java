/*
 * Robolectric tests that drive the started game through touches and keys on its main menu and the
 * screens it opens: awards and boards, help and about, language, the new-version dialog, kept
 * options and progress, pause and resume, and how a menu button acts. start launches the app only
 * once, and the tests run in name order. Each b test begins on the main menu and goes back to it,
 * and the single c test runs last and ends the game. tap turns a zone of a hit animation into a
 * down and up touch at that zone's position and then draws a frame.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

	// the MIDlet layer keeps its state in statics, so the app starts once for these tests, which
	// run in name order: the last one ends it
	private static ActivityController<? extends Activity> app;

	/**
	 * Launches only when no app exists, then waits up to about 30 s for init0 to finish, the menu
	 * mode and a loaded animModel.
	 */
	private static void start() throws Exception {
		if (app == null) {
			app = Play.launch();
		}
		for (int i = 0; i < 300 && !(game.init0ended && game.mode == ScreenCanvas.MODE_MENU && game.animModel != null); i++) {
			Play.waitFor(0.1);
		}
	}

	@Test
	public void aStartReachesTheMainMenu() throws Exception {
		start();
		assertEquals(ScreenCanvas.MODE_MENU, game.mode);
		assertEquals(0, game.numMenu);
		Bitmap b = Play.shot();
		// Every eighth pixel is sampled in both directions, which at 1280 by 752 is 160 by 94
		// samples; more than three distinct colours means more than a flat fill was drawn.
		HashSet<Integer> colours = new HashSet<Integer>();
		for (int y = 0; y < b.getHeight(); y += 8) {
			for (int x = 0; x < b.getWidth(); x += 8) {
				colours.add(b.getPixel(x, y));
			}
		}
		assertTrue("menu painted, colours: " + colours.size(), colours.size() > 3);
	}

	/**
	 * Taps zone i of the hit animation of the screen shown (element 0 of the menu item drawn, or
	 * the given animation), then shows a frame, as the screen would.
	 */
	private static void tap(int anim, int i) throws Exception {
		// getPosFromAnimation gives one x, y pair per zone, and index i picks the zone to press.
		int[] p = Loader.getPosFromAnimation(anim, 0, 10, 10)[i];
		Play.touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		Play.touch(MotionEvent.ACTION_UP, p[0], p[1]);
		Play.shot();
	}

	private static void tap(int i) throws Exception {
		tap(game.animModel[0], i);
	}

	@Test
	public void bAwardsOpenTheBoardsWhoseBackReturnsToTheMenu() throws Exception {
		start();
		// Zone 2 of the main menu opens the awards, with numMenu 1.
		tap(2);
		assertEquals(ScreenCanvas.MODE_AWARD, game.mode);
		assertEquals(1, game.numMenu);
		tap(0);
		assertEquals(ScreenCanvas.MODE_DOSKI, game.mode);
		// strelki[1] gives the corner of the arrow that is pressed, and the 5-pixel offset lands
		// the touch inside it.
		int[] right = doski.strelki[1];
		Play.touch(MotionEvent.ACTION_DOWN, right[0] + 5, right[1] + 5);
		Play.touch(MotionEvent.ACTION_UP, right[0] + 5, right[1] + 5);
		assertEquals("the next board", ScreenCanvas.MODE_DOSKI, game.mode);
		// Zone 1 of animation 33 is the control that brings the menu back from the boards.
		tap(33, 1);
		assertEquals(ScreenCanvas.MODE_MENU, game.mode);
		assertEquals(0, game.numMenu);
	}

	@Test
	public void bHelpPagesAndAboutOpenAndBackReturns() throws Exception {
		start();
		tap(3);
		assertEquals(ScreenCanvas.MODE_HELP, game.mode);
		// In help, zone 0 turns to the page with numMenu 5, and back returns to the main menu.
		tap(0);
		assertEquals("the other page", 5, game.numMenu);
		Play.key("back");
		assertEquals(0, game.numMenu);
		Play.shot();
		// Zone 7 of the main menu opens numMenu 3; touch_flash of -1 means no button is held.
		tap(7);
		assertEquals(3, game.numMenu);
		assertEquals("no support button while support is off", -1, game.touch_flash);
		tap(1);
		assertEquals(0, game.numMenu);
	}

	@Test
	public void bLanguageChoiceChangesTheWords() throws Exception {
		start();
		// T2 is read before the change so the later switch back can be checked against it.
		String english = StringManager.getProperty("T2");
		tap(1);
		// The options zone 0 opens the language list (numMenu 10), and its zone 2 picks Deutsch
		// and returns to the options.
		tap(0);
		assertEquals(10, game.numMenu);
		tap(2);
		assertEquals("back in the options", 2, game.numMenu);
		assertEquals("Deutsch", StringManager.getProperty("LANG"));
		assertFalse(english.equals(StringManager.getProperty("T2")));
		// The two taps open the list again and pick its first entry, which must bring the first
		// text of T2 back.
		tap(0);
		tap(0);
		assertEquals(english, StringManager.getProperty("T2"));
		Play.key("back");
		assertEquals(0, game.numMenu);
	}

	@Test
	public void bNewVersionIsOfferedOverTheMenuAndBackClosesIt() throws Exception {
		start();
		// The loop must raise the dialog on the menu within 0.2 s once needProVers is set.
		HCLib.needProVers = true;
		Play.waitFor(0.2);
		assertTrue(game.myDialVers);
		// Zone 1 of animation 0 is pressed while the dialog is up, and the menu below must stay at
		// numMenu 0.
		tap(0, 1);
		assertEquals("the menu below does not act", 0, game.numMenu);
		tap(1);
		assertFalse(game.myDialVers);
		assertEquals(ScreenCanvas.MODE_MENU, game.mode);
	}

	@Test
	public void bOptionsAreKeptWhenTheAppStartsAgain() throws Exception {
		start();
		tap(1);
		// The first tap(1) opens the options, and the second toggles option 0, which is read in
		// between.
		int effects = game.isOption[0];
		tap(1);
		assertEquals(1 - effects, game.isOption[0]);
		// a new start reads what was kept
		game.isOption = new int[] { 1, 1, 0, 1 };
		game.isOption[0] = effects;
		game.loadSettings();
		assertEquals(1 - effects, game.isOption[0]);
		// Toggles option 0 back so that later tests see the setting they started with.
		tap(1);
		Play.key("back");
	}

	@Test
	public void bPauseAndResumeReachTheGame() throws Exception {
		start();
		app.pause();
		assertTrue(game.paused);
		assertTrue(AppCtrl.bStatePause);
		app.resume();
		assertFalse(game.paused);
		// isFlash rises while the loop runs, so a higher value after 0.3 s shows the loop
		// restarted after resume.
		int ticks = game.isFlash;
		Play.waitFor(0.3);
		assertTrue("the loop runs again", game.isFlash > ticks);
	}

	@Test
	public void bProgressIsKeptWhenTheAppStartsAgain() throws Exception {
		start();
		game.levelState[0] = 4;
		game.levelState[1] = 1;
		game.levelScore[0] = 1234;
		game.CP_Max_Level = 1;
		game.moneyGame = 5;
		// the host's pause saves the profile
		app.pause();
		app.resume();
		// a new start begins with the values of a fresh process, then reads what was kept
		Arrays.fill(game.levelState, (byte) 0);
		Arrays.fill(game.levelScore, 0);
		game.CP_Max_Level = 0;
		game.moneyGame = 0;
		game.loadProfile();
		assertEquals(4, game.levelState[0]);
		assertEquals(1, game.levelState[1]);
		// A level never set must load as 0.
		assertEquals(0, game.levelState[2]);
		assertEquals(1234, game.levelScore[0]);
		assertEquals(1, game.CP_Max_Level);
		assertEquals(5, game.moneyGame);
	}

	@Test
	public void cMenuActsOnReleaseOverThePressedButtonAndBackLeaves() throws Exception {
		start();
		// the options button: element 1 of the main menu's hit animation
		int[] options = Loader.getPosFromAnimation(game.animModel[0], 0, 10, 10)[1];

		Play.touch(MotionEvent.ACTION_DOWN, options[0], options[1]);
		// Pressing the options button records its index in touch_flash before any release.
		assertEquals(1, game.touch_flash);
		Play.shot();
		assertEquals("drawn pressed", 12, game.touch_flashDown);
		// The release at (5, 745) is away from the pressed button, which clears touch_flash
		// without acting.
		Play.touch(MotionEvent.ACTION_UP, 5, 745);
		assertEquals(-1, game.touch_flash);
		assertEquals("released elsewhere: no action", 0, game.numMenu);

		Play.touch(MotionEvent.ACTION_DOWN, options[0], options[1]);
		Play.touch(MotionEvent.ACTION_UP, options[0], options[1]);
		assertEquals(2, game.numMenu);

		Play.key("back");
		assertEquals(ScreenCanvas.MODE_MENU, game.mode);
		assertEquals(0, game.numMenu);

		// on the main menu back asks whether to end the game; its yes ends it
		Play.key("back");
		// numMenu 7 is the question to end the game; the frame drawn next sets the dialog's hit
		// animation, and zone 0 of it is the yes.
		assertEquals(7, game.numMenu);
		Play.shot();
		int[] yes = Loader.getPosFromAnimation(game.animModel[0], 0, 10, 10)[0];
		Play.touch(MotionEvent.ACTION_DOWN, yes[0], yes[1]);
		Play.touch(MotionEvent.ACTION_UP, yes[0], yes[1]);
		assertTrue(game.konec);
		// The yes must set konec and finish the activity, which is why this test runs last.
		assertTrue(app.get().isFinishing());
	}
}
