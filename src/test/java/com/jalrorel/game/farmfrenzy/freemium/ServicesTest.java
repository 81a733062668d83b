/*
 * Robolectric tests that drive the running game through its links to outside services: a version
 * check over HTTP, reminder alarms and notifications, push messages, a kept analytics queue and
 * promotion data. The tests run in name order and share the one activity held in app. restart ends
 * that activity, resets the game's start flags and launches again, and later tests reuse whatever
 * app an earlier one left. Each test that changes JVM properties, global properties or game
 * statics puts them back in a finally block, so the next test starts without them.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServicesTest {

	/**
	 * The one launched activity for this class's tests; it stays null until the first restart.
	 */
	private static ActivityController<? extends Activity> app;

	/**
	 * Starts the game as new, up to its main menu: the app that a test (of this class or another)
	 * left is ended and the MIDlet layer's statics begin again, so init0 runs now.
	 */
	private static void restart() throws Exception {
		if (app != null) {
			// Runs pause, stop and destroy in lifecycle order, so the old activity goes through
			// its pause handling before a new one is launched.
			app.pause().stop().destroy();
		}
		// konec is set, then the thread sleeps 200 ms before the flag is cleared, so anything from
		// the old start that polls konec can see it.
		game.konec = true;
		Thread.sleep(200);
		// firstShow is a private static, so it is reached by reflection and set back to true as on
		// a fresh start.
		Field first = gameMIDlet.class.getDeclaredField("firstShow");
		first.setAccessible(true);
		first.set(null, true);
		game.konec = false;
		// Cleared so that the wait below only ends once a new init0 has finished.
		game.init0ended = false;
		app = Play.launch();
		// Polls up to 300 times at 0.1 s, about 30 s, for a finished init0, the menu mode and a
		// loaded animModel; a timeout does not throw here, so the caller's asserts fail instead.
		for (int i = 0; i < 300 && !(game.init0ended && game.mode == ScreenCanvas.MODE_MENU && game.animModel != null); i++) {
			Play.waitFor(0.1);
		}
	}

	/**
	 * System.setProperty rejects a null value, so a key that had no earlier value is cleared
	 * instead.
	 */
	private static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	@Test
	public void aServerReplyOffersTheNewVersionOnTheMenu() throws Exception {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		// writeUTF puts a two-byte length before the text, and the code sent is one above the
		// app's own: with VERSION_CODE 40 the body reads "CURRENT_VERSION_CODE: 41".
		new DataOutputStream(reply).writeUTF("CURRENT_VERSION_CODE: " + (AppCtrl.VERSION_CODE + 1));
		// Port 0 lets the system pick a free port, which is then read back from getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The declared length equals the body's size, so the client reads exactly the reply.
			exchange.sendResponseHeaders(200, reply.size());
			exchange.getResponseBody().write(reply.toByteArray());
			exchange.close();
		});
		server.start();
		// the game's requests reach this server through the JVM's proxy setting
		String port = System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		String host = System.setProperty("http.proxyHost", "127.0.0.1");
		try {
			restart();
			// Waits up to about 10 s for the game to raise the new-version dialog.
			for (int i = 0; i < 100 && !game.myDialVers; i++) {
				Play.waitFor(0.1);
			}
			assertTrue("the new version dialog", game.myDialVers);
		} finally {
			restore("http.proxyHost", host);
			restore("http.proxyPort", port);
			server.stop(0);
			// The version code learned from the reply is cleared so later tests do not see a newer
			// version.
			HCLib.setGlobalProperty("CURRENT_VERSION_CODE", null);
			game.myDialVers = false;
		}
	}

	@Test
	public void bPauseSchedulesTheRemindersResumeCancelsThemAndOneStartsTheGame() throws Exception {
		// Reuses the activity an earlier test left running and only launches when there is none.
		if (app == null) {
			restart();
		}
		AlarmManager am = (AlarmManager) AppCtrl.context.getSystemService(Context.ALARM_SERVICE);
		app.pause();
		List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
		// 2, 3 and 7 days away; no sale, panda or piggy bank runs
		assertEquals(3, alarms.size());
		// The order of the scheduled list is not relied on: the alarm with the earliest trigger
		// time is searched for.
		ScheduledAlarm soonest = alarms.get(0);
		for (ScheduledAlarm a : alarms) {
			if (a.getTriggerAtMs() < soonest.getTriggerAtMs()) {
				soonest = a;
			}
		}
		app.resume();
		// Resuming must cancel all three reminders.
		assertEquals(0, shadowOf(am).getScheduledAlarms().size());

		// the alarm comes
		new AndroidNotificationsReceiver().onReceive(AppCtrl.context, shadowOf(soonest.operation).getSavedIntent());
		NotificationManager nm = (NotificationManager) AppCtrl.context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(AndroidNotifications.NOTIFICATION_ID);
		assertEquals(StringManager.getProperty("PUSH2"), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Sending the notification's content intent is recorded by the shadow application as a
		// started activity, which must be Application.
		n.contentIntent.send();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Application.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void cPushMessageShowsANotificationThatStartsTheGame() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(c.getPackageName());
		// The manifest must route the messaging event action to FCMMessageService, or real pushes
		// would not reach it.
		assertEquals(FCMMessageService.class.getName(), c.getPackageManager().resolveService(event, 0).serviceInfo.name);
		FCMMessageService service = Robolectric.buildService(FCMMessageService.class).create().get();
		Bundle data = new Bundle();
		data.putString("message", "The cows miss you");
		// The "message" entry of the data bundle becomes the text of the notification shown.
		service.onMessageReceived(new RemoteMessage(data));

		List<Notification> shown = shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("The cows miss you", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		shown.get(0).contentIntent.send();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Application.class.getName(), started.getComponent().getClassName());

		// a new token waits for Tapjoy to connect
		service.onNewToken("t1");
		// The token is only kept in a static here, for the later connection to use.
		assertEquals("t1", FCMMessageService.token);
	}

	@Test
	public void dAnalyticsEventsAreQueuedAndKeptAcrossARestart() throws Exception {
		// the record lives in this test's files
		restart();
		// The event has the parameter text "level=3;" and balance 120; after the restart its kept
		// parameters must read "level=3" and "balance=120".
		Application.SendAmplitudeEvent("level_start", "level=3;", 120);
		// A second restart makes the queue come back from storage rather than from memory.
		restart();

		// EVENTS is a private static Vector, and its elements' class is reached only through
		// reflection on their public fields what and params.
		Field f = HCAnalyticsProvider.class.getDeclaredField("EVENTS");
		f.setAccessible(true);
		String[] kept = null;
		// If several entries match, the last one wins; if none do, kept stays null and the array
		// assert fails.
		for (Object e : (Vector<?>) f.get(null)) {
			Field what = e.getClass().getField("what");
			if ("level_start".equals(what.get(e))) {
				kept = (String[]) e.getClass().getField("params").get(e);
			}
		}
		assertArrayEquals(new String[] { "level=3", "balance=120" }, kept);
	}

	@Test
	public void eChangedPromotionsAndTheSaleEndReachTheBank() throws Exception {
		if (app == null) {
			restart();
		}
		Calendar end = Calendar.getInstance();
		// The sale ends three days from now, written as day.month.year with the zero-based MONTH
		// plus one, so a 30 January start gives "2.2.<year>".
		end.add(Calendar.DAY_OF_MONTH, 3);
		HCLib.setGlobalProperty("Sale_time", end.get(Calendar.DAY_OF_MONTH) + "." + (end.get(Calendar.MONTH) + 1) + "." + end.get(Calendar.YEAR));
		// what a resume's download found changed
		HCLib.dataAct = "<items><item id=\"12\"><text>+25%</text></item><item id=\"13\"><text>x</text></item></items>".getBytes();
		// needToReInitAct makes the game parse dataAct again, and estData is cleared so the wait
		// below sees it set again.
		HCLib.needToReInitAct = true;
		game.estData = false;
		try {
			for (int i = 0; i < 20 && !game.estData; i++) {
				Play.waitFor(0.1);
			}
			assertTrue(game.isAcveAction(12));
			// The item text "+25%" gives a percentage of 25 for action 12.
			assertEquals(25, HCLib.getActiaProc(12));
			assertFalse("no sale in a text without -/+", game.isAcveAction(13));
			assertTrue(game.estData);
			// Only the day of the year is compared, so the time of day set on CalendarActii does
			// not matter.
			assertEquals(end.get(Calendar.DAY_OF_YEAR), game.CalendarActii.get(Calendar.DAY_OF_YEAR));
		} finally {
			HCLib.setGlobalProperty("Sale_time", null);
			HCLib.dataAct = null;
			// The actions are parsed again from the cleared data so later tests see no promotions.
			HCLib.reInitActionsParams();
			game.estData = false;
		}
	}
}
