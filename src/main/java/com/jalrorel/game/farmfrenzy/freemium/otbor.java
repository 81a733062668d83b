/*
 * Value holder for an animation, a variant and two counts.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class otbor {
    int	anim;
    int	variant;
    int	needVsego;
    int	maxVsego;

    otbor(int a, int v, int n, int m) {
	anim = a;
	variant = v;
	needVsego = n;
	maxVsego = m;
    }
}
