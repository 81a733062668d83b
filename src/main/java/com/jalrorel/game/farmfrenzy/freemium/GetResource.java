package com.jalrorel.game.farmfrenzy.freemium;

import java.io.InputStream;

/**
 * Resource, drawing, sound and key entry points that the game's classes share.
 */
public final class GetResource {

	// sound effects 0..17, played through the SoundPool
	private static final int SFX_COUNT = 18;
	private static SoundPoolManager sfx = null;

	/**
	 * First start, before the game exists: the sound effects are set up once the game loads them
	 * (initSounds), so only the vibration support is read here.
	 */
	public static void init() {
		game.bVIBRATE = AppCtrl.context.getSystemService(android.content.Context.VIBRATOR_SERVICE) != null;
	}

	/**
	 * Loads the sound effects "/snd/s<n>.ogg"; each effect can replay after half a second.
	 */
	static void initSounds() {
		String[] names = new String[SFX_COUNT];
		int[] maxTime = new int[SFX_COUNT];
		for (int i = 0; i < SFX_COUNT; i++) {
			names[i] = "/snd/s" + i;
			maxTime[i] = 500;
		}
		try {
			sfx = new SoundPoolManager(names, maxTime);
			sfx.init();
		} catch (Exception e) {
			sfx = null;
		}
	}

	/**
	 * Names may start with '/' ("/m.n") or not ("s5/medved/medved.dat"); null when absent.
	 */
	public static InputStream getResourceAsStream(String name) {
		return AppCtrl.getResourceAsStream(name);
	}

	public static void drawImage(Graphics g, Image img, int srcX, int srcY, int w, int h, int x, int y) {
		if (g == null || img == null || w <= 0 || h <= 0) {
			return;
		}
		g.drawRegion(img, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, 20);
	}

	/**
	 * Plays sound effect n while the effects are switched on in the options.
	 */
	public static void addSound(int n) {
		if (sfx != null && game.isOption[0] == 1 && n >= 0 && n < SFX_COUNT) {
			sfx.play(n);
		}
	}

	/**
	 * Keys after HCLib: back and menu go to the game, the others are kept in keyCode.
	 */
	public static void AndroidkeyPressed(int keyCode) {
		if (gameMIDlet.Game == null) {
			return;
		}
		if (keyCode == AndroidCanvas.KEY_BACK) {
			gameMIDlet.Game.keyBack();
		} else if (keyCode == AndroidCanvas.KEY_MENU) {
			gameMIDlet.Game.keyMenu();
		} else {
			gameMIDlet.Game.keyCode = keyCode;
		}
	}

	public static void bannerDeinit() {
		if (game.fyber != null) {
			game.fyber.UnityBannerHide();
		}
		if (sfx != null) {
			sfx.release();
			sfx = null;
		}
	}

	/**
	 * An analytics hit: the label and the parameter pairs become "key=value" parameters.
	 */
	public static void track(String event, String unused, String path, String label, String[][] params) {
		int n = params == null ? 0 : params.length;
		String[] p = new String[n + 2];
		p[0] = "path=" + path;
		p[1] = "label=" + label;
		for (int i = 0; i < n; i++) {
			p[i + 2] = params[i][0] + "=" + params[i][1];
		}
		try {
			AppCtrl.appcontrol.analit.track(event, p);
		} catch (Exception e) {
		}
	}

	/**
	 * Offer-wall currency: credited as bonus stars and saved.
	 */
	public static void SPaddProduct(int amount) {
		game.moneyGameProf += amount;
		game.saveProfile();
	}

	/**
	 * The pixel drawing mode exists only on the OpenGL path, and matters only when it scales up.
	 */
	public static boolean EtoRap() {
		return MidletAppConfig.ENABLE_OPENGL && AppCtrl.scaleX > 1;
	}

	public static void toRap() {
		GraphicsOGL.etoRap = true;
	}

	public static void fromRap() {
		GraphicsOGL.etoRap = false;
	}

	/**
	 * A layout point of a w x h box, in pixels of that mode.
	 */
	public static int[] ScaleRect(int[] p, int w, int h) {
		return new int[] { (int) (p[0] * AppCtrl.scaleX), (int) (p[1] * AppCtrl.scaleY) };
	}
}
