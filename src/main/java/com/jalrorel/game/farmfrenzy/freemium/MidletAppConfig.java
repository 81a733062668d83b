/*
 * Central build switches and tuning constants. Most are compile-time finals, but DEBUG,
 * ENABLE_OPENGL, HIDE_NAVIGATION and KEEP_SCREEN_ON are plain statics that can be changed at run
 * time.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.graphics.Bitmap;

public final class MidletAppConfig {
	
	/**
	 * When true, ImageOGL counts its live instances and logs each finalize.
	 */
	public static boolean DEBUG = false;

    public static final long ON_TOUCH_ACTION_UI_THREAD_SLEEP = 10L;
    public static final long ON_TOUCH_ACTION_MOVE_UI_THREAD_SLEEP = 10L;
    public static final long ON_KEY_ACTION_UI_THREAD_SLEEP = 20L;
    public static final long ON_KEY_ACTION_UPDOWN_UI_THREAD_SLEEP = 10L;

    public static final int ACTION_MOVE_IGNORE_ZONE = 0;

    public static final boolean PRINT_FPS = false;
    public static final boolean SHOW_FPS = false;
    
    public static boolean ENABLE_OPENGL = false;
    
    /**
     * Read as an Android ARGB int, this is opaque red.
     */
    public static final int CLEAR_SCREEN_COLOR = 0xFFFF0000;

    public static final boolean ENABLE_BITMAP_BACK_BUFFER = false;
    
    public static final int DEFAULT_FONT_SIZE_ADD = 6;
    
    public static boolean HIDE_NAVIGATION = true;
    
    public static final boolean FULL_SCREEN = true;
    public static boolean KEEP_SCREEN_ON = true;
    public static final boolean CLEAR_SCREEN = false;

    /**
     * The back buffer uses 16-bit RGB_565, which has no alpha, while textures use ARGB_8888 and
     * keep per-pixel alpha.
     */
    public static final Bitmap.Config BACK_BUFFER_IMAGE_CONFIG = Bitmap.Config.RGB_565;
    /**
     * Tied to FULL_SCREEN, so it is true while that flag is true.
     */
    public static final boolean KEEP_IMAGE_BITMAPS = FULL_SCREEN;
    public static final Bitmap.Config TEXTURES_IMAGE_CONFIG = Bitmap.Config.ARGB_8888;

    public static final boolean CREATE_IMAGE_ALPHA_1 = true;
    public static final boolean CREATE_IMAGE_ALPHA_2 = true;
    public static final boolean CREATE_IMAGE_ALPHA_3 = true;
    public static final boolean CREATE_IMAGE_ALPHA_4 = true;
    public static final boolean CREATE_IMAGE_ALPHA_5 = false;
    public static final boolean CREATE_IMAGE_ALPHA_6 = true;

    public static final boolean IGNORE_POINTER_DRAGGED = false;

    public static final boolean PRECREATE_TEXTURES = false;
    
    
    public static final String[] NO_ALPHA_BITMAP_FILENAMES = new String[] {
    	"/splash.png"
    };
    
    public static final String[] ALPHA_BITMAP_FILENAMES = new String[] {
    };
    
    /**
     * Seven directory prefixes, s0/ through s6/, at indices 0 to 6.
     */
    public static final String[] SCREEN_SIZE_RES_PREFS = new String[]{"s0/","s1/","s2/","s3/","s4/","s5/","s6/"};

    public static final int[] SCREEN_SIZE_ORIENTATIONS = new int[] {
    };
}
