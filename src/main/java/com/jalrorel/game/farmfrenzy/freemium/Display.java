/*
 * Emulates the phone display API on Android. getDisplay hands out one shared instance whatever
 * MIDlet is passed, and the current screen lives in AppCtrl's static fields. setCurrent tells the
 * old screen it is leaving before telling the new one it is shown. Vibration goes through the
 * Android vibrator service, looked up once, while most other queries check their argument and
 * return fixed values.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.Context;
import android.os.Vibrator;

public class Display
{
	public static final int COLOR_BACKGROUND = 0;
	public static final int COLOR_FOREGROUND = 1;
	public static final int COLOR_HIGHLIGHTED_BACKGROUND = 2;
	public static final int COLOR_HIGHLIGHTED_FOREGROUND = 3;
	public static final int COLOR_BORDER = 4;
	public static final int COLOR_HIGHLIGHTED_BORDER = 5;
	public static final int LIST_ELEMENT = 1;
	public static final int CHOICE_GROUP_ELEMENT = 2;
	public static final int ALERT = 3;
	private static Display display = null;
	private static Vibrator vibrator = null;

	public Display()
	{
		// AppCtrl.context must be set before the first getDisplay call; if the service lookup
		// gives null, vibrate returns false.
		if (vibrator == null) vibrator = (Vibrator) AppCtrl.context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public static Display getDisplay(MIDlet midlet)
	{
		if (display == null) display = new Display();
		return display;
	}

	public int getColor(int colorSpecifier)
	{
		// Every valid specifier maps to the same light grey; any other value throws.
		if (colorSpecifier == COLOR_BACKGROUND || colorSpecifier == COLOR_FOREGROUND
				|| colorSpecifier == COLOR_HIGHLIGHTED_BACKGROUND || colorSpecifier == COLOR_HIGHLIGHTED_FOREGROUND
				|| colorSpecifier == COLOR_BORDER || colorSpecifier == COLOR_HIGHLIGHTED_BORDER) return 0xDDDDDD;

		throw new IllegalArgumentException();
	}

	public Displayable getCurrent()
	{
		return AppCtrl.currentDisplayable;
	}

	public void setCurrent(Displayable currentDisplayable)
	{
		synchronized (this)
		{
			// Locked on the shared instance so two screen switches can't interleave their hooks.
			// Setting the same screen again runs its onUnsetCurrent and then its onSetCurrent, and
			// null clears the screen. currentCanvas keeps the last Canvas even after a non-Canvas
			// is set.
			if (AppCtrl.currentDisplayable != null) AppCtrl.currentDisplayable.onUnsetCurrent();
			
			AppCtrl.currentDisplayable = currentDisplayable;
			
			if (currentDisplayable != null && currentDisplayable instanceof Canvas)
			{
				AppCtrl.currentCanvas = ((Canvas) currentDisplayable);
			}
			if (AppCtrl.currentDisplayable != null) AppCtrl.currentDisplayable.onSetCurrent();
		}
	}

	public void setCurrent(Alert alert, Displayable nextDisplayable)
	{
		if (alert == null || nextDisplayable == null) throw new NullPointerException();

		if (nextDisplayable instanceof Alert) throw new IllegalArgumentException();

		setCurrent(nextDisplayable);
	}

	public void setCurrentItem(Item item)
	{
		if (item == null) throw new NullPointerException();

		// The item must belong to a container that isn't an Alert; that container becomes current.
		if (item.container == null || item.container instanceof Alert) throw new IllegalStateException();

		setCurrent(item.container);
	}

	public void callSerially(Runnable r)
	{
		// Each call starts a new thread, so runnables are not queued and may run at the same time.
		new Thread(r).start();
	}

	public boolean flashBacklight(int duration)
	{
		if (duration < 0) throw new IllegalArgumentException();

		return false;
	}

	public boolean vibrate(int duration)
	{
		if (duration < 0) throw new IllegalArgumentException();

		if (vibrator != null)
		{
			// The duration, in milliseconds, goes straight to the Android vibrator.
			vibrator.vibrate(duration);
			return true;
		}
		return false;
	}

	public int getBestImageHeight(int containerType)
	{
		if (containerType != LIST_ELEMENT && containerType != CHOICE_GROUP_ELEMENT && containerType != ALERT)
			throw new IllegalArgumentException();

		return 0;
	}

	public int getBestImageWidth(int containerType)
	{
		if (containerType != LIST_ELEMENT && containerType != CHOICE_GROUP_ELEMENT && containerType != ALERT)
			throw new IllegalArgumentException();

		return 0;
	}

	public int getBorderStyle(boolean highlighted)
	{
		return 0;
	}

	public boolean isColor()
	{
		return true;
	}

	public int numAlphaLevels()
	{
		return 255;
	}

	public int numColors()
	{
		return 16777215;
	}
}
