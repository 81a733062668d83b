/*
 * Constant flag telling the code that touch input is supported.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public interface TouchScreen {
	public static final boolean TOUCH_SCREEN_SUPPORTED = true;
}
