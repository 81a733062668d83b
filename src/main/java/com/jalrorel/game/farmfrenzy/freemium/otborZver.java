package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Value holder for an animation, a count and an offset.
 */
class otborZver {
    int	anim;
    int	needVsego;
    int	dx;
    int	dy;

    otborZver(int a, int n, int x, int y) {
	anim = a;
	needVsego = n;
	dx = x;
	dy = y;
    }
}
