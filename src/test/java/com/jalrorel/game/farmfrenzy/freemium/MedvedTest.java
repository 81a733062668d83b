package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The bear event on the running app, from game.startMedved, as the map's bear-event offer starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MedvedTest {

	private static ActivityController<? extends Activity> app;

	/**
	 * The app runs (started for these tests once): the first test, by name, enters the event from the
	 * map in a process that has not started it before. For the others the event starts afresh at its
	 * first stage, running for another hour, with no stars and no items.
	 */
	@Before
	public void startEvent() throws Exception {
		if (app == null) {
			app = Play.launch();
			for (int i = 0; i < 300 && !(game.init0ended && game.mode == ScreenCanvas.MODE_MENU && game.animModel != null); i++) {
				Play.waitFor(0.1);
			}
			return;
		}
		synchronized (gameMIDlet.Game) {
			medvedSim.clearEventStat();
			HCLib.setGlobalProperty("lapaTime", System.currentTimeMillis() + 3600000L);
			game.moneyGame = game.moneyGameProf = 0;
			game.CP_LA_ve0kol = game.CP_LA_ve1kol = game.CP_LA_ve2kol = 0;
			gameMIDlet.Game.startMedved();
		}
		Play.waitFor(0.2);
	}

	@AfterClass
	public static void backToTheMenu() {
		synchronized (gameMIDlet.Game) {
			gameMIDlet.Game.toMenu(0);
		}
	}

	private static void tap(int x, int y) {
		Play.touch(MotionEvent.ACTION_DOWN, x, y);
		Play.touch(MotionEvent.ACTION_UP, x, y);
		Play.shot();
	}

	private static void tap(int[] rect) {
		tap(rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
	}

	/** One of the code's own button rects, by its class and name and, for a table of them, its row. */
	private static int[] rect(Class<?> owner, String name, int row) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		Object r = f.get(gameMIDlet.Game.MedvedSim);
		return row < 0 ? (int[]) r : ((int[][]) r)[row];
	}

	/** With ads on, a finished stage shows the remove-ads offer first; its close button goes on. */
	private static void closeTheLockScreen() {
		assertEquals(medvedSim.STATE_GAME_LC, medvedSim.state);
		tap(game.mapNoRect);
		assertEquals(medvedSim.backState, medvedSim.state);
	}

	private static int[] stage() {
		return medvedSim.medvedi[medvedSim.medvedLevel];
	}

	/** Plays from the start screen until the stage ends in state 4 (won) or 5 (lost). */
	private static void play(int caught, boolean timeUp) throws Exception {
		tap(medvedSim.RectsPosForStartButt[4]);
		assertEquals(medvedSim.STATE_GAME, medvedSim.state);
		synchronized (gameMIDlet.Game) {
			medvedSim.vsegoMedvedPoimali = caught;
			if (timeUp) {
				gameMIDlet.Game.MedvedSim.currentTime = stage()[2];
			}
		}
		for (int i = 0; i < 100 && medvedSim.state != 4 && medvedSim.state != 5; i++) {
			Play.waitFor(0.1);
		}
	}

	@Test
	public void aLandedBearIsCaughtByTapsAndCountsTowardsTheStagePoints() throws Exception {
		assertEquals(ScreenCanvas.MODE_MEDVED, game.mode);
		assertEquals(medvedSim.STATE_GAME_START, medvedSim.state);
		tap(medvedSim.RectsPosForStartButt[4]);
		assertEquals(medvedSim.STATE_GAME, medvedSim.state);
		medvedSim sim = gameMIDlet.Game.MedvedSim;
		medved bear = null;
		for (int i = 0; i < 150 && bear == null; i++) {
			Play.waitFor(0.1);
			for (objFarm o : sim.objMed) {
				if (o instanceof medved && ((medved) o).z == 0 && ((medved) o).modeBear == 0) {
					bear = (medved) o;
				}
			}
		}
		assertNotNull("a bear lands", bear);
		synchronized (gameMIDlet.Game) {
			// a tap closes the cage a bar at a time, the tap after the last bar catches, one more stores it
			for (int i = 0; i < animalExt.cageInfo[medvedSim.urKlet].length + 1; i++) {
				tap(sim.area[0] + bear.x - sim.downAnimalPos[5][0] + 42, sim.area[1] + bear.y - sim.downAnimalPos[5][1] + 51);
			}
			assertEquals(1, bear.modeBear);
			assertEquals(0, medvedSim.vsegoMedvedPoimali);
			tap(sim.area[0] + bear.x - sim.downAnimalPos[5][0] + 42, sim.area[1] + bear.y - sim.downAnimalPos[5][1] + 51);
		}
		assertEquals(1, medvedSim.vsegoMedvedPoimali);
		assertFalse(java.util.Arrays.asList(sim.objMed).contains(bear));
		Play.waitFor(0.3);
	}

	@Test
	public void anItemNeedsMoreStarsThanItsPriceAndTakesThem() throws Exception {
		int price = medvedSim.medvedi_v0[medvedSim.medvedLevel][2];
		game.moneyGameProf = price;
		// each stage offers one item, at random, free for a video: here it has been taken
		medvedSim.needFREEve = false;
		tap(medvedSim.RectsPosForStartButt[0]);
		assertEquals("too few stars open the bank", medvedSim.STATE_GAME_BANK, medvedSim.state);
		assertEquals(0, game.CP_LA_ve0kol);
		assertEquals(price, game.moneyGameProf);
		Play.key("back");
		assertEquals(medvedSim.STATE_GAME_START, medvedSim.state);
		game.moneyGame = 1;
		tap(medvedSim.RectsPosForStartButt[0]);
		assertEquals(1, game.CP_LA_ve0kol);
		assertEquals(0, game.moneyGame);
		assertEquals(1, game.moneyGameProf);

		// the cage's next level has its price in stars too
		tap(medvedSim.RectsPosForStartButt[3]);
		assertEquals("a star is not enough", medvedSim.STATE_GAME_BANK, medvedSim.state);
		assertEquals(0, medvedSim.urKlet);
		Play.key("back");
		game.moneyGameProf = game.shopUpgrade[8][0] + 1;
		tap(medvedSim.RectsPosForStartButt[3]);
		assertEquals(1, medvedSim.urKlet);
		assertEquals(1, game.moneyGameProf);
	}

	@Test
	public void aWonStageCreditsItsPrizesAndScoreAndGoesOnToTheNext() throws Exception {
		int[] stage = stage();
		int record = HCLib.getGlobalProperty("GPGS_RECORD", 0);
		// the event's score so far lies just below its first threshold, which this stage crosses
		int[] threshold = medvedSim.medvedi_spec_prizes[0];
		medvedSim.vsegoOch = threshold[0] - 1;
		int cards = game.CP_cardAnimal;
		play(stage[7], false);
		assertEquals(medvedSim.STATE_GAME_WIN, medvedSim.state);
		tap(rect(medvedSim.class, "RectPosForEndButt", -1));
		closeTheLockScreen();
		assertEquals(stage[7] * stage[6], game.moneyGameProf);
		int[] prizes = medvedSim.medvedi_prizes[0];
		assertEquals(prizes[1] == 1 ? prizes[2] : 0, game.CP_LA_ve0kol);
		assertEquals(threshold[1] == 5 ? cards + threshold[2] : cards, game.CP_cardAnimal);
		assertEquals(threshold[0] - 1 + stage[7] * stage[4], medvedSim.vsegoOch);
		assertEquals(record + stage[7] * stage[4], HCLib.getGlobalProperty("GPGS_RECORD", 0));
		assertEquals(1, medvedSim.medvedLevel);
		for (int i = 0; i < 100 && medvedSim.state != medvedSim.STATE_GAME_NEXT; i++) {
			Play.waitFor(0.1);
		}
		tap(rect(medvedSim.class, "LapaDialRects", 3));
		assertEquals(medvedSim.STATE_GAME_START, medvedSim.state);
		assertEquals(2, stage()[0]);
	}

	@Test
	public void aLostStageGivesItsConsolationAndStaysAtTheSameStageWhoseDialogLeaves() throws Exception {
		play(0, true);
		assertEquals(medvedSim.STATE_GAME_LOOS, medvedSim.state);
		tap(rect(medvedSim.class, "RectPosForEndButt", -1));
		closeTheLockScreen();
		assertEquals(2, game.CP_LA_ve0kol);
		assertEquals(0, medvedSim.medvedLevel);
		assertEquals(medvedSim.STATE_GAME_NEXT, medvedSim.state);
		tap(rect(medvedSim.class, "LapaDialRects", 0));
		assertTrue("the stage dialog closes to the map", gameMIDlet.Game.MedvedSim.toMap);
	}

	@Test
	public void aFreshStartEntersTheServersEventFromTheMapsOfferAndItsMenuLeavesForTheMap() throws Exception {
		// the server's event: begun a minute ago, for two hours, from level 2; level 3 is open
		HCLib.setGlobalProperty("bear_event_min_date", new SimpleDateFormat("dd.MM.yyyy,HH.mm", Locale.US).format(new Date(System.currentTimeMillis() - 60000)));
		HCLib.setGlobalProperty("bear_event_min_lvl", "2");
		HCLib.setGlobalProperty("bear_event_min_duration", "120");
		HCLib.setGlobalProperty("lapaState", "0");
		game.CP_Max_Level = 2;
		Arrays.fill(game.levelState, 0, 2, (byte) 3);
		game.levelState[2] = 1;
		// Play opens the map
		tap(640, 217);
		for (int i = 0; i < 50 && game.mode != ScreenCanvas.MODE_MAP; i++) {
			Play.waitFor(0.1);
		}
		assertEquals(ScreenCanvas.MODE_MAP, game.mode);
		assertEquals("the event is offered", 1, leftPanel.lapaState);
		Arrays.fill(leftPanel.OtkryvatOkna, false);
		rightPanel.needENAdial = rightPanel.needZAZOdial = false;
		Play.waitFor(0.2);
		while (leftPanel.isOpenPanelDial() || rightPanel.isOpenPanelDial() || bankUtils.etoBank) {
			Play.key("back");
		}
		// its button is the left panel's first, its dialog's yes shows the event, whose start starts it
		tap(leftPanel.rectPanel[0] + 75, leftPanel.rectPanel[1] + 55 - leftPanel.scrollY);
		assertEquals(0, leftPanel.getActiveDial());
		tap(rect(leftPanel.class, "yesRect", -1));
		assertEquals(2, leftPanel.lapaState);
		tap(rect(leftPanel.class, "LapaDialRects", 3));
		assertEquals(ScreenCanvas.MODE_MEDVED, game.mode);
		assertEquals(medvedSim.STATE_GAME_START, medvedSim.state);
		// the menu while playing leaves for the map by its third button, "to the map"
		tap(medvedSim.RectsPosForStartButt[4]);
		tap(rect(medvedSim.class, "menuRect", -1));
		assertEquals(medvedSim.STATE_GAME_MENU, medvedSim.state);
		Play.waitFor(0.2);
		tap(rect(medvedSim.class, "menuGameRect", 2));
		for (int i = 0; i < 50 && game.mode != ScreenCanvas.MODE_MAP; i++) {
			Play.waitFor(0.1);
		}
		assertEquals(ScreenCanvas.MODE_MAP, game.mode);
	}
}
