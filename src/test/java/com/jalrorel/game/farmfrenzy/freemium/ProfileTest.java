/*
 * Checks that the profile held in game's static fields survives game.saveProfile followed by
 * game.loadProfile, and that loadProfile falls back to opening values when the record is missing
 * or damaged. Each test runs on a bare Activity set as AppCtrl.context, with game.init0ended
 * forced true so saving goes through. tearDown puts back the flag and a k = 0 profile.
 * setProfile(k) writes values derived from k, so a field that is not written or not read back
 * makes GPGS.sobrat()'s bytes differ after a reset to k = 0.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	// saveProfile keeps nothing before init0 has read the profile back; the app may start later
	// in this JVM, so the flag and a fresh profile are given back
	private boolean init0ended;

	@Before
	public void setUp() {
		AppCtrl.context = Robolectric.buildActivity(Activity.class).setup().get();
		init0ended = game.init0ended;
		game.init0ended = true;
	}

	@After
	public void tearDown() {
		setProfile(0);
		game.init0ended = init0ended;
	}

	/**
	 * Gives every field of the profile a value of its own from k; k = 0 leaves the values of a
	 * fresh process.
	 */
	private static void setProfile(int k) {
		boolean on = k > 0;
		game.CP_Max_Level = k;
		game.needADMOB = !on;
		game.moneyGameProf = 2 * k;
		game.CP_kupiliOtklRec = on;
		Arrays.fill(game.accessNK, (byte) (3 * k));
		game.CP_cardAnimal = 4 * k;
		// At k = 1 this is 5,000,000,000, past the int maximum of 2,147,483,647, so a save that
		// narrowed this field to an int would not load back equal.
		game.CP_time = 5000000000L * k;
		game.CP_scores = 6 * k;
		game.CP_kolOtprav = 7 * k;
		game.CP_kolOtpravNoLimit = 8 * k;
		game.CP_boosterTime = 9 * k;
		game.CP_needVIPless = on;
		game.CP_EN_lastDay = 10 * k;
		game.CP_EN_rolikBil = on;
		game.CP_EN_kletkaDoZ = 11 * k;
		game.CP_LA_ve0kol = 12 * k;
		game.CP_LA_ve1kol = 13 * k;
		game.CP_LA_ve2kol = 14 * k;
		game.CP_levelsZaZo = 15 * k;
		game.CP_kupiliZaZo = on;
		game.CP_rndZaZo = k;
		Arrays.fill(game.CP_zabraliPlat, on);
		Arrays.fill(game.CP_zabraliBez, on);
		game.CP_zabraliBez[0] = false;
		game.CP_pAnDa = on;
		// k % 5 keeps the byte at 0 to 4; at k = 1 every level state is 1.
		Arrays.fill(game.levelState, (byte) (k % 5));
		Arrays.fill(game.levelScore, 16 * k);
		Arrays.fill(game.awardGame, (byte) (17 * k));
		Arrays.fill(game.lessons, (byte) (18 * k));
		Arrays.fill(game.chooseNK, (byte) (19 * k));
		game.bankGame = 20 * k;
		game.moneyGame = 21 * k;
		Arrays.fill(game.infoLevel, 22 * k);
		for (byte[] row : game.shopInfo) {
			Arrays.fill(row, (byte) (23 * k));
		}
		Arrays.fill(game.fullStatistic, 24 * k);
		game.scoresNoLimit = 25 * k;
		// For k = 0 these are null and timeFirstStart is the current time, so a load after the
		// reset must set them again; the round-trip test checks them directly.
		game.currentInfoLevel = on ? new int[] { 26 * k, 1 } : null;
		game.currentBear = on ? new int[] { 27 * k, 2 } : null;
		game.shopNolimit = on ? new int[] { 28 * k, 3 } : null;
		game.gameData = on ? new byte[] { 29, 1, 2 } : null;
		game.gameDataNolimit = on ? new byte[] { 30, 4 } : null;
		game.timeFirstStart = on ? 31000000000L * k : System.currentTimeMillis();
	}

	@Test
	public void everyFieldComesBackAfterASaveAndALoad() {
		setProfile(1);
		game.saveProfile();
		// the fields of the cloud save, in its order
		byte[] saved = GPGS.sobrat();

		// The reset comes before the load so any field loadProfile leaves alone keeps its k = 0
		// value and shows up in the second sobrat.
		setProfile(0);
		game.loadProfile();
		assertArrayEquals(saved, GPGS.sobrat());
		assertArrayEquals(new byte[] { 29, 1, 2 }, game.gameData);
		assertArrayEquals(new byte[] { 30, 4 }, game.gameDataNolimit);
		assertEquals(31000000000L, game.timeFirstStart);
	}

	@Test
	public void aFirstStartWithoutARecordOpensTheFirstLevelOnly() {
		Utils.deleteData("profile");
		setProfile(0);
		game.loadProfile();
		// A fresh profile opens the first of the 72 levels and leaves every other state 0.
		byte[] opening = new byte[72];
		opening[0] = 1;
		assertArrayEquals(opening, game.levelState);
		assertEquals(0, game.CP_Max_Level);
	}

	@Test
	public void aFirstStartDrawsTheLevelPassCellAndTheProfileKeepsIt() {
		HashSet<Integer> drawn = new HashSet<>();
		// Each round deletes the record so loadProfile draws CP_rndZaZo anew; if the three cells
		// were equally likely, 60 rounds would miss one with a chance of about 3 × (2/3)^60, near
		// 8 × 10^-11.
		for (int i = 0; i < 60; i++) {
			Utils.deleteData("profile");
			game.loadProfile();
			int cell = game.CP_rndZaZo;
			drawn.add(cell);
			// The drawn cell must come back from a save and a load rather than be drawn again.
			game.saveProfile();
			game.loadProfile();
			assertEquals(cell, game.CP_rndZaZo);
		}
		assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), drawn);
	}

	@Test
	public void aDamagedRecordLeavesTheOpeningValues() throws Exception {
		setProfile(1);
		game.saveProfile();
		byte[] whole = Utils.loadData("profile").readStreamToEnd();
		// the time of the first start cut off
		byte[] cut = Arrays.copyOf(whole, whole.length - 4);
		byte[] tooLong = whole.clone();
		tooLong[0] = 0x7f;
		// the cloud save's fields garbled from the level states on, the scores' count past the end
		byte[] garbled = whole.clone();
		// Bytes 200 to 259, 60 in all, become 0xff, which reads as -1 in a signed byte.
		Arrays.fill(garbled, 200, 260, (byte) 0xff);
		for (byte[] damaged : new byte[][] { cut, tooLong, garbled }) {
			Utils.saveData("profile", damaged);
			// The reset before each load means a passing check shows the opening values, not k = 1
			// values left from an earlier round or from a partial read.
			setProfile(0);
			game.loadProfile();
			assertEquals(1, game.levelState[0]);
			assertEquals(0, game.levelState[1]);
			assertEquals(null, game.gameData);
		}
	}
}
