/*
 * Checks that Display.setCurrent switches canvases with show and hide notifications and records
 * the current one in AppCtrl. It also checks that key events on a MidletViewCanvas reach the
 * current canvas as game actions. GameCanvas logs each callback into one string, so the test can
 * assert their order.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CanvasTest {

	static class GameCanvas extends Canvas {
		/**
		 * Each callback appends a word and a space, so "show hide " means shown, then hidden, in
		 * that order.
		 */
		String events = "";

		protected void paint(Graphics g) {
		}

		protected void showNotify() {
			events += "show ";
		}

		protected void hideNotify() {
			events += "hide ";
		}

		protected void keyPressed(int keyCode) {
			// Logs the game action that the key maps to, not the raw key code.
			events += "key " + getGameAction(keyCode) + " ";
		}
	}

	@Test
	public void displayShowsCanvasesAndTheViewsKeysBecomeGameActions() {
		// The host activity is set before the display and view are made; the view below is built
		// on it.
		AppCtrl.context = Robolectric.buildActivity(Activity.class).setup().get();
		MIDlet midlet = new MIDlet() {
			protected void startApp() {
			}

			protected void pauseApp() {
			}

			protected void destroyApp(boolean unconditional) {
			}

			protected void onNewIntent(Intent intent) {
			}
		};
		GameCanvas menu = new GameCanvas(), game = new GameCanvas();
		Display display = Display.getDisplay(midlet);
		display.setCurrent(menu);
		// Setting a second canvas hides the first, so menu logs show then hide, while game logs
		// only show.
		display.setCurrent(game);
		assertEquals("show hide ", menu.events);
		assertSame(game, AppCtrl.getCurrentCanvas());

		// The view is given no canvas, so its keys can reach game only because game is the current
		// canvas.
		MidletView view = new MidletViewCanvas(AppCtrl.context);
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8));
		assertEquals("show key " + Canvas.LEFT + " key " + Canvas.DOWN + " ", game.events);
		// the MIDlet's own key actions: left is 2, fire is 4
		assertEquals(2, midlet.getKeyAction(21));
		// 21 and 23 are Android's KEYCODE_DPAD_LEFT and KEYCODE_DPAD_CENTER values, passed through
		// the MIDlet's own key mapping rather than a canvas.
		assertEquals(4, midlet.getKeyAction(23));
	}
}
