package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Tap target of one level-pass reward cell: itap is the cell, plat marks the paid row and tapka
 * is its rect {x, y, w, h} for game.testClick.
 */
class Zabrat {
    int		itap;
    boolean	plat;
    int[]	tapka;

    Zabrat(int itap, boolean plat, int x, int y, int w, int h) {
	this.itap = itap;
	this.plat = plat;
	tapka = new int[] {x, y, w, h};
    }
}
