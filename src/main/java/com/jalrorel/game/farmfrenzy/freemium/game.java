package com.jalrorel.game.farmfrenzy.freemium;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Random;

/**
 * The game's canvas: its own loop thread, the screens by mode, the input routing and the state
 * that the game's classes share.
 */
public class game extends ScreenCanvas implements Runnable {

	// ---- lifecycle and loop ----
	public static long TimeNow = System.currentTimeMillis();
	public static volatile boolean konec = false;
	public static volatile boolean paused = false;
	public static boolean nepause = false;
	public static volatile boolean init0ended = false;
	public static int isFlash = 0;
	public static boolean startMusic = false;
	// one tick of the loop, ms
	private static final int TICK = 50;

	// ---- screens ----
	public static int numMenu = 0;
	public static int[] animModel;
	public static int[] openMenu = new int[10];
	public static int[] isOption = new int[] { 1, 1, 0, 1 };
	public static boolean isSelectLanguage = false;
	public static boolean proLang = false;
	public static int LANG_NUM = 1;
	public static int[] flyBallonRect = new int[] { 1030, 150, 140, 180 };
	public static int[] mapYesRect = new int[4];
	public static int[] mapNoRect = new int[4];
	public static boolean isNowStartNolimit = false;
	public static boolean isOpenNolimit = false;
	public static boolean toJDFwin = false;
	public static boolean lapaObed = false;
	public static int nNotRotate = 0;
	public static boolean bWrongOrient = false;
	public static boolean estData = false;
	public static int iSizeChangedW = -1;
	public static int iSizeChangedH = -1;
	public static int otkudaVnagrod = 3;
	public static boolean pobedili = false;
	public static Calendar CalendarActii = Calendar.getInstance();
	public static boolean isSmallCaption = false;
	public static boolean kudaInited = false;

	// ---- input ----
	public static int touch_flash = -1;
	public static int touch_flashDown = -1;
	public static final int TIME_VIBRATE = 30;
	public static boolean bVIBRATE = false;
	private static final int TOUCH_BACK = 101;
	// the about screen's support button; in the boards, their help's cups button and the arrows
	private static final int TOUCH_SUPPORT = 9101, TOUCH_CUPS = 102, TOUCH_ARROW = 103;
	// main menu: the exit button, the about button and the balloon
	private static final int HIT_EXIT = 6, HIT_ABOUT = 7, HIT_BALLOON = 8;
	// menus: the exit question, what's new, new version, the language and the shop
	private static final int MENU_EXIT = 7, MENU_NEW = 8, MENU_VERS = 9, MENU_LANG = 10, MENU_SHOP = 11;
	// the hit zones of the boards' back button
	private static final int DOSKI_ZONES = 33;
	// the map: its layout, its animations (the levels' hit zones and looks, the screen's zones: 0
	// the bank's counter, 1 back; the back button's look) and the code of a pressed level
	private static final String MAP_FILE = "/b.l";
	private static final int MAP_LEVELS = 1, MAP_LOOK = 2, MAP_ZONES = 3, MAP_BACK = 5;
	private static final int TOUCH_LEVEL = 10000, TOUCH_DRAG = 996655;
	// the bank's counter on the map, as in the bear event; the map's offer: close, yes
	private static final int TOUCH_BANK = 2005, TOUCH_NO = 200, TOUCH_YES = 201;
	// the point pressed on the map and the last one dragged to; a drag begins past DRAG_MIN
	private static int pressX, pressY, dragX, dragY;
	private static final int DRAG_MIN = 12;
	// the map's focus, kept while other screens use Loader's
	private static int mapFocusX, mapFocusY;
	// the places of the map's levels and of its screen zones, read once its layout is loaded
	private static int[][] mapLevels, mapZones;
	private static boolean panelsInited = false;

	// ---- resources and drawing ----
	public static Image[] Img = new Image[10];
	public static ImageFont[] imgFnt = new ImageFont[5];
	public static Image[] dopAtlasi = new Image[3];
	public static Image iMenuBack;
	public static Image iBackShopDial;
	public static boolean IMAGE_FONT = false;
	public static int clipX = 0, clipY = 0, clipW = Width, clipH = Height;
	public static int kakaiaKorova = 0;
	public static int myDialShopW = 300;
	public static String abc = "";
	// the Graphics being painted, for setClip/clipRect
	private static Graphics gr;
	// steps done by init0, for the loading bar
	private static int loadStep = 0;
	private static final int LOAD_STEPS = 40;

	// ---- sound ----
	public static SoundManager soundManager;
	public static boolean nadoSound = false;
	public static int soundGame = 0;
	private static final int MUSIC_COUNT = 8;

	// ---- profile ----
	public static int CP_Max_Level = 0;
	public static int CP_EN_kletkaDoZ = 0;
	public static int CP_EN_lastDay = 0;
	public static boolean CP_EN_rolikBil = false;
	public static int moneyGameProf = 0;
	public static int moneyGame = 0;
	public static int bankGame = 0;
	public static int CP_cardAnimal = 0;
	public static int CP_levelsZaZo = 0;
	public static int CP_LA_ve0kol = 0;
	public static int CP_LA_ve1kol = 0;
	public static int CP_LA_ve2kol = 0;
	public static byte[] accessNK = new byte[10];
	public static boolean CP_kupiliZaZo = false;
	public static boolean CP_pAnDa = false;
	public static boolean[] CP_zabraliBez = new boolean[30];
	public static boolean[] CP_zabraliPlat = new boolean[30];
	public static int CP_boosterTime = 0;
	public static int CP_rndZaZo = 0;
	public static int[] currentBear = null;
	public static int[] currentInfoLevel = null;
	public static int[] shopNolimit = null;
	public static boolean ZazoVse = false;
	public static int ZazoMaxItap = 0;
	public static boolean CP_kupiliOtklRec = false;
	public static int[] fullStatistic = new int[10];
	public static int[] infoLevel = new int[10];
	public static long timeFirstStart = System.currentTimeMillis();
	public static int CP_kolOtprav = 0;
	public static int CP_kolOtpravNoLimit = 0;
	public static byte[] awardGame = new byte[20];
	public static byte[] levelState = new byte[72];
	public static int[] levelScore = new int[72];
	public static int[][] shopUpgrade = new int[10][3];
	public static boolean CP_needVIPless = false;
	public static int CP_scores = 0;
	public static long CP_time = 0;
	public static byte[] chooseNK = new byte[10];
	public static byte[] lessons = new byte[20];
	public static int scoresNoLimit = 0;
	public static byte[][] shopInfo = new byte[10][3];
	public static byte[] gameData = null;
	public static byte[] gameDataNolimit = null;
	public static int selectNK = 0;

	// ---- purchases, ads and services ----
	public static fyberSP fyber = new fyberSP();
	public static Hashtable<String, Tovar> detailki = new Hashtable<String, Tovar>();
	public static GPGS gpgs;
	public static Market androidMarket;
	public static boolean needADMOB = true;
	public static boolean proSponVideo = false;
	public static int stepProSponVideo = 0;
	public static int typeProSponVideo = 0;
	public static String proSponVideoTxt = "";
	public static boolean isPodpiska = false;
	public static boolean PokupEnabled = false;
	public static boolean needRateInSess = false;
	public static boolean needShowBankInSess = false;
	public static int flagRateInSess = 0;
	// the store's product ids, by product number
	public static final String[] AM_PURCHASE_PREFIX_GOODS = new String[36];
	static {
		for (int i = 0; i < AM_PURCHASE_PREFIX_GOODS.length; i++) {
			AM_PURCHASE_PREFIX_GOODS[i] = BuildConfig.APPLICATION_ID + ".goods" + i;
		}
	}

	// the layout numbers at the screen's 1.5 scale, as the layouts are drawn; once a process,
	// before any layout is used, as Init() is not idempotent
	static {
		dConst.Init();
		// the bear event's cage, a level at a time, in stars (medvedSim.urKlet)
		shopUpgrade[8] = new int[] {10, 20, 30};
	}

	// ---- dialogs ----
	public static boolean needCat = false;
	public static boolean myDialEma = false;
	public static boolean myDialNew = false;
	public static boolean myDialVers = false;
	public static boolean myDialOfferGift = false;
	public static int isPay = -1;
	public static boolean dial3card = false;
	public static boolean dialUnlockCatDog = false;
	public static int typeUnlock = 0;

	private static final Random rnd = new Random();

	// ---- instance ----
	private final gameMIDlet midlet;
	private Thread thread;
	public farmSim FarmSim;
	public medvedSim MedvedSim;
	// language of the string table
	private static int iLang = 0;
	// the record of the options and the language
	private static final String SETTINGS = "settings";
	// the record of the profile: the progress, the purchases and the levels in progress
	private static final String PROFILE = "profile";
	// the bear event's layout (mode 8)
	private static final String MEDVED_LAYOUT = "/s5/medved/medved.l";

	public game(gameMIDlet m) {
		midlet = m;
		touch_flash = -1;
		touch_flashDown = -1;
		mode = MODE_START;
	}

	/**
	 * Starts the loop thread, or lets a paused one go on; called on every resume.
	 */
	public void start() {
		paused = false;
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
		if (startMusic && init0ended && isMenuMode()) {
			sound(0, true);
		}
		startMusic = false;
	}

	public void setPause() {
		paused = true;
		soundStop();
		synchronized (this) {
			if (mode == MODE_GAME && FarmSim != null) {
				FarmSim.setPause();
			} else if (mode == MODE_MEDVED && MedvedSim != null) {
				MedvedSim.setPause();
			}
			saveProfile();
		}
	}

	public void run() {
		if (!init0ended) {
			init0();
		}
		while (!konec) {
			long t = System.currentTimeMillis();
			if (!paused) {
				synchronized (this) {
					process();
				}
				redraw();
			}
			Sleep(Math.max(5, TICK - (System.currentTimeMillis() - t)));
		}
	}

	/**
	 * One tick of the current screen.
	 */
	private void process() {
		TimeNow = System.currentTimeMillis();
		isFlash++;
		HCLib.update();
		actionsParams();
		yoo.yooProcess();
		switch (mode) {
		case MODE_MENU:
			// the main menu's entries appear one frame per tick (0 hidden .. 4 shown)
			if (numMenu == 0) {
				for (int i = 0; i < openMenu.length; i++) {
					if (openMenu[i] < 4) {
						openMenu[i]++;
					}
				}
				// the server tells of a newer version: the main menu offers it once
				if (HCLib.needProVers) {
					HCLib.needProVers = false;
					myDialVers = true;
				}
			}
			break;
		case MODE_MEDVED:
			if (MedvedSim != null) {
				MedvedSim.process();
				// the bank opened from the event (states 6 and 11) turns its wheel
				if (medvedSim.state == 6 || medvedSim.state == 11) {
					bankUtils.process();
				}
				if (MedvedSim.toMap) {
					initMap(false, false);
				}
			}
			break;
		case MODE_GAME:
			if (FarmSim != null) {
				FarmSim.process();
			}
			break;
		case MODE_DOSKI:
		case MODE_DOSKI_HLP:
			doski.doskiProcess();
			break;
		case MODE_MAP:
			leftPanel.process();
			rightPanel.process();
			zveri.zveriProcess();
			if (bankUtils.etoBank) {
				bankUtils.process();
			}
			// what waits to be shown opens while the map shows nothing else: the bank once a
			// session, the left panel's queued dialogs, then the daily reward and the level pass
			if (needShowBankInSess && mapNotDial_()) {
				needShowBankInSess = false;
				bankUtils.init();
			}
			if (mapNotDial_()) {
				leftPanel.openNextDial();
			}
			if (rightPanel.needENAdial) {
				rightPanel.setOpenDial(rightPanel.KN_ENA);
			} else if (rightPanel.needZAZOdial) {
				rightPanel.setOpenDial(rightPanel.KN_ZAZO);
			}
			Loader.calcVelocity();
			break;
		}
		if (proSponVideo && --stepProSponVideo <= 0) {
			proSponVideo = false;
		}
	}

	/**
	 * First start: images, fonts, strings, sounds, then the main menu.
	 */
	private void init0() {
		Loader.loadVseImg();
		for (int i = 0; i < dopAtlasi.length; i++) {
			dopAtlasi[i] = loadImage("/img/d" + i + ".png");
		}
		iMenuBack = loadImage("/img/menuback.png");
		iBackShopDial = loadImage("/img/shopdial.png");

		for (int i = 0; i < imgFnt.length; i++) {
			imgFnt[i] = new ImageFont();
			imgFnt[i].init(midlet, "/font/" + i + "/");
			redrawInInit0(false);
		}

		StringManager.langs = new String[] { "en", "de" };
		StringManager.langMenu = new String[] { "English", "Deutsch" };
		StringManager.nLangMenu = new int[] { 0, 1 };
		LANG_NUM = StringManager.langs.length;
		String device = Locale.getDefault().getLanguage();
		for (int i = 0; i < LANG_NUM; i++) {
			if (StringManager.langs[i].equals(device)) {
				iLang = i;
			}
		}
		loadSettings();
		loadProfile();
		loadStrings();

		soundManager = new SoundManager(musicPaths(), MUSIC_COUNT);
		GetResource.initSounds();
		applyOptions();

		HCLib.init(StringManager.getProperty("gameID", 0), StringManager.getProperty("provID", 0),
				StringManager.getProperty("PN", 0), gameMIDlet.strVersion,
				StringManager.getProperty("langID", StringManager.langs[iLang]), 0);
		// the server's parameters and promotions, taken in as they come (actionsParams)
		HCLib.downloadServerParams();
		HCLib.downloadActionsParams();
		isOpenNolimit = isOpenNoLimitMode();
		initPurchases();
		doski.doskiInit();
		medvedSim.loadProMedved();
		init0ended = true;
		synchronized (this) {
			toMenu(0);
		}
	}

	private static Image loadImage(String name) {
		try {
			return Image.createImage(name);
		} catch (Exception e) {
			return null;
		}
	}

	private static String[] musicPaths() {
		String[] p = new String[MUSIC_COUNT];
		for (int i = 0; i < MUSIC_COUNT; i++) {
			p[i] = "/snd/m" + i;
		}
		return p;
	}

	private void loadStrings() {
		try {
			StringManager.init("/lang/text", iLang, false);
		} catch (IOException e) {
		} catch (NullPointerException e) {
		}
		// ImageFont's own default for the language
		IMAGE_FONT = StringManager.getProperty("ILANG", 0) < 9;
	}

	/**
	 * The options take effect: sound effects, vibration and music.
	 */
	private static void applyOptions() {
		SoundManager.VibraIsOn = bVIBRATE && isOption[1] == 1;
		SoundManager.SoundIsOn = isOption[3] == 1;
	}

	/**
	 * The loading screen repaints while init0 loads.
	 */
	public void redrawInInit0(boolean b) {
		loadStep++;
		redraw();
	}

	// ---- screens ----

	public void toMenu(int item) {
		Loader.init("/m.n", MODE_MENU);
		Loader.correctMnStage15();
		Loader.correctMnStage15ColB();
		numMenu = item;
		touch_flash = -1;
		touch_flashDown = -1;
		sound(0, true);
	}

	/**
	 * The map of levels: its layout, the side panels (set up on the first visit), the animals kept
	 * off the panels' bands, and the focus on the highest open level unless the map was left
	 * focused elsewhere.
	 */
	public void initMap(boolean b1, boolean b2) {
		Loader.init(MAP_FILE, MODE_MAP);
		Loader.correctBlStage15Map();
		mapLevels = Loader.getPosFromAnimation(MAP_LEVELS, 0, 0, 0);
		mapZones = Loader.getPosFromAnimation(MAP_ZONES, 0, 0, 0);
		if (!panelsInited) {
			panelsInited = true;
			leftPanel.init();
			rightPanel.init();
		}
		leftPanel.fromMapInit();
		rightPanel.fromMapInit();
		zveri.domikiClear();
		int[] bands = { 240, 376, 502, 620 };
		for (int i = 0; i < 3; i++) {
			if (leftPanel.panelState > 0 && overlaps(leftPanel.rectPanel[1], leftPanel.rectPanel[3], bands[i], bands[i + 1])) {
				zveri.setDomik(i);
			}
			if (rightPanel.panelState > 0 && overlaps(rightPanel.rectPanel[1], rightPanel.rectPanel[3], bands[i], bands[i + 1])) {
				zveri.setDomik(3 + i);
			}
		}
		zveri.domikiUpdate();
		int[] level = mapLevels[getMaxLevelNum()];
		Loader.setParamFocus(72, 80, 0, Loader.FOCUS_CENTER);
		if (!kudaInited) {
			kudaInited = true;
			mapFocusX = level[0];
			mapFocusY = level[1];
		}
		moveMap(0, 0);
		touch_flash = -1;
		sound(1, true);
	}

	private static boolean overlaps(int y, int h, int top, int bottom) {
		return y < bottom && top < y + h;
	}

	/**
	 * Moves the map's focus by dx, dy, kept where the view stays inside the map.
	 */
	private static void moveMap(int dx, int dy) {
		mapFocusX = Math.max((Width - 72) >> 1, Math.min(mapFocusX + dx, Loader.widthLevel - Width + ((Width - 72) >> 1)));
		mapFocusY = Math.max((Height - 80) >> 1, Math.min(mapFocusY + dy, Loader.heightLevel - Height + ((Height - 80) >> 1)));
		Loader.initFocus(mapFocusX, mapFocusY);
		Loader.calcVelocity();
	}

	/**
	 * After a cloud save is merged: the panels and the focus are set up again from the profile it
	 * gave, on the map.
	 */
	public void startGameMap() {
		synchronized (this) {
			panelsInited = false;
			kudaInited = false;
			initMap(false, false);
		}
	}

	/**
	 * The bear event: its layout and its start screen (its stages' data loads with init0).
	 */
	public void startMedved() {
		Loader.init(MEDVED_LAYOUT, MODE_MEDVED);
		MedvedSim = new medvedSim(this);
		touch_flash = -1;
		touch_flashDown = -1;
		sound(0, true);
	}

	/**
	 * Farm level n (0-based), from the map's tap on an open level.
	 */
	public void startLevel(int level) {
		isNowStartNolimit = false;
		startFarm(level, gameData);
	}

	/**
	 * The no-limit farm level: the last level's farm with no goals and no limit.
	 */
	public void startNolimit() {
		isNowStartNolimit = true;
		startFarm(levelState.length - 1, gameDataNolimit);
	}

	/**
	 * The farm level's layout, then the level kept in progress if it is this one, else a new one;
	 * a new one drops what was kept.
	 */
	private void startFarm(int level, byte[] kept) {
		Loader.init("/a.l", MODE_GAME);
		FarmSim = new farmSim(this, level);
		if (kept == null || !FarmSim.load(kept)) {
			FarmSim.place();
			if (isNowStartNolimit) {
				gameDataNolimit = null;
			} else {
				gameData = null;
			}
		}
		isPay = -1;
		dialUnlockCatDog = false;
		dial3card = false;
		touch_flash = -1;
		soundGame = level % (MUSIC_COUNT - 4);
		nadoSound = true;
		sound(soundGame + 4, true);
	}

	public void paint(Graphics g) {
		synchronized (this) {
			super.paint(g);
		}
	}

	public void paintUI(Graphics g) {
		gr = g;
		setClip(0, 0, Width, Height);
		if (bWrongOrient) {
			g.drawARGB(255, 0, 0, 0);
			return;
		}
		switch (mode) {
		case MODE_START:
			g.drawARGB(255, 0, 0, 0);
			g.setColor(0xFFFFFF);
			g.fillRect(340, 600, 600 * Math.min(loadStep, LOAD_STEPS) / LOAD_STEPS, 20, 0xFFFFFF);
			break;
		case MODE_MENU:
		case MODE_HELP:
		case MODE_VIP:
		case MODE_AWARD:
			if (iMenuBack != null) {
				Loader.drawCollection(g, 1, 0, 0, 0);
			} else {
				g.drawARGB(255, 0, 0, 0);
			}
			Loader.drawItemMenu(g, numMenu);
			if (numMenu == 0 && dialMenu() != -1) {
				Loader.drawItemMenu(g, dialMenu());
			}
			break;
		case MODE_MEDVED:
			if (MedvedSim != null) {
				MedvedSim.draw(g);
			}
			break;
		case MODE_GAME:
			if (FarmSim != null) {
				FarmSim.draw(g);
			}
			break;
		case MODE_DOSKI:
			doski.doskiPaint(g);
			break;
		case MODE_DOSKI_HLP:
			doski.doskiHelpPaint(g);
			break;
		case MODE_MAP:
			paintMap(g);
			break;
		}
		drawProSponVideo(g);
	}

	/**
	 * The map at its velocity, each level by its state with its number, the back button, the
	 * animals, the side panels with their dialogs, the bank and the toast.
	 */
	private static void paintMap(Graphics g) {
		int vx = Loader.velocityX, vy = Loader.velocityY;
		Loader.drawLevel(g, vx, vy, true);
		for (int i = 0; i < mapLevels.length && i < levelState.length; i++) {
			int x = mapLevels[i][0] - vx, y = mapLevels[i][1] - vy;
			if (x > -80 && x < Width && y > -80 && y < Height) {
				Loader.drawAnimationScale(g, MAP_LOOK, Math.min(levelState[i], 4), x, y);
				imgFnt[1].drawString(g, "" + (i + 1), x + 36, y + 12, 17);
			}
		}
		Loader.drawAnimationScale(g, MAP_BACK, touch_flash == TOUCH_BACK ? 1 : 0, mapZones[1][0], mapZones[1][1]);
		zveri.zveriPaint(g);
		leftPanel.draw(g);
		rightPanel.draw(g);
		bankUtils.drawBankIcon(g, mapZones[0][0], mapZones[0][1], touch_flash == TOUCH_BANK, isFlash & 0x7FFFFFFF);
		if (leftPanel.isOpenPanelDial()) {
			leftPanel.drawDialog(g);
		}
		rightPanel.drawDialog(g);
		if (lapaObed) {
			drawLapaObed(g);
		}
		if (bankUtils.etoBank) {
			bankUtils.drawBank(g, isFlash);
		}
	}

	/**
	 * The map's offer while the bear event is closed after three of its levels: its stars open it
	 * again (mapYesRect), or it closes (mapNoRect).
	 */
	private static void drawLapaObed(Graphics g) {
		drawZatemnen(g);
		Loader.drawBox(g, 550, 250, null, 13, 0, false);
		mapYesRect = new int[] { 537, 481 - dConst.CS_NUM_94, 206, 60 };
		mapNoRect = new int[] { 915, 251, 53, 48 };
		if (touch_flash == TOUCH_YES) {
			Loader.drawCollectionWithSlale(g, 1, 10, mapYesRect[0], mapYesRect[1], -1, -1, 0, 0);
			Loader.drawCollectionWithSlale(g, 1, 33, mapYesRect[0] + 112, mapYesRect[1], -1, -1, 0, 0);
		} else {
			Loader.drawCollectionWithSlale(g, 1, 11, mapYesRect[0], mapYesRect[1], -1, -1, 0, 0);
			Loader.drawCollectionWithSlale(g, 1, 37, mapYesRect[0] + 83, mapYesRect[1], -1, -1, 0, 0);
		}
		drawDisableADSbutton(g, touch_flash == TOUCH_NO, mapNoRect[0], mapNoRect[1]);
		Loader.drawBlockTextScale(g, StringManager.getProperty("AT188"), 0, 640, 251 + dConst.CS_NUM_163, 17, dConst.CS_NUM_164, 0);
		Loader.drawBlockTextScale(g, "" + lapaObedPrice(), 0, 640, mapYesRect[1] + dConst.CS_NUM_165 + 3, 17, dConst.CS_NUM_164, 0);
	}

	private static int lapaObedPrice() {
		return medvedSim.medvedi[medvedSim.medvedLevel][9];
	}

	/**
	 * Yes on that offer: with stars enough they pay for the event's three-level counter, as in
	 * the event, else the bank opens.
	 */
	private static void lapaObedYes() {
		lapaObed = false;
		int price = lapaObedPrice();
		if (medvedSim.xvatitFor(price)) {
			medvedSim.kupit(price);
			medvedSim.toAmpl(4, 0);
			medvedSim.level3cnt = 0;
			medvedSim.level3TM = 0L;
			medvedSim.saveEventStat();
		} else {
			bankUtils.init();
		}
	}

	// ---- input ----

	private boolean isMenuMode() {
		return mode == MODE_MENU || mode == MODE_HELP || mode == MODE_VIP || mode == MODE_AWARD;
	}

	protected void pointerPressed(int x, int y) {
		if (HCLib.pointerEvent(HCLib.POINTER_EVENT_PRESSED, x, y)) {
			return;
		}
		synchronized (this) {
			if (!init0ended) {
				return;
			}
			if (isMenuMode()) {
				touch_flash = menuHit(x, y);
				// the exit button is element 9 of the main menu; the VIP screen and the shop draw
				// their element of the same number pressed
				if (numMenu == 0 && dialMenu() == -1) {
					touch_flashDown = touch_flash == HIT_EXIT ? 9 : -1;
				} else {
					touch_flashDown = numMenu == 6 || numMenu == MENU_SHOP ? touch_flash : -1;
				}
			} else if (mode == MODE_DOSKI || mode == MODE_DOSKI_HLP) {
				touch_flash = doskiHit(x, y);
			} else if (mode == MODE_MEDVED && MedvedSim != null) {
				touch_flash = MedvedSim.clickMenu(x, y);
				if (touch_flash == -1) {
					MedvedSim.click(x, y);
				}
			} else if (mode == MODE_MAP) {
				mapPressed(x, y);
			} else if (mode == MODE_GAME && FarmSim != null) {
				touch_flash = FarmSim.clickMenu(x, y);
				if (touch_flash == -1) {
					FarmSim.click(x, y);
				}
			}
		}
	}

	protected void pointerDragged(int x, int y) {
		if (HCLib.pointerEvent(HCLib.POINTER_EVENT_DRAGGED, x, y)) {
			return;
		}
		synchronized (this) {
			if (mode == MODE_MAP) {
				mapDragged(x, y);
			}
		}
	}

	/**
	 * A press on the map, offered in turn to an open dialog, the bank, the panels' buttons, the
	 * back button and the levels; touch_flash keeps what was hit.
	 */
	private static void mapPressed(int x, int y) {
		pressX = dragX = x;
		pressY = dragY = y;
		touch_flash = -1;
		if (lapaObed) {
			touch_flash = testClick(x, y, mapNoRect) ? TOUCH_NO : testClick(x, y, mapYesRect) ? TOUCH_YES : -1;
			return;
		}
		if (leftPanel.fromPressdCalcD(x, y) || rightPanel.fromPressdCalcD(x, y)) {
			return;
		}
		if (bankUtils.etoBank) {
			bankUtils.fromPressdCalc(x, y);
			return;
		}
		if (leftPanel.fromPressdCalcP(x, y) || rightPanel.fromPressdCalcP(x, y)) {
			return;
		}
		int zone = Loader.downTouch(MAP_ZONES, x, y);
		if (zone != -1) {
			touch_flash = zone == 0 ? TOUCH_BANK : TOUCH_BACK;
			return;
		}
		int level = Loader.downTouch(MAP_LEVELS, x + Loader.velocityX, y + Loader.velocityY);
		if (level != -1) {
			touch_flash = TOUCH_LEVEL + level;
		}
	}

	/**
	 * A drag scrolls an open dialog's list, the left panel's buttons or, with no dialog, the map;
	 * once begun the release acts on nothing.
	 */
	private static void mapDragged(int x, int y) {
		if (touch_flash != TOUCH_DRAG && Math.abs(x - pressX) + Math.abs(y - pressY) < DRAG_MIN) {
			return;
		}
		touch_flash = TOUCH_DRAG;
		int dx = x - dragX, dy = y - dragY;
		dragX = x;
		dragY = y;
		if (rightPanel.fromPoiterPressd(pressX, pressY) && rightPanel.needScroll()) {
			rightPanel.setScroll(-dx, -dy);
		} else if (!leftPanel.isOpenPanelDial() && !rightPanel.isOpenPanelDial() && !bankUtils.etoBank) {
			if (leftPanel.panelState > 0 && testClick(pressX, pressY, leftPanel.rectPanel)) {
				leftPanel.setScroll(-dy);
			} else {
				moveMap(-dx, -dy);
			}
		}
	}

	/**
	 * A release on the map acts on what was pressed when it is still under the point: the dialog's
	 * button, the bank's, a panel's button, back, or an open level, which starts it; a tap on
	 * nothing else goes to the animals.
	 */
	private void mapReleased(int x, int y) {
		int pressed = touch_flash;
		if (pressed == TOUCH_DRAG) {
			touch_flash = -1;
			return;
		}
		if (lapaObed) {
			if (pressed == TOUCH_NO && testClick(x, y, mapNoRect)) {
				lapaObed = false;
			} else if (pressed == TOUCH_YES && testClick(x, y, mapYesRect)) {
				lapaObedYes();
			}
		} else if (leftPanel.isOpenPanelDial()) {
			if (pressed != -1 && leftPanel.fromReleasedCalD(x, y) == pressed) {
				leftPanel.fromReleasedCalD_();
			}
		} else if (rightPanel.isOpenPanelDial()) {
			if (pressed != -1 && rightPanel.fromReleasedCalD(x, y) == pressed) {
				rightPanel.fromReleasedCalD_();
			}
		} else if (bankUtils.etoBank) {
			if (pressed != -1 && bankUtils.fromReleCalc(x, y) == pressed) {
				bankUtils.processButt();
			}
		} else if (pressed >= 34000) {
			if (rightPanel.fromReleasedCalP(x, y) == pressed) {
				rightPanel.fromReleasedCalP_();
			}
		} else if (pressed >= 24000) {
			if (leftPanel.fromReleasedCalP(x, y) == pressed) {
				leftPanel.fromReleasedCalP_();
			}
		} else if (pressed == TOUCH_BACK || pressed == TOUCH_BANK) {
			int zone = Loader.downTouch(MAP_ZONES, x, y);
			if (zone == 1 && pressed == TOUCH_BACK) {
				keyBack();
			} else if (zone == 0 && pressed == TOUCH_BANK) {
				bankUtils.init();
			}
		} else if (pressed >= TOUCH_LEVEL) {
			int level = pressed - TOUCH_LEVEL;
			if (level == Loader.downTouch(MAP_LEVELS, x + Loader.velocityX, y + Loader.velocityY) && levelState[level] > 0) {
				startLevel(level);
			}
		} else {
			zveri.zveriClick(x, y);
		}
		touch_flash = -1;
	}

	protected void pointerReleased(int x, int y) {
		if (HCLib.pointerEvent(HCLib.POINTER_EVENT_RELEASED, x, y)) {
			return;
		}
		synchronized (this) {
			if (isMenuMode()) {
				int pressed = touch_flash;
				touch_flash = -1;
				touch_flashDown = -1;
				// acts only when released on what was pressed
				if (pressed != -1 && pressed == menuHit(x, y)) {
					menuAction(pressed);
				}
			} else if (mode == MODE_DOSKI || mode == MODE_DOSKI_HLP) {
				int pressed = touch_flash;
				touch_flash = -1;
				if (pressed != -1 && pressed == doskiHit(x, y)) {
					doskiAction(pressed, x, y);
				}
			} else if (mode == MODE_MEDVED && MedvedSim != null) {
				MedvedSim.releasedCalc();
				touch_flash = -1;
			} else if (mode == MODE_MAP) {
				mapReleased(x, y);
			} else if (mode == MODE_GAME && FarmSim != null) {
				FarmSim.releasedCalc();
				touch_flash = -1;
			}
		}
	}

	/**
	 * The menu drawn over the main menu for its open dialog: what's new, the new version; or -1.
	 */
	private static int dialMenu() {
		return myDialNew ? MENU_NEW : myDialVers ? MENU_VERS : -1;
	}

	/**
	 * The element of the menu's hit animation (its first) under the point, TOUCH_BACK for the
	 * back button: element 1 of a sub-menu's hit animation, element 5 in the options, whose 0..4
	 * are its buttons; TOUCH_SUPPORT for the about screen's support button, where it is drawn.
	 */
	private static int menuHit(int x, int y) {
		if (animModel == null) {
			return -1;
		}
		int menu = numMenu == 0 && dialMenu() != -1 ? dialMenu() : numMenu;
		int hit = Loader.downTouch(animModel[0], x, y);
		if (menu != 0 && menu != MENU_EXIT && hit == (menu == 2 ? 5 : 1)) {
			return TOUCH_BACK;
		}
		if (menu == 3 && hit == 0) {
			return StringManager.supportEnabled ? TOUCH_SUPPORT : -1;
		}
		if (menu == 0 && hit == HIT_BALLOON) {
			return StringManager.isMoreGame && testClick(x, y, flyBallonRect) ? HIT_BALLOON : -1;
		}
		return hit;
	}

	/**
	 * What a released menu element does. Main menu, hit elements top to bottom: 0 play, 5 no-limit
	 * mode, 1 options, 3 help, 2 awards, 4 shop; 6 exit, 7 about, 8 the "more games" balloon.
	 * Options: 0 language, 1 effects, 2 vibration, 3 music. Language: 0 the first, 2.. the next
	 * ones. Awards: 0 the boards. Help: 0 the other page. Exit question: 0 yes, 1 no. New
	 * version: 0 update.
	 */
	private void menuAction(int k) {
		if (k == TOUCH_BACK) {
			keyBack();
			return;
		}
		if (numMenu == 0 && myDialVers) {
			if (k == 0) {
				myDialVers = false;
				StringManager.toSupport();
			}
		} else if (numMenu == 0 && dialMenu() == -1) {
			switch (k) {
			case 0:
				initMap(false, false);
				break;
			case 1:
				numMenu = 2;
				break;
			case 2:
				otkudaVnagrod = 3;
				mode = MODE_AWARD;
				numMenu = 1;
				break;
			case 3:
				mode = MODE_HELP;
				numMenu = 4;
				break;
			case 4:
				// the shop's button shows while the rouble store runs
				if (yooProc.YOO_STATE == yooProc.YooStarted) {
					numMenu = MENU_SHOP;
				}
				break;
			case 5:
				if (isOpenNolimit) {
					startNolimit();
				}
				break;
			case HIT_EXIT:
				numMenu = MENU_EXIT;
				break;
			case HIT_ABOUT:
				numMenu = 3;
				break;
			case HIT_BALLOON:
				ScreenCanvas.platformRequest("market://search?q=pub:" + midlet.getAppProperty("MIDlet-Vendor"));
				break;
			}
		} else if (numMenu == MENU_EXIT) {
			if (k == 0) {
				midlet.destroyApp(true);
			} else {
				numMenu = 0;
			}
		} else if (numMenu == 1 && k == 0) {
			int cups = doski.ochkiToKuski(doski.doskaItogo[0], 1, false);
			doski.doskiShow(1, cups, cups);
			mode = MODE_DOSKI;
		} else if (numMenu == 3 && k == TOUCH_SUPPORT) {
			StringManager.toSupport();
		} else if ((numMenu == 4 || numMenu == 5) && k == 0) {
			numMenu = 9 - numMenu;
		} else if (numMenu == MENU_SHOP && k >= 2) {
			pokupTovarShop(k - 1);
		} else if (numMenu == MENU_LANG && k != 1 && (k == 0 ? 0 : k - 1) < LANG_NUM) {
			iLang = k == 0 ? 0 : k - 1;
			loadStrings();
			saveProfile();
			isSelectLanguage = false;
			numMenu = 2;
		} else if (numMenu == 2) {
			switch (k) {
			case 0:
				isSelectLanguage = true;
				numMenu = MENU_LANG;
				break;
			case 1:
				isOption[0] ^= 1;
				break;
			case 2:
				if (bVIBRATE) {
					isOption[1] ^= 1;
				}
				break;
			case 3:
				if (isOption[3] != -1) {
					isOption[3] ^= 1;
					applyOptions();
					if (isOption[3] == 1) {
						sound(0, true);
					} else {
						soundStop();
					}
				}
				break;
			}
			applyOptions();
			saveProfile();
		}
	}

	/**
	 * In the boards: the back button (element 1 of its hit animation), the arrows to the board
	 * before and after; in their help, the cups button.
	 */
	private static int doskiHit(int x, int y) {
		if (Loader.downTouch(DOSKI_ZONES, x, y) == 1) {
			return TOUCH_BACK;
		}
		if (mode == MODE_DOSKI_HLP) {
			return testClick(x, y, doski.vKubki) ? TOUCH_CUPS : -1;
		}
		return testClick(x, y, doski.strelki[0]) || testClick(x, y, doski.strelki[1]) ? TOUCH_ARROW : -1;
	}

	private void doskiAction(int k, int x, int y) {
		if (k == TOUCH_BACK) {
			keyBack();
		} else if (k == TOUCH_ARROW) {
			doski.doskiNext(testClick(x, y, doski.strelki[0]));
		} else if (k == TOUCH_CUPS && doski.doskaType > 0) {
			int cups = doski.ochkiToKuski(doski.doskaItogo[doski.doskaType - 1], doski.doskaType, false);
			doski.doskiShow(doski.doskaType, cups, cups);
			otkudaVnagrod = 4;
			mode = MODE_DOSKI;
		}
	}

	/**
	 * The back key: it closes a dialog open over the main menu, leaves the language screen for the
	 * options and a sub-menu for the main menu, and on the main menu itself asks whether to end
	 * the game, as its exit button does.
	 */
	void keyBack() {
		synchronized (this) {
			if (!init0ended) {
				return;
			}
			if (mode == MODE_DOSKI) {
				doski.doskiObratno();
			} else if (mode == MODE_DOSKI_HLP) {
				doski.doskiHelpObratno();
			} else if (mode == MODE_MEDVED && MedvedSim != null) {
				if (medvedSim.state == 6 || medvedSim.state == 11) {
					bankUtils.onBackInBank();
				} else {
					MedvedSim.setPause();
				}
			} else if (mode == MODE_MAP) {
				// an open dialog closes first, then the bank; then the map leaves for the main menu
				if (lapaObed) {
					lapaObed = false;
				} else if (leftPanel.isOpenPanelDial()) {
					leftPanel.closeDialOnback();
				} else if (rightPanel.isOpenPanelDial()) {
					rightPanel.closeDialOnback();
				} else if (bankUtils.etoBank) {
					bankUtils.onBackInBank();
				} else {
					toMenu(0);
				}
			} else if (mode == MODE_GAME && FarmSim != null) {
				FarmSim.setPause();
			} else if (isMenuMode()) {
				if (myDialNew || myDialVers || myDialEma || toJDFwin) {
					myDialNew = myDialVers = myDialEma = toJDFwin = false;
				} else if (mode == MODE_MENU && numMenu == 0) {
					numMenu = MENU_EXIT;
				} else if (numMenu == MENU_LANG) {
					isSelectLanguage = false;
					numMenu = 2;
				} else {
					mode = MODE_MENU;
					numMenu = 0;
				}
			}
			touch_flash = -1;
			touch_flashDown = -1;
		}
	}

	/**
	 * The menu key pauses the level being played.
	 */
	void keyMenu() {
		if (mode == MODE_MEDVED && MedvedSim != null) {
			MedvedSim.setPause();
		} else if (mode == MODE_GAME && FarmSim != null) {
			FarmSim.setPause();
		}
	}

	// ---- drawing helpers ----

	public static void setClip(int x, int y, int w, int h) {
		clipX = x;
		clipY = y;
		clipW = w;
		clipH = h;
		if (gr != null) {
			gr.setClip(x, y, w, h);
		}
	}

	/**
	 * Narrows the clip rectangle to its intersection with the given one. Only the numbers change:
	 * ImageFont uses them as a glyph's source region, which it may draw scaled beyond them.
	 */
	public static void clipRect(int x, int y, int w, int h) {
		int x2 = Math.min(clipX + clipW, x + w);
		int y2 = Math.min(clipY + clipH, y + h);
		clipX = Math.max(clipX, x);
		clipY = Math.max(clipY, y);
		clipW = Math.max(0, x2 - clipX);
		clipH = Math.max(0, y2 - clipY);
	}

	public static void drawZatemnen(Graphics g) {
		g.drawARGB(160, 0, 0, 0);
	}

	/**
	 * The round close button, pressed or not.
	 */
	public static void drawDisableADSbutton(Graphics g, boolean pressed, int x, int y) {
		int[] r = hdG.Im_bx;
		int d = pressed ? 2 : 0;
		GetResource.drawImage(g, Img[r[0]], r[1], r[2], r[3], r[4], x + d, y + d);
	}

	/**
	 * The remove-ads offer over the bear event (medvedSim's state 12): the look that kakaiaKorova
	 * names (hdG.iKorovi on dopAtlasi[2]) at its left, its price on the yes button (mapYesRect,
	 * product 10), the close button at mapNoRect.
	 */
	public static void drawLockScreen(Graphics g) {
		int w = iBackShopDial.getWidth();
		g.drawRegionWithScale(iBackShopDial, 0, 0, w, iBackShopDial.getHeight(), 0, 640 - w, 177, 20, 2, 1);
		int[] look = hdG.iKorovi[kakaiaKorova];
		GetResource.drawImage(g, dopAtlasi[2], look[0], look[1], look[2], look[3], 680 - w - look[2], 597 - look[3]);
		Loader.drawBlockTextScale(g, StringManager.getProperty("T120"), 0, 640, 260, 17, myDialShopW, 0);
		setRect(mapYesRect, 537, 480, 206, 60);
		setRect(mapNoRect, 915, 190, 53, 48);
		if (touch_flash == 4001) {
			g.drawRegionWithScale(Img[2], 716, 226, 77, 38, 0, mapYesRect[0], mapYesRect[1], 0, 1.5f, 1.5f);
			g.drawRegionWithScale(Img[2], 752, 226, 63, 38, 0, mapYesRect[0] + 112, mapYesRect[1], 0, 1.5f, 1.5f);
		} else {
			g.drawRegionWithScale(Img[2], 698, 180, 83, 38, 0, mapYesRect[0], mapYesRect[1], 0, 1.5f, 1.5f);
			g.drawRegionWithScale(Img[2], 715, 180, 82, 38, 0, mapYesRect[0] + 83, mapYesRect[1], 0, 1.5f, 1.5f);
		}
		String price = getPrice(10);
		Loader.drawBlockTextScale(g, price.length() < 5 ? StringManager.getProperty("T118") : price, 1, 640,
				mapYesRect[1] + 10, 17, 186, 0);
		drawDisableADSbutton(g, touch_flash == 4000, mapNoRect[0], mapNoRect[1]);
	}

	private static void setRect(int[] r, int x, int y, int w, int h) {
		r[0] = x;
		r[1] = y;
		r[2] = w;
		r[3] = h;
	}

	/**
	 * The toast of proSponVideo by its type: 1 no video to show, 5 a new animal
	 * (proSponVideoTxt), 6 the wheel's boot, which wins nothing.
	 */
	public static void drawProSponVideo(Graphics g) {
		if (!proSponVideo) {
			return;
		}
		String s = typeProSponVideo == 5 ? proSponVideoTxt : StringManager.getProperty("RV" + typeProSponVideo);
		g.fillRoundRect(240, 650, 800, 60, 20, 20, 0x303030);
		imgFnt[1].drawString(g, s, 640, 662, 17);
	}

	/**
	 * The gift offer; nothing sets myDialOfferGift, so it is not shown.
	 */
	public static void drawDialOfferGift(Graphics g) {
	}

	// ---- utilities ----

	public static void Sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	public static int getRandom(int n) {
		return n > 0 ? rnd.nextInt(n) : 0;
	}

	/**
	 * Remaining seconds as hh:mm:ss.
	 */
	public static String getTime(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		return Loader.addZero(seconds / 3600, 2) + ":" + Loader.addZero(seconds / 60 % 60, 2) + ":"
				+ Loader.addZero(seconds % 60, 2);
	}

	/**
	 * Milliseconds as mm:ss.
	 */
	public static String getTimeMS(long ms) {
		return Loader.getTime(Math.max(0, ms));
	}

	public static int slowEffect(int now, int finish, int speed) {
		return gameUtils.slowEffect(now, finish, speed);
	}

	public static void debugPrint(String s) {
		if (MidletAppConfig.DEBUG) {
			System.out.println(s);
		}
	}

	public static boolean testClick(int x, int y, int[] rect) {
		return Loader.collisionRect(x, y, rect);
	}

	/**
	 * One text line in UTF-8 without its CR LF; null at the end of the stream.
	 */
	public static String readLineToEnd(DataInputStream in) {
		try {
			return new DataInputStreamEx(in).readLineToEnd();
		} catch (IOException e) {
			return null;
		}
	}

	// ---- sound ----

	/**
	 * Plays music n (0 menu, 3 purchase, 4 + soundGame a level) while music is on.
	 */
	public static void sound(int n, boolean loop) {
		if (soundManager == null || isOption[3] != 1) {
			return;
		}
		soundManager.stop();
		soundManager.play(n, loop ? -1 : 1);
	}

	public static void soundStop() {
		if (soundManager != null) {
			soundManager.stop();
		}
	}

	// ---- progress ----

	public static int getMaxLevelNum() {
		return CP_Max_Level;
	}

	/**
	 * The no-limit mode opens with the last level.
	 */
	public static boolean isOpenNoLimitMode() {
		return CP_Max_Level >= levelState.length - 1;
	}

	/**
	 * The map shows none of its own dialogs.
	 */
	public static boolean mapNotDial_() {
		return !lapaObed && !needCat && !bankUtils.etoBank && !leftPanel.isOpenPanelDial() && !rightPanel.isOpenPanelDial();
	}

	/**
	 * Saves the player's settings (the options and the language) and the whole profile: the
	 * fields of the cloud save in its order, which go to the cloud too when signed in, then the
	 * levels in progress and the time of the first start. Nothing is saved before init0 has read
	 * them back.
	 */
	public static void saveProfile() {
		if (!init0ended) {
			return;
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		try {
			for (int i = 0; i < isOption.length; i++) {
				out.writeInt(isOption[i]);
			}
			out.writeInt(iLang);
		} catch (IOException e) {
		}
		Utils.saveData(SETTINGS, b.toByteArray());

		byte[] profile = GPGS.sobrat();
		b = new ByteArrayOutputStream();
		out = new DataOutputStream(b);
		try {
			writeBytes(out, profile);
			writeBytes(out, gameData);
			writeBytes(out, gameDataNolimit);
			out.writeLong(timeFirstStart);
		} catch (IOException e) {
		}
		Utils.saveData(PROFILE, b.toByteArray());
		if (gpgs != null && gpgs.isSignedIn()) {
			gpgs.saveGameGPGS(profile);
		}
	}

	/**
	 * The profile that saveProfile kept, read back at the start. Without a record, or with one
	 * that can't be read, the game begins with the opening values: the first level open and the
	 * level pass's random cell drawn (nagrZaZo: 0, 1 or 2), which the profile then keeps.
	 */
	static void loadProfile() {
		levelState[0] = 1;
		CP_rndZaZo = getRandom(3);
		DataInputStreamEx in = Utils.loadData(PROFILE);
		if (in == null) {
			return;
		}
		try {
			byte[] profile = readBytes(in);
			byte[] data = readBytes(in);
			byte[] dataNolimit = readBytes(in);
			long first = in.readLong();
			if (GPGS.razobr(profile)) {
				GPGS.slit();
				gameData = data;
				gameDataNolimit = dataNolimit;
				timeFirstStart = first;
			}
		} catch (IOException e) {
		}
	}

	private static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
		out.writeInt(b == null ? -1 : b.length);
		if (b != null) {
			out.write(b);
		}
	}

	/**
	 * What writeBytes wrote: null for -1; a length beyond the record's end is damage.
	 */
	private static byte[] readBytes(DataInputStream in) throws IOException {
		int n = in.readInt();
		if (n > in.available()) {
			throw new EOFException();
		}
		if (n < 0) {
			return null;
		}
		byte[] b = new byte[n];
		in.readFully(b);
		return b;
	}

	/**
	 * The settings that saveProfile kept, if any; a language no longer offered is left as it is.
	 */
	static void loadSettings() {
		DataInputStreamEx in = Utils.loadData(SETTINGS);
		if (in == null) {
			return;
		}
		try {
			for (int i = 0; i < isOption.length; i++) {
				isOption[i] = in.readInt();
			}
			int lang = in.readInt();
			if (lang >= 0 && lang < LANG_NUM) {
				iLang = lang;
			}
		} catch (IOException e) {
		}
	}

	public static void save() {
		saveProfile();
	}

	// ---- purchases ----

	// the store's product types by product number: 0 kept for good (animal sets, cat, dog, no
	// ads, the level pass), 1 used up (coins, cards, items), 2 the VIP subscription
	private static final int[] PRODUCT_TYPES = { 0, 0, 0, 0, 1, 1, 1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 1,
			1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1 };
	// the bank's coin slots 1..5 (bankUtils.bankButtons) by product, and the products sold at a
	// sale price in their place (slots 3, 4, 5)
	private static final int[] BANK_PRODUCTS = { -1, 11, 20, 12, 21, 13 };
	private static final int[] BANK_SALE_PRODUCTS = { -1, -1, -1, 14, 22, 15 };
	// the rouble store, while its prices come in roubles
	static yooProc yoo;

	/**
	 * The store starts unless the strings turn billing off (MT3), and the rouble store waits for
	 * the store's prices in roubles.
	 */
	static void initPurchases() {
		androidMarket = Market.getInstance().init(AM_PURCHASE_PREFIX_GOODS, PRODUCT_TYPES) ? Market.getInstance() : null;
		PokupEnabled = androidMarket != null;
		yoo = new yooProc(AppCtrl.context);
	}

	/**
	 * The price of product i with its currency, or "" while no store has told it.
	 */
	public static String getPrice(int product) {
		Tovar t = detailki.get(AM_PURCHASE_PREFIX_GOODS[product]);
		return t == null ? "" : t.cenaBigStr + " " + t.valuta;
	}

	/**
	 * Whether sale action n runs now (HCLib's promotions).
	 */
	public static boolean isAcveAction(int action) {
		return HCLib.getActiaType(action) != 0;
	}

	/**
	 * Takes in what the server sent: the promotions again when a resume found them changed, and,
	 * once the parameters are in too, the sale's end for the bank's countdown (Sale_time,
	 * day.month.year, at 12:00 plus the raw offset, as the reminders count it).
	 */
	private static void actionsParams() {
		if (HCLib.needToReInitAct) {
			HCLib.needToReInitAct = false;
			HCLib.reInitActionsParams();
		}
		if (HCLib.actNeedData && HCLib.globalPropInited) {
			HCLib.actNeedData = false;
			String[] t = StringManager.SplitValue(HCLib.getGlobalProperty("Sale_time", ""), '.');
			estData = false;
			try {
				if (t.length == 3) {
					CalendarActii = new java.util.GregorianCalendar(Integer.parseInt(t[2]), Integer.parseInt(t[1]) - 1,
							Integer.parseInt(t[0]), 12 + gameMIDlet.getTimeZone(), 0, 0);
					estData = true;
				}
			} catch (NumberFormatException e) {
			}
		}
	}

	/**
	 * Buys product i: in the rouble store while it runs, after asking the e-mail for the receipt
	 * once (or again, when back is set); otherwise through the store.
	 */
	public static void buyShops(int product, boolean back) {
		String sku = AM_PURCHASE_PREFIX_GOODS[product];
		if (yooProc.YOO_STATE == yooProc.YooStarted && detailki.containsKey(sku)) {
			String email = HCLib.getGlobalProperty("Yoo_Email", "");
			if (back || email.length() == 0) {
				yooProc.setEmail(email, product);
			} else {
				yoo.yooKupit(sku, detailki.get(sku));
			}
		} else if (androidMarket != null && PokupEnabled) {
			androidMarket.start(sku);
		}
	}

	/**
	 * A coin slot of the bank, at its sale price while the slot's price action runs.
	 */
	public static void pokupTovarShop(int slot) {
		int product = BANK_PRODUCTS[slot];
		if (BANK_SALE_PRODUCTS[slot] != -1 && isAcveAction(product) && HCLib.getActiaType(product) == 1) {
			product = BANK_SALE_PRODUCTS[slot];
		}
		buyShops(product, false);
	}

	/**
	 * Whether anything was ever bought: bankGame counts the purchases credited.
	 */
	public static boolean kupiliLi() {
		return bankGame > 0;
	}

	/**
	 * The store's callback: the goods of the product, for a purchase (state 0) or, for what is
	 * kept for good, a restore (state 4).
	 */
	public static void addAMPurchase(String sku, int state) {
		int product = yooProc.getProdNomBySku(sku);
		if (product < 0 || state != Market.MONETIZATION_STATE_PURCHASED && PRODUCT_TYPES[product] == 1) {
			return;
		}
		switch (product) {
		case 10:
			CP_kupiliOtklRec = true;
			needADMOB = false;
			break;
		case 18:
		case 19:
			accessNK[8] = 2;
			break;
		case 23:
			isPodpiska = true;
			break;
		case 24:
			moneyGameProf += HCLib.getGlobalProperty("CurrPigStars", 0);
			leftPanel.pigStart();
			break;
		case 33:
		case 34:
			CP_kupiliZaZo = true;
			break;
		case 35:
			doski.doskaPrem = true;
			doski.doskiSaveInfo();
			break;
		default:
			if (product >= 25 && product <= 32) {
				int[] items = leftPanel.SundVeschi[(product - 25) % 4];
				CP_LA_ve0kol += items[0];
				CP_LA_ve1kol += items[1];
				CP_LA_ve2kol += items[2];
			} else if (PRODUCT_TYPES[product] == 0) {
				accessNK[product] = 2;
			} else {
				for (int slot = 1; slot < BANK_PRODUCTS.length; slot++) {
					if (product == BANK_PRODUCTS[slot] || product == BANK_SALE_PRODUCTS[slot]) {
						moneyGameProf += bankCoins(slot);
					}
				}
			}
			break;
		}
		if (state == Market.MONETIZATION_STATE_PURCHASED) {
			bankGame++;
		}
		flagRateInSess = 2;
		saveProfile();
	}

	/**
	 * The coins of a bank slot as the bank shows them: its amount, with the bonus percent of its
	 * action, doubled on the first purchase.
	 */
	private static int bankCoins(int slot) {
		int coins = bankUtils.bankButtons[slot];
		int action = BANK_PRODUCTS[slot];
		if (slot >= 3 && isAcveAction(action) && HCLib.getActiaType(action) == 2) {
			coins += coins * HCLib.getActiaProc(action) / 100;
		}
		return kupiliLi() ? coins : coins + coins;
	}

	// ---- farm level (via FarmSim.p) ----

	public boolean isTestAward(int id) {
		return awardGame[id] != 0;
	}

	public void addAward(int id) {
		awardGame[id] = 1;
		saveProfile();
	}
}
