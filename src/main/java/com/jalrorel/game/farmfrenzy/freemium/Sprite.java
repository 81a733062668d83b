/*
 * Transform ids 0..7 handed to Graphics.drawRegion; GetResource.drawImage always passes
 * TRANS_NONE, so its regions are drawn unturned and unmirrored.
 */
package com.jalrorel.game.farmfrenzy.freemium;

/**
 * MIDP transform constants for Graphics.drawRegion (2 is the mirror).
 */
public class Sprite
{
    public static final int TRANS_NONE = 0;
    public static final int TRANS_MIRROR_ROT180 = 1;
    public static final int TRANS_MIRROR = 2;
    public static final int TRANS_ROT180 = 3;
    public static final int TRANS_MIRROR_ROT270 = 4;
    public static final int TRANS_ROT90 = 5;
    public static final int TRANS_ROT270 = 6;
    public static final int TRANS_MIRROR_ROT90 = 7;
}
