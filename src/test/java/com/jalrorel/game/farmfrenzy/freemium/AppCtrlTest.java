/*
 * Checks that AppCtrl.getActivityResult, called off the main thread, blocks until the host
 * activity receives a result. It then returns the result's intent for RESULT_OK and null for a
 * cancel. pick runs the call on a worker thread, pumps the main looper until the request is
 * recorded, feeds the host a result and joins the worker.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppCtrlTest {

	/**
	 * An empty subclass, so the test builds a host activity that has AppCtrl's own behaviour.
	 */
	public static class Host extends AppCtrl {
	}

	private Intent pick(int resultCode, Intent data) throws Exception {
		final Intent request = new Intent(Intent.ACTION_PICK);
		// A one-slot array lets the lambda hand back the worker's return value, since a lambda can
		// capture only effectively final locals.
		final Intent[] result = new Intent[1];
		Thread picker = new Thread(() -> result[0] = AppCtrl.getActivityResult(request));
		picker.start();
		ShadowActivity host = shadowOf(AppCtrl.context);
		// Idling the main looper in 5 ms steps lets work posted to it run, until the worker's
		// request shows up; the loop has no step cap.
		while (host.peekNextStartedActivityForResult() == null) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		host.receiveResult(host.getNextStartedActivityForResult().intent, resultCode, data);
		// join waits at most 5 seconds; if the worker has not returned by then, result[0] is still
		// null.
		picker.join(5000);
		return result[0];
	}

	@Test
	public void activityResultComesBackToTheWaitingThread() throws Exception {
		AppCtrl.context = Robolectric.buildActivity(Host.class).setup().get();
		Intent contact = new Intent().setData(Uri.parse("content://contacts/people/7"));
		assertEquals(contact, pick(Activity.RESULT_OK, contact));
		assertNull(pick(Activity.RESULT_CANCELED, contact));
	}
}
