package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Vector;

/**
 * One animation of a map animal: its frames, the animations that may follow it (potom) and the
 * next step of a flight to the left or right (bezatL/bezatR, 0 ends the flight).
 */
class animZver {
    int			animType;
    int			rep;		// 1 = one loop, more = random loops offered, 0 = not offered
    boolean		checkForOtbor;
    int			cnt;
    Vector<kadrZver>	kadri = new Vector<kadrZver>();
    int			vsegoTaktov;	// ticks of one loop
    int[]		potom;
    int			bezatL;
    int			bezatR;

    animZver(int animType, int rep, boolean checkForOtbor, int cnt, String[] names, int[] taktov, Boolean[] zerkal) {
	this.animType = animType;
	this.rep = rep;
	this.checkForOtbor = checkForOtbor;
	this.cnt = cnt;
	for (int i = 0; i < cnt; i++) {
	    kadri.addElement(new kadrZver(names[i], taktov[i], zerkal[i]));
	    vsegoTaktov += taktov[i];
	}
    }

    void setPotom(int[] potom) {
	this.potom = potom;
    }

    void setBezat(int left, int right) {
	bezatL = left;
	bezatR = right;
    }
}
