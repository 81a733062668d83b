/*
 * GUI settings that use the base font directory: set() installs an instance as the shared
 * IGUIConfig.self, whose getters then return fixed font resource paths and a news-tab arrow margin
 * of 15.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class Res240Config extends IGUIConfig {
	public static void set() {
		IGUIConfig.self = new Res240Config();
	}

	@Override
	public int newsTabDetailsArrowMargin() {
		return 15;
	}

	@Override
	public String getLogoCounterFont() {
		return "/yourcraft/fonts/YCLogoCounter/1";
	}

	@Override
	public String getMainFont() {
		return "/yourcraft/fonts/YCMain/1";
	}

	@Override
	public String getHeadlineRedFont() {
		return "/yourcraft/fonts/YCHeadlineRed/1";
	}

	@Override
	public String getDroidSansFont() {
		return "/yourcraft/fonts/DroidSans/1";
	}

	@Override
	public String getHeadlineRedBoldFont() {
		return "/yourcraft/fonts/YCHeadlineRed_Bold/1";
	}

}
