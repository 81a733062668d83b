/*
 * Root resource paths for fonts and images, kept as shared string constants.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class Properties {
	public static final String fntRoot = "/";
	public static final String imgRoot = "/images/";
}
