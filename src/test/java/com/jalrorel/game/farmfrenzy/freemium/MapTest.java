/*
 * Drives the running game through Play on a 1280x752 landscape screen and checks the level map.
 * The tests cover entering the map from the menu, dragging within its bounds, tapping animals and
 * locked levels, and the back key. They also cover the side panels' daily reward, level pass and
 * bank, and the timed bear and panda events. The game is launched once into static state and
 * reused. Tests run in name order, so their letter prefixes form a sequence in which each test
 * starts from the screen and stats that earlier ones left. Helpers turn layout data into screen
 * taps and poll game fields.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapTest {

	/**
	 * Set only by start, so every test shares one launched game.
	 */
	private static ActivityController<? extends Activity> app;

	/**
	 * The game started up to its main menu, once for these tests, which run in name order on the
	 * same map.
	 */
	private static void start() throws Exception {
		if (app != null) {
			return;
		}
		app = Play.launch();
		// Waits up to 300 steps of 0.1 s, about 30 s, for init to finish with the menu showing and
		// its animation model loaded. It does not fail on timeout and leaves that to the tests'
		// assertions.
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

	/**
	 * Closes the side panels' dialogs by the back key, those that wait to open too.
	 */
	private static void closeDialogs() throws Exception {
		// Clearing the pending-open flags first keeps a queued dialog from opening after the loop
		// has closed the visible ones.
		Arrays.fill(leftPanel.OtkryvatOkna, false);
		rightPanel.needENAdial = rightPanel.needZAZOdial = false;
		Play.waitFor(0.1);
		// Back is sent until neither panel reports an open dialog; the loop has no step cap.
		while (leftPanel.isOpenPanelDial() || rightPanel.isOpenPanelDial()) {
			Play.key("back");
		}
	}

	/**
	 * Level i's place on the screen.
	 */
	private static int[] level(int i) {
		// Passing the negated view offset shifts map positions onto the screen, so a level
		// scrolled past the left edge has a negative x, as the second test checks for level 0.
		return Loader.getPosFromAnimation(1, 0, -Loader.velocityX, -Loader.velocityY)[i];
	}

	/**
	 * The event values are set as stored global properties before the map opens, and the map must
	 * keep the 40 points and state 3 even with the piggy bank off.
	 */
	@Test
	public void aAnEndedBearEventKeepsItsPointsWhateverThePiggyBanksState() throws Exception {
		start();
		// kept from an earlier run: the event ended with points to claim, the piggy bank is off
		HCLib.setGlobalProperty("lapaState", 3);
		HCLib.setGlobalProperty("LAvsegoOch", 40);
		HCLib.setGlobalProperty("pigState", -1);
		// The menu's play button is the first position of animModel[0], and the tap lands 10,10
		// into it.
		int[] play = Loader.getPosFromAnimation(game.animModel[0], 0, 10, 10)[0];
		tap(play[0], play[1]);
		assertEquals(ScreenCanvas.MODE_MAP, game.mode);
		assertEquals(40, medvedSim.vsegoOch);
		assertEquals("its button stays for the claim", 3, leftPanel.lapaState);
		closeDialogs();
		// Back with no dialog open leaves the map, so the next test starts from the main menu,
		// where it taps play again.
		Play.key("back");
		assertEquals(ScreenCanvas.MODE_MENU, game.mode);
	}

	@Test
	public void aPlayShowsTheMapFocusedOnTheHighestOpenLevel() throws Exception {
		start();
		// Levels 0 to 10 are completed (3), level 11 is open (1) and all others are 0, so with
		// CP_Max_Level 11 the map should centre on level 11.
		Arrays.fill(game.levelState, (byte) 0);
		Arrays.fill(game.levelState, 0, 11, (byte) 3);
		game.levelState[11] = 1;
		game.CP_Max_Level = 11;
		game.kudaInited = false;
		int[] play = Loader.getPosFromAnimation(game.animModel[0], 0, 10, 10)[0];
		tap(play[0], play[1]);
		assertEquals(ScreenCanvas.MODE_MAP, game.mode);
		int[] p = level(11);
		// A level's box is taken as 72 by 80 pixels, so it is fully on screen when x lies within 0
		// to 1208 and y within 0 to 672.
		assertTrue("the highest open level is on the screen: " + p[0] + "," + p[1], p[0] >= 0 && p[0] + 72 <= 1280 && p[1] >= 0 && p[1] + 80 <= 752);
		assertTrue("the first is not", level(0)[0] < 0);
	}

	@Test
	public void bDragKeepsTheViewInsideTheMap() throws Exception {
		start();
		closeDialogs();
		// velocityX and velocityY hold the view's offset into the map. Moving the finger from
		// 640,400 to 680,420 drags by +40,+20, and the offset falls by as much, to x-40, y-20.
		int x = Loader.velocityX, y = Loader.velocityY;
		touch(MotionEvent.ACTION_DOWN, 640, 400);
		touch(MotionEvent.ACTION_MOVE, 680, 420);
		assertEquals("the view follows the finger", x - 40, Loader.velocityX);
		assertEquals(y - 20, Loader.velocityY);
		// Moves to 100, -500, -1100 and -1700 on both axes drag far past the map's far edge. There
		// the offset is clamped at the map size minus the screen.
		for (int i = 0; i < 4; i++) {
			touch(MotionEvent.ACTION_MOVE, 100 - 600 * i, 100 - 600 * i);
		}
		assertEquals(Loader.widthLevel - 1280, Loader.velocityX);
		assertEquals(Loader.heightLevel - 752, Loader.velocityY);
		// Moves to 0, 600, 1200 and 1800 drag the other way until the offset stops at 0.
		for (int i = 0; i < 4; i++) {
			touch(MotionEvent.ACTION_MOVE, 600 * i, 600 * i);
		}
		assertEquals(0, Loader.velocityX);
		assertEquals(0, Loader.velocityY);
		int[] p = level(48);
		// The release lands on level 48, yet because it follows a drag, touch_flash stays -1 and
		// the map stays.
		touch(MotionEvent.ACTION_UP, p[0] + 30, p[1] + 30);
		assertEquals("a release after a drag acts on nothing", -1, game.touch_flash);
		assertEquals(ScreenCanvas.MODE_MAP, game.mode);
	}

	@Test
	public void bzAnAnimalAddedAfterTheLoneOneLeftSwapsSidesWithIt() throws Exception {
		start();
		closeDialogs();
		zveri.zveriAdd(zveri.Z_PANDA);
		panda pa = zveri.PANDA;
		// the lone panda leaves on the left and comes back on the right
		assertEquals("the lone panda comes back on the right", 2, sendOff(pa, 200, 2));
		zveri.zveriAdd(zveri.Z_ENOT);
		// With a second animal added, the panda sent off from x 1220 must reappear on side 1.
		assertEquals("both left, the panda comes back on the left", 1, sendOff(pa, 1220, 1));
	}

	/** Taps the panda at x and waits until it comes back on the given side; returns its side. */
	private static int sendOff(panda pa, int x, int side) throws Exception {
		Play.waitFor(0.2);
		// Placing the panda at x and then tapping 25 pixels right of that and 30 above its y hits
		// it.
		pa.gdeOnaX = x;
		tap(x + 25, pa.gdeOnaY - 30);
		// Polls up to 600 times every 0.05 s, about 30 s. It returns curSide even when the side
		// was never reached, so the caller's assertion reports the actual side.
		for (int i = 0; i < 600 && pa.curSide != side; i++) {
			Play.waitFor(0.05);
		}
		return pa.curSide;
	}

	@Test
	public void cTapOnAnAnimalGivesItsReaction() throws Exception {
		start();
		closeDialogs();
		// The panda may still be on the field from the bz test, which runs just before this one,
		// so it is added only if missing.
		if (!zveri.naPole[zveri.Z_PANDA]) {
			zveri.zveriAdd(zveri.Z_PANDA);
		}
		panda pa = zveri.PANDA;
		// Waits up to about 5 s for the panda to reach its normal state, because a tap in another
		// state may not send it off.
		for (int i = 0; i < 100 && pa.onaState != zveri.STATE_NORM; i++) {
			Play.waitFor(0.05);
		}
		pa.gdeOnaX = 600;
		tap(625, pa.gdeOnaY - 30);
		// Either flag shows that the tap started it leaving.
		assertTrue("the panda leaves", pa.nadobezat || pa.onaState == zveri.STATE_PANDA_BEGIT);
	}

	@Test
	public void dTapOnALockedLevelStartsNothing() throws Exception {
		start();
		closeDialogs();
		int[] p = level(50);
		assertEquals(0, game.levelState[50]);
		touch(MotionEvent.ACTION_DOWN, p[0] + 36, p[1] + 40);
		// The press marks level 50 as pressed with code 10050, yet the release below starts no
		// game, so FarmSim stays null.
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

	/**
	 * Opens the right panel's dialog of button i (0 the daily reward, 1 the level pass) by its
	 * button, with the map showing no other.
	 */
	private static void openRight(int i) throws Exception {
		closeDialogs();
		int[] r = rightPanel.rectPanel;
		// x 1209 falls in the right panel's column, and y is the middle of the panel's i-th half:
		// top plus a quarter of its height for i 0, and top plus three quarters for i 1.
		tap(1209, r[1] + r[3] * (1 + 2 * i) / 4);
		assertEquals(i, rightPanel.getActiveDial());
	}

	/**
	 * Taps the point and waits while what it gave flies to its counter.
	 */
	private static void take(int x, int y) throws Exception {
		tap(x, y);
		land();
	}

	private static void land() throws Exception {
		// Waits up to 200 steps of 0.05 s, about 10 s, while letitVse is non-null, that is, while
		// items are flying, then 0.1 s more.
		for (int i = 0; i < 200 && gameUtils.letitVse != null; i++) {
			Play.waitFor(0.05);
		}
		Play.waitFor(0.1);
	}

	@Test
	public void fDailyRewardIsTakenOncePerGameDayAndMovesOnTheNext() throws Exception {
		start();
		int today = gameUtils.getGameDay(System.currentTimeMillis());
		// The last claim was yesterday with cell 4 reached, so today's claim moves to cell 5.
		// Clearing CP_zabraliBez and setting CP_levelsZaZo to 3 also leave the level-pass state
		// that the g test, run later, relies on.
		game.CP_EN_lastDay = today - 1;
		game.CP_EN_rolikBil = false;
		game.CP_EN_kletkaDoZ = 4;
		game.CP_levelsZaZo = 3;
		Arrays.fill(game.CP_zabraliBez, false);
		int[] play = Loader.getPosFromAnimation(game.animModel[0], 0, 10, 10)[0];
		tap(play[0], play[1]);
		Play.waitFor(0.3);
		int stars = game.moneyGameProf;
		int[] yes = egednNagr.yesRect;
		openRight(0);
		tap(yes[0] + 100, yes[1] + 30);
		assertTrue("its icons fly", gameUtils.letitVse != null);
		// The cell and day are saved at the tap, while the icons are still in the air.
		assertEquals("the day is kept with the reward, should the game end before they land", 5, game.CP_EN_kletkaDoZ);
		assertEquals(today, game.CP_EN_lastDay);
		land();
		assertEquals("cell 5 gives 500 stars", stars + 500, game.moneyGameProf);
		assertEquals(5, game.CP_EN_kletkaDoZ);
		assertEquals(today, game.CP_EN_lastDay);
		openRight(0);
		// A second claim on the same game day adds no stars.
		take(yes[0] + 100, yes[1] + 30);
		assertEquals("once a day: the rest needs a video, which none pays", stars + 500, game.moneyGameProf);
		assertEquals(5, game.CP_EN_kletkaDoZ);
		// Rolling the last day back one makes the next claim a new day: cell 6 gives 1000 more
		// stars, so the total rises by 1500.
		game.CP_EN_lastDay = today - 1;
		openRight(0);
		take(yes[0] + 100, yes[1] + 30);
		assertEquals("the next day, cell 6", stars + 1500, game.moneyGameProf);
		assertEquals(6, game.CP_EN_kletkaDoZ);
	}

	/**
	 * The level pass's cells that a tap takes now, by their codes (300 + cell, 330 + cell for the
	 * free row).
	 */
	private static int[] cellAt(int code) {
		int[] r = nagrZaZo.nagradiScrollRect;
		// Scans the scroll area in 6-pixel steps and returns the first point whose hit code
		// matches, or null when no such cell can be taken now.
		for (int y = r[1]; y < r[1] + r[3]; y += 6) {
			for (int x = r[0]; x < r[0] + r[2]; x += 6) {
				if (nagrZaZo.TestZabratiForRele(x, y) == code) {
					return new int[] { x, y };
				}
			}
		}
		return null;
	}

	@Test
	public void gALevelPassCellIsTakenOnlyWhenReachedAndOnlyOnce() throws Exception {
		start();
		openRight(1);
		// Depends on the level-pass state left by the f test, which runs earlier in name order.
		assertNull("cell 3 needs level 5", cellAt(332));
		int[] p = cellAt(331);
		int stars = game.moneyGameProf, cards = game.CP_cardAnimal;
		take(p[0], p[1]);
		// Taking code 331 sets CP_zabraliBez[1] and leaves CP_zabraliBez[2] untouched.
		assertTrue(game.CP_zabraliBez[1]);
		assertEquals("cell 2 gives 5 cards", cards + 5, game.CP_cardAnimal);
		assertNull("taken once", cellAt(331));
		assertFalse(game.CP_zabraliBez[2]);
		assertEquals(stars, game.moneyGameProf);
	}

	@Test
	public void hTheBankOpensFromItsCounterAndAnUnpaidPackGivesNothing() throws Exception {
		start();
		closeDialogs();
		// The bank's counter is the first point of animation 3, and the tap lands 100,30 into it.
		int[] counter = Loader.getPosFromAnimation(3, 0, 0, 0)[0];
		tap(counter[0] + 100, counter[1] + 30);
		assertTrue(bankUtils.etoBank);
		Play.key("back");
		assertFalse(bankUtils.etoBank);
		assertEquals(ScreenCanvas.MODE_MAP, game.mode);
		tap(counter[0] + 100, counter[1] + 30);
		// Both star counters are summed, so a purchase credited to either one would show.
		int stars = game.moneyGame + game.moneyGameProf;
		int[] pack = bankUtils.bankRects[1];
		tap(pack[0] + 100, pack[1] + 30);
		Play.waitFor(0.2);
		assertFalse("the purchase starts, the bank closes", bankUtils.etoBank);
		assertEquals("billing answers unpaid", stars, game.moneyGame + game.moneyGameProf);
		assertEquals(ScreenCanvas.MODE_MAP, game.mode);
	}

	@Test
	public void iBackClosesAnOpenDialogBeforeTheMap() throws Exception {
		start();
		openRight(0);
		Play.key("back");
		// -1 means no right-panel dialog is active.
		assertEquals(-1, rightPanel.getActiveDial());
		assertEquals(ScreenCanvas.MODE_MAP, game.mode);
		Play.key("back");
		assertEquals(ScreenCanvas.MODE_MENU, game.mode);
	}

	@Test
	public void jThePandaOfferComesBackAWeekAfterItsFirstTimer() throws Exception {
		start();
		int[] play = Loader.getPosFromAnimation(game.animModel[0], 0, 10, 10)[0];
		tap(play[0], play[1]);
		closeDialogs();
		game.CP_pAnDa = game.needCat = false;
		// its first day ran out eight days ago: the button goes, and a week on the offer is back
		HCLib.setGlobalProperty("pandaState", 1);
		// Eight days in milliseconds (8 × 86400000) puts the first timer more than a week in the
		// past. Within 0.2 s, pandaState must then be 4, with the left panel's dialog 2 open.
		HCLib.setGlobalProperty("pandaTime", System.currentTimeMillis() - 8 * 86400000L);
		Play.waitFor(0.2);
		assertEquals("its dialog opens, and shows the panda", 2, leftPanel.getActiveDial());
		assertEquals(4, HCLib.getGlobalProperty("pandaState", 0));
	}
}
