package com.jalrorel.game.farmfrenzy.freemium;

/**
 * One animation of the panda: frame ids of the intro, the loop and the outro, and how far each
 * frame moves her. Type 1 walks (one shift per variant: 0 straight, 1 and 2 diagonal), type 2 plays
 * in place or rolls, type 3 plays intro, loop and outro.
 */
class animPa {
    int		animType;
    int[]	cdrDoLoop;
    int[]	cdrLoop;
    int[]	cdrPoLoop;
    int		maxLoopCnt;
    int		cntLoop;

    int[]	allCdrDx;	// type 1: per frame, per variant
    int[]	allCdrDy;
    int[]	loopCdrDx;	// type 1: per loop, per variant
    int[]	loopCdrDy;
    int		loopCdrDx2;	// type 2: drift of one loop
    int		cdrDx3;		// type 3: per frame
    int		cdrDy3;
    boolean	shiftUniqCdr;
    int[]	uniqCdrdx;	// extra x per frame

    animPa(int animType, int[] cdrDoLoop, int[] cdrLoop, int[] cdrPoLoop, int maxLoopCnt) {
	this.animType = animType;
	this.cdrDoLoop = cdrDoLoop;
	this.cdrLoop = cdrLoop;
	this.cdrPoLoop = cdrPoLoop;
	this.maxLoopCnt = maxLoopCnt;
	cntLoop = cdrLoop.length;
    }

    void setShiftType1(int variants, int[] dx, int[] dy, int[] loopDx, int[] loopDy) {
	allCdrDx = dx;
	allCdrDy = dy;
	loopCdrDx = loopDx;
	loopCdrDy = loopDy;
    }

    void setShiftType2(int loopDx, int loopDy) {
	loopCdrDx2 = loopDx;
    }

    void setShiftType3(int dx, int dy) {
	cdrDx3 = dx;
	cdrDy3 = dy;
    }

    void setshiftUniqCdr(int[] dx) {
	shiftUniqCdr = true;
	uniqCdrdx = dx;
    }
}
