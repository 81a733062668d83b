/*
 * GUI settings that draw fonts from the 480 subdirectory: set() replaces IGUIConfig.self with an
 * instance, so whichever of this or Res240Config.set() ran last decides the font paths and the
 * margin of 24.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class Res480Config extends IGUIConfig {

	public static void set() {
		IGUIConfig.self = new Res480Config();
	}

	@Override
	public int newsTabDetailsArrowMargin() {
		return 24;
	}

	@Override
	public String getLogoCounterFont() {
		return "/yourcraft/480/fonts/YCLogoCounter/1";
	}

	@Override
	public String getMainFont() {
		return "/yourcraft/480/fonts/YCMain/1";
	}

	@Override
	public String getHeadlineRedFont() {
		return "/yourcraft/480/fonts/YCHeadlineRed/1";
	}

	@Override
	public String getDroidSansFont() {
		return "/yourcraft/480/fonts/DroidSans/1";
	}

	@Override
	public String getHeadlineRedBoldFont() {
		return "/yourcraft/480/fonts/YCHeadlineRed_Bold/1";
	}

}
