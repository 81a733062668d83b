/*
 * Plain data holder with four integer fields, X, Y, DX and DY, and no behaviour.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class eleColl {
	int X, Y, DX, DY;
}
