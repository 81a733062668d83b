/*
 * Canvas base that adds extra key codes, stores a key remapping table in the shared
 * MidletView.keyRemap field, and reports a device type from the build model.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.os.Build;

public abstract class AndroidCanvas extends Canvas
{
	public static final int KEY_LEFT_SOFT  = -6;
	public static final int KEY_RIGHT_SOFT = -7;

	public static final int KEY_BACK = 1048560;
	public static final int KEY_MENU = 1048561;
	public static final int KEY_A = 1048562;
	public static final int KEY_B = 1048563;
	public static final int KEY_X = 1048564;
	public static final int KEY_Y = 1048565;
	//
	protected void setKeyMap(final int[][] keyMap) {
		// Only the first row is checked for exactly two entries; null or an empty table is stored
		// as is.
		if (keyMap != null && keyMap.length > 0) {
			if (keyMap[0].length != 2) {
				throw new IllegalArgumentException();
			}
		}
		MidletView.keyRemap = keyMap;
	}
	protected int[][] getKeyMap() {
		return MidletView.keyRemap;
	}
	//
	public static int getDeviceType() {
		if ("ODROID1".equals(Build.MODEL)) {
			return DEVICE_TYPE_ODROID;
		}
		return DEVICE_TYPE_COMMON;
	}

	public static final int DEVICE_TYPE_COMMON = 0;
	public static final int DEVICE_TYPE_ODROID = 1;
}
