package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Layout sizes and font paths of one screen resolution; set() of Res240Config or Res480Config
 * makes its own the current one.
 */
public abstract class IGUIConfig {
	public static IGUIConfig self;

	public abstract int newsTabDetailsArrowMargin();

	public abstract String getLogoCounterFont();

	public abstract String getMainFont();

	public abstract String getHeadlineRedFont();

	public abstract String getDroidSansFont();

	public abstract String getHeadlineRedBoldFont();
}
