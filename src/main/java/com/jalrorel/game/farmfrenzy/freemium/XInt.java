package com.jalrorel.game.farmfrenzy.freemium;

/**
 * An int held in an object, so that it can be stored in streams as one value and locked on.
 */
public class XInt {
	private final int value;

	public XInt(int value) {
		this.value = value;
	}

	public int get() {
		return value;
	}
}
