/*
 * Drives the running game through its store, purchase crediting, video rewards and offer wall,
 * checking the static fields each path changes. The app is launched once for the class, since its
 * state lives in statics; start() waits for game.yoo and zeroes the balances before each test.
 * Store answers reach Market.getInstance().onPurchasesUpdated as Purchase objects built from JSON,
 * direct credits go through Market.toGame with an id from game.AM_PURCHASE_PREFIX_GOODS, and video
 * results arrive through game.fyber's Unity Ads callbacks.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.MotionEvent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchasesTest {

	// the MIDlet layer keeps its state in statics: the app starts once, and the store with it
	@Before
	public void start() throws Exception {
		// Only the first test launches the app; later ones find AppCtrl.context set and reuse it.
		if (AppCtrl.context == null) {
			Play.launch();
		}
		// Up to 300 waits of 0.1 s, about 30 s, for game.yoo; the loop ends without failing if it
		// stays null.
		for (int i = 0; i < 300 && game.yoo == null; i++) {
			Play.waitFor(0.1);
		}
		// Money and the video request flag start at zero and false so each test's asserts count
		// only its own credits.
		game.moneyGameProf = 0;
		game.bankGame = 0;
		game.proSponVideo = false;
	}

	/**
	 * The map, entered as a player does: Play on the main menu.
	 */
	private static void toMap() throws Exception {
		// Waits up to 300 rounds for the menu to be ready; if the map is already showing it
		// returns at once.
		for (int i = 0; i < 300 && !(game.init0ended && game.mode == ScreenCanvas.MODE_MENU && game.animModel != null); i++) {
			if (game.mode == ScreenCanvas.MODE_MAP) {
				return;
			}
			Play.waitFor(0.1);
		}
		int[] play = Loader.getPosFromAnimation(game.animModel[0], 0, 10, 10)[0];
		Play.touch(MotionEvent.ACTION_DOWN, play[0], play[1]);
		Play.touch(MotionEvent.ACTION_UP, play[0], play[1]);
		// Down and up are sent with no wait between, so the mode has to change while the touch is
		// handled.
		assertEquals(ScreenCanvas.MODE_MAP, game.mode);
	}

	private static String sku(int product) {
		return game.AM_PURCHASE_PREFIX_GOODS[product];
	}

	/**
	 * A purchase as the store hands it: "purchaseState" 0 is paid, 4 waits for its payment.
	 */
	private static Purchase purchase(int product, int state) throws Exception {
		// The JSON carries the product id, the state, a token of "t" plus the product index, and a
		// fixed time and package; the signature is empty.
		return new Purchase("{\"productId\":\"" + sku(product) + "\",\"purchaseState\":" + state
				+ ",\"purchaseToken\":\"t" + product + "\",\"purchaseTime\":1,\"packageName\":\"p\"}", "");
	}

	private static void storeAnswers(Purchase p) throws Exception {
		// Calls the billing listener as the billing client would, with an OK result and one
		// purchase.
		Market.getInstance().onPurchasesUpdated(
				BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
				Collections.singletonList(p));
	}

	@Test
	public void theStoreStartsFromTheStringsAndAPackBoughtInTheBankEndsUnpaid() throws Exception {
		assertNotNull(game.androidMarket);
		assertTrue(game.PokupEnabled);
		toMap();
		bankUtils.init();
		assertTrue("never bought: the bank shows its packs doubled", bankUtils.BLAMBA);
		game.touch_flash = 3001;
		bankUtils.processButt();
		Play.waitFor(0.2);
		// The press leaves the bank closed and, with no store connected, credits nothing.
		assertFalse(bankUtils.etoBank);
		assertEquals("no store here, nothing paid", 0, game.moneyGameProf);
		assertEquals("no price from the store: the bank shows T118", "", game.getPrice(11));
		// The price is in millionths: 1990000 / 1000000 = 1.99, shown before the currency code.
		game.detailki.put(sku(11), new Tovar("USD", 1990000));
		assertEquals("1.99 USD", game.getPrice(11));
		game.detailki.clear();

		// With MT3 at 0 initPurchases drops the store; the finally block sets it back to 1 and
		// starts the store again so later tests still have one.
		StringManager.setProperty("MT3", "0");
		try {
			game.initPurchases();
			assertNull(game.androidMarket);
			assertFalse(game.PokupEnabled);
		} finally {
			StringManager.setProperty("MT3", "1");
			game.initPurchases();
			Play.waitFor(0.2);
		}
	}

	@Test
	public void eachProductCreditsItsGoodsOnce() throws Exception {
		Market.toGame(sku(11), Market.MONETIZATION_STATE_PURCHASED, 0);
		assertEquals("first purchase: the bank's 5000 doubled", 10000, game.moneyGameProf);
		assertTrue(game.kupiliLi());
		// Product 20 adds another 10000, taking the balance from 10000 to 20000.
		Market.toGame(sku(20), Market.MONETIZATION_STATE_PURCHASED, 0);
		assertEquals(20000, game.moneyGameProf);
		Market.toGame(sku(20), Market.MONETIZATION_STATE_RESTORED, 0);
		assertEquals("coins are not restored", 20000, game.moneyGameProf);

		// Set to the opposite first, so the asserts show that product 10 flips both.
		game.CP_kupiliOtklRec = false;
		game.needADMOB = true;
		Market.toGame(sku(10), Market.MONETIZATION_STATE_PURCHASED, 0);
		assertTrue(game.CP_kupiliOtklRec);
		assertFalse(game.needADMOB);

		// Unlike coins, these are granted by a restore as well as a purchase: one restored and one
		// bought product together leave both slots at 2.
		game.accessNK[7] = 0;
		game.accessNK[8] = 0;
		Market.toGame(sku(7), Market.MONETIZATION_STATE_RESTORED, 0);
		Market.toGame(sku(19), Market.MONETIZATION_STATE_PURCHASED, 0);
		assertEquals(2, game.accessNK[7]);
		assertEquals(2, game.accessNK[8]);

		// The three flags are cleared first; products 23 (restored), 34 and 35 together set all
		// three.
		game.isPodpiska = false;
		game.CP_kupiliZaZo = false;
		doski.doskaPrem = false;
		Market.toGame(sku(23), Market.MONETIZATION_STATE_RESTORED, 0);
		Market.toGame(sku(34), Market.MONETIZATION_STATE_PURCHASED, 0);
		Market.toGame(sku(35), Market.MONETIZATION_STATE_PURCHASED, 0);
		assertTrue(game.isPodpiska);
		assertTrue(game.CP_kupiliZaZo);
		assertTrue(doski.doskaPrem);

		// Product 26 adds 25, 30 and 25 to the three counters.
		int ve0 = game.CP_LA_ve0kol, ve1 = game.CP_LA_ve1kol, ve2 = game.CP_LA_ve2kol;
		Market.toGame(sku(26), Market.MONETIZATION_STATE_PURCHASED, 0);
		assertEquals(ve0 + 25, game.CP_LA_ve0kol);
		assertEquals(ve1 + 30, game.CP_LA_ve1kol);
		assertEquals(ve2 + 25, game.CP_LA_ve2kol);

		game.moneyGameProf = 0;
		HCLib.setGlobalProperty("CurrPigStars", 700);
		// With pigState 4 and 700 stars saved, product 24 pays the stars out and resets them.
		leftPanel.pigState = 4;
		Market.toGame(sku(24), Market.MONETIZATION_STATE_PURCHASED, 0);
		assertEquals("the piggy bank's stars", 700, game.moneyGameProf);
		assertEquals("and it starts again", 0, HCLib.getGlobalProperty("CurrPigStars", -1));

		Market.toGame("other.product", Market.MONETIZATION_STATE_PURCHASED, 0);
		assertEquals(700, game.moneyGameProf);
	}

	@Test
	public void anUnverifiedOrUnpaidPurchaseCreditsNothingAndAPaidSubscriptionIsGranted() throws Exception {
		// the verification server is not here: requests go to a closed port of this machine
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "9");
		try {
			// Product 11 paid and product 12 pending; the 6 s wait gives the verification calls
			// time to fail.
			storeAnswers(purchase(11, 0));
			storeAnswers(purchase(12, 4));
			Play.waitFor(6);
			assertEquals(0, game.moneyGameProf);
			assertFalse(game.kupiliLi());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("https.proxyHost");
		}
		// the rouble store's payment screen ends cancelled
		yooProc.YOO_STATE = yooProc.YooStarted;
		game.detailki.put(sku(13), new Tovar("RUB", "149", "124", "pack", ""));
		HCLib.setGlobalProperty("Yoo_Email", "*");
		try {
			game.buyShops(13, false);
			Play.waitFor(0.5);
			assertEquals(0, game.moneyGameProf);
		} finally {
			// Put back whatever the assert does, so later tests find the rouble store unstarted
			// and no prices.
			yooProc.YOO_STATE = yooProc.YooNeedStart;
			game.detailki.clear();
		}
		game.isPodpiska = false;
		// A paid subscription sets isPodpiska during the callback itself, with no wait.
		storeAnswers(purchase(23, 0));
		assertTrue("subscriptions go without the server", game.isPodpiska);
	}

	@Test
	public void aFinishedVideoGivesItsPlacementsReward() {
		fyberSP ads = game.fyber;
		// Placement "1" completed credits the amount getRvSum returns; starting from 0, the
		// balance equals it.
		ads.onUnityAdsShowComplete("1", UnityAds.UnityAdsShowCompletionState.COMPLETED);
		assertEquals(fyberSP.getRvSum(), game.moneyGameProf);
		ads.onUnityAdsShowComplete("3", UnityAds.UnityAdsShowCompletionState.SKIPPED);
		assertEquals("skipped: nothing", fyberSP.getRvSum(), game.moneyGameProf);

		// In STATE_ROLIK, placement "6" completing moves the bank to STATE_EDET and failing moves
		// it to STATE_NONE; the state is set again before the failure.
		bankUtils.stateBank = bankUtils.STATE_ROLIK;
		ads.onUnityAdsShowComplete("6", UnityAds.UnityAdsShowCompletionState.COMPLETED);
		assertEquals("the wheel spins", bankUtils.STATE_EDET, bankUtils.stateBank);
		bankUtils.stateBank = bankUtils.STATE_ROLIK;
		ads.onUnityAdsShowFailure("6", "none");
		assertEquals(bankUtils.STATE_NONE, bankUtils.stateBank);

		egednNagr.stateDial = egednNagr.STATE_POKAZ;
		ads.onUnityAdsShowComplete("7", UnityAds.UnityAdsShowCompletionState.COMPLETED);
		assertEquals(egednNagr.STATE_POSMOTRELI, egednNagr.stateDial);
		// Put back so later callbacks find no dialog waiting.
		egednNagr.stateDial = egednNagr.STATE_NONE;

		int items = game.CP_LA_ve2kol;
		// Two completions of placement "8" add one item in all, and needFREEve ends false.
		fyberSP.freeVe = 2;
		medvedSim.needFREEve = true;
		ads.onUnityAdsShowComplete("8", UnityAds.UnityAdsShowCompletionState.COMPLETED);
		ads.onUnityAdsShowComplete("8", UnityAds.UnityAdsShowCompletionState.COMPLETED);
		assertEquals("the free item, once", items + 1, game.CP_LA_ve2kol);
		assertFalse(medvedSim.needFREEve);
	}

	@Test
	public void withNoVideoTheFreeCoinsShowTheToastAndTheOfferWallOpensWithNothingToTake() throws Exception {
		toMap();
		bankUtils.init();
		// With nadoRVvBanke true the free-coins press asks for a video, type 1.
		bankUtils.nadoRVvBanke = true;
		game.touch_flash = 3000;
		bankUtils.processButt();
		assertTrue(game.proSponVideo);
		assertEquals(1, game.typeProSponVideo);
		game.proSponVideo = false;
		game.fyber.UnityAdsShow(9);
		assertFalse("the interstitial is nobody's request", game.proSponVideo);

		bankUtils.init();
		// With nadoRVvBanke false the same press opens the offer wall instead.
		bankUtils.nadoRVvBanke = false;
		game.touch_flash = 3000;
		bankUtils.processButt();
		Play.waitFor(0.3);
		// the app's activity started in the first test of the class, under that test's instrumentation
		Instrumentation started = ReflectionHelpers.getField(AppCtrl.context, "mInstrumentation");
		// getNextStartedActivity is reached by reflection on that instrumentation's shadow and
		// returns the intent the app started.
		Intent wall = ReflectionHelpers.callInstanceMethod(shadowOf(started), "getNextStartedActivity");
		assertEquals("the offer wall opens", SponsorPayPublisher.getIntentForOfferWallActivity(AppCtrl.context, "").getAction(),
				wall.getAction());
		((AppCtrl) AppCtrl.context).onActivityResult(ReflectionHelpers.getStaticField(AppCtrl.class, "REQUEST_ACTIVITY_RESULT"),
				Activity.RESULT_CANCELED, null);
		// After a cancelled result carrying the app's own request code, read by reflection, no
		// coins may be added.
		Play.waitFor(0.3);
		assertEquals("nothing earned", 0, game.moneyGameProf);

		SponsorPayMy sp = new SponsorPayMy();
		// A delta of 50 credits 50 and a delta of 0 adds nothing.
		sp.onSPCurrencyDeltaReceived(new CurrencyServerDeltaOfCoinsResponse(50));
		sp.onSPCurrencyDeltaReceived(new CurrencyServerDeltaOfCoinsResponse(0));
		assertEquals("the wall's coins, once", 50, game.moneyGameProf);
	}
}
