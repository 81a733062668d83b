/*
 * Static runtime layer of the app. It routes update, draw, key and pointer events to one active
 * GUI. It also keeps a string key/value property store saved in the record store, and fetches
 * server parameters and promotion data on background threads. init must run first, because it
 * loads saved properties, installs a default GUI and sets the active flag that update, draw,
 * isScreenBlocked and both event methods check. Server parameters arrive as "key: value" strings,
 * are saved raw, then merged into the same property map and saved again. Promotion XML is parsed
 * into PromotionInfo entries keyed by item id; a later refresh only flags changed data, and
 * reInitActionsParams parses it again.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public class HCLib
{
	public static final int KEY_ACTION_UP = 0;
	public static final int KEY_ACTION_DOWN = 1;
	public static final int KEY_ACTION_LEFT = 2;
	public static final int KEY_ACTION_RIGHT = 3;
	public static final int KEY_ACTION_FIRE = 4;
	public static final int KEY_ACTION_LSK = 5;
	public static final int KEY_ACTION_RSK = 6;
	public static final int KEY_ACTION_BACK = 7;

	public static final int KEY_ACTION_NONE = 2013265919;

	public static final int KEY_EVENT_PRESSED = 0;
	public static final int KEY_EVENT_RELEASED = 1;
	public static final int KEY_EVENT_REPEATED = 2;

	public static final int POINTER_EVENT_PRESSED = 0;
	public static final int POINTER_EVENT_RELEASED = 1;
	public static final int POINTER_EVENT_DRAGGED = 2;

	static final int RMS_PROTOCOL_VER = 4;

	static private boolean bInited;
	static private boolean bActive;
	static private boolean bDestroyed;

	static public int iAppID;
	static int iProviderID;
	static int iPortID;
	static String strAppVersion;
	static String strAppLangID;
	static public int XOR_KEY;

	static public boolean needProVers;

	/**
	 * Both soft-key codes start as KEY_ACTION_NONE.
	 */
	static int iLSKCode = KEY_ACTION_NONE, iRSKCode = KEY_ACTION_NONE;
	/**
	 * getGUI installs a DefaultGUI when this is null, and setGUI records AppCtrl's screen size
	 * each time it replaces it.
	 */
	static GUI activeGUI = null;
	static int iGUIWidth = 0;
	static int iGUIHeight = 0;

	/**
	 * Thread that last ran init or update.
	 */
	static Thread libThread = null;

	/**
	 * Seeded from the clock masked to 31 bits, so it is never negative; e.g. 0x180000005 ms keeps
	 * 0x00000005. The object is also the lock taken in init.
	 */
	static final XInt UNIQUE_ID = new XInt((int)(System.currentTimeMillis() & 0x7fffffffL));

	// hcsdk
	static int rms_protocol_ver = -1;

	/**
	 * Set by init to the time the library was started.
	 */
	static long initTime = 0;

	// begin hc properties
	static private boolean bTheFirstAppLaunch = true;

	/**
	 * Shared property map; every read, write, save and load in this class locks on the map itself.
	 */
	private static final Hashtable GLOBAL_PROPS = new Hashtable();

	/**
	 * Appended to getRSName() to form the record name under which saveGlobalProperties and
	 * loadGlobalProperties keep the map.
	 */
	private static final byte[] GLOBAL_PROPS_RMS_SUFFIX = {0x47, 0x50, 0x30, 0x31, 0x33, 0x56};

	private static final String STR_1  = new String(new byte[]{0x31});
	private static final String STR_TRUE  = new String(new byte[]{0x74, 0x72, 0x75, 0x65});
	// end hc properties
	private static final String PRP_DESTROY_LIB  = new String(new byte[]{0x6B, 0x6F, 0x73, 0x74, 0x69, 0x6C, 0x5F, 0x64, 0x73, 0x74, 0x72, 0x79, 0x5F, 0x6C, 0x62});

	public static final String HCSDK_URL_PROTOCOL = new String(new byte[]{0x68, 0x63, 0x73, 0x64, 0x6B, 0x3A, 0x2F, 0x2F});

	/**
	 * Stores the ids, version, language and key, then loads saved properties before the active
	 * flags are set, so properties are ready once events start arriving.
	 */
	public static final void init(int _iAppID, int _iProviderID, int _iPortID, String _strAppVersion, String _strAppLangID, int _XOR_KEY)
	{
		if (MidletAppConfig.DEBUG)
			System.out.println("!!! HCLib   init()");

		iAppID = _iAppID;
		iProviderID = _iProviderID;
		iPortID = _iPortID;
		strAppVersion = _strAppVersion;
		strAppLangID = _strAppLangID;
		XOR_KEY = _XOR_KEY;

		loadGlobalProperties();

		synchronized(UNIQUE_ID)
		{
			// Reset the reentrancy guards so the first update and draw after init are not skipped.
			bUpdating = bDrawing = false;
			HCLib.setGUI(new DefaultGUI(AppCtrl.midlet));
			initTime = System.currentTimeMillis();

			libThread = Thread.currentThread();
			// From here on update, draw and the event methods stop returning early.
			bActive = true;
			bInited = true;
			bDestroyed = false;
		}
	}

	/**
	 * The chained assignment seeds both lLastUpdateTime and lNow with the class-load time, so the
	 * first update measures from then.
	 */
	private static long lLastUpdateTime = lNow = System.currentTimeMillis();
	static long lNow;
	private static boolean bUpdating = false, bDrawing = false;
	/**
	 * -1 means not on background; a value of 0 is turned back to -1 by isAppOnBackground once more
	 * than APP_ON_BG_DELAY ms have passed since lAppOnBackgroundOffTime; any value above -1
	 * reports background.
	 */
	private static byte appOnBackgroundCounter = -1;
	private static final long APP_ON_BG_DELAY = 600;
	private static long lAppOnBackgroundOffTime = 0;

	/**
	 * Also used as the lock in isAppOnBackground.
	 */
	private static final Random RND = new Random(System.currentTimeMillis());

	/**
	 *
	 * @return true - if is app on background, otherwise return false
	 */
	public static final boolean update()
	{
		// Runs one frame: it is skipped when inactive or when an update is already running.
		// Otherwise it passes the elapsed ms to updateProc, lets an active GUI update, and returns
		// the background state.
		libThread = Thread.currentThread();
		
		if (!isActive())
			return false;

		// Reentrancy guard; the finally clause clears it even if the GUI throws.
		if (bUpdating) return false;

		try {
			bUpdating = true;

			// Math.abs keeps the elapsed time positive if the clock moves back: last 5000 and now
			// 4900 give 100.
			updateProc(Math.abs((lNow = System.currentTimeMillis()) - lLastUpdateTime));

			lLastUpdateTime = lNow;

			if (getGUI().isActive())
				getGUI().onUpdate();

			return isAppOnBackground();
		}
		finally
		{ bUpdating = false; }
	}

	static boolean isAppOnBackground()
	{
		// The counter is checked again under the RND lock so only one thread clears it. E.g.
		// counter 0, lNow 10700 and off time 10000 give 700 > 600, so it drops to -1 and the
		// method returns false; at lNow 10500 it stays 0 and returns true.
		if (appOnBackgroundCounter == 0)
		{
			synchronized (RND)
			{
				if (appOnBackgroundCounter == 0)
					if (lNow - lAppOnBackgroundOffTime > APP_ON_BG_DELAY)
						appOnBackgroundCounter = -1;
			}
		}
		return appOnBackgroundCounter > -1;
	}

	public static final boolean isScreenBlocked()
	{
		return isActive() && HCLib.getGUI().isFullScreen();
	}

	/**
	 * Holds the GUI only while draw runs.
	 */
	private static GUI tmpGUI = null;

	/**
	 * One reused render context; draw sets its Graphics on every call.
	 */
	private static final RenderContext RC = new RenderContext(null);

	public static final void draw(Graphics g)
	{
		if (!isActive())
			return;

		// A null Graphics is accepted only when the GUI does not draw through Graphics.
		if (g == null && getGUI().isUseGraphics())
			return;

		if (bDrawing)
			return;

		try {
			bDrawing = true;
			RC.setGraphics(g);
			tmpGUI = HCLib.getGUI();
			// Push the current background state into the GUI first, so a GUI that is inactive can
			// still draw while on background.
			if (tmpGUI.isAppOnBackground() != isAppOnBackground())
				tmpGUI.setAppOnBackground(isAppOnBackground());
			if (tmpGUI.isActive() || tmpGUI.isAppOnBackground())
				tmpGUI.onDraw(RC);
			tmpGUI = null;
		}
		finally
		{ bDrawing = false; }
	}

	public static boolean pointerEvent(int type, int x, int y)
	{
		if(!isActive())
			return false;

		// An inactive GUI is not given the event; the result is then just the background state.
		if (!getGUI().isActive()) return isAppOnBackground();

		return HCLib.getGUI().onPointerEvent(type, x, y) || isAppOnBackground();
	}

	public static boolean keyEvent(int type, int keyCode)
	{
		if(!isActive())
			return false;

		if (!getGUI().isActive()) return isAppOnBackground();

		// The raw key code is mapped by AppCtrl.midlet.getKeyAction first; true means the GUI
		// handled it or the app is on background.
		return HCLib.getGUI().onKeyEvent(type, AppCtrl.midlet.getKeyAction(keyCode)) || isAppOnBackground();
	}

	static final void setGUI(GUI g)
	{
		// The screen size is taken from AppCtrl at the moment a GUI is installed.
		iGUIWidth = AppCtrl.Width;
		iGUIHeight = AppCtrl.Height;

		activeGUI = g;
	}

	public static final GUI getGUI()
	{
		if(activeGUI == null)
			setGUI(new DefaultGUI(AppCtrl.midlet));

		return activeGUI;
	}

	static final boolean isActive()
	{
		return bActive;
	}

	static final boolean isInited()
	{
		return bInited;
	}

	static final boolean isDestroyed()
	{
		return bDestroyed;
	}

	// -- HCSDK PRIVATES ------------------------------------------------------

	static final String getRSName()
	{
		// Record-store name built from a fixed prefix decoded by Utils.utfBytes2String followed by
		// the app id, so each app id gets its own names.
		return Utils.utfBytes2String(new byte[]{0x00, 0x02, 0x68, 0x63}, true) + iAppID;
	}

	/**
	 * Record name for the raw server parameters; the array is also the lock that keeps saving and
	 * reading them from overlapping.
	 */
	final static byte[] SERVER_PROPS_RMS_NAME = {0x4E, 0x50, 0x44, 0x5F, 0x31, 0x39, 0x39, 0x35, 0x30, 0x32};
	/**
	 * URL template whose [gid] and [pid] placeholders are filled in downloadServerParams__.
	 */
	final static byte[] SERVER_PROPS_URL = {0x68, 0x74, 0x74, 0x70, 0x3A, 0x2F, 0x2F, 0x6D, 0x2E, 0x68, 0x65, 0x72, 0x6F, 0x63, 0x72, 0x61, 0x66, 0x74, 0x2E, 0x63, 0x6F, 0x6D, 0x2F, 0x65, 0x78, 0x74, 0x65, 0x72, 0x6E, 0x61, 0x6C, 0x2F, 0x61, 0x70, 0x69, 0x2F, 0x67, 0x61, 0x6D, 0x65, 0x2F, 0x67, 0x65, 0x74, 0x5F, 0x63, 0x6F, 0x6E, 0x73, 0x74, 0x61, 0x6E, 0x74, 0x73, 0x3F, 0x67, 0x61, 0x6D, 0x65, 0x5F, 0x69, 0x64, 0x3D, 0x5B, 0x67, 0x69, 0x64, 0x5D, 0x26, 0x70, 0x72, 0x6F, 0x76, 0x5F, 0x69, 0x64, 0x3D, 0x5B, 0x70, 0x69, 0x64, 0x5D};

	public static final void downloadServerParams()
	{
		// Runs the download off the caller's thread; yield gives the new thread a chance to start.
		new Thread(new Runnable()
		{
			public void run()
			{
				downloadServerParams__();
			}
		}

		).start();

		Thread.yield();
	}

	/**
	 * True until the first attempt fails; each failure path then clears it and retries exactly
	 * once against the secondary server.
	 */
	private static boolean baseUrl = true;
	public static final void downloadServerParams__()
	{
		// On the retry pass (baseUrl false) a host substring is replaced first; then [gid] and
		// [pid] get the app and provider ids.
		String strReqURL = new String(SERVER_PROPS_URL);
		// fall back to the secondary server
		if (!baseUrl) strReqURL = strReqURL.replace("m.game-server.example", "r.game-server.example");
		strReqURL = Utils.stringReplace(strReqURL, new String[]{"[gid]", "[pid]"}, new String[]{"" + iAppID, "" + iProviderID});
		Utils.debug_print("downloadServerParams() URL: " + strReqURL, false);
		try
		{
			byte[] data = Utils.httpRequest(strReqURL, "GET", null);

			Utils.debug_print("   downloadServerParams() data: " + data, false);

			synchronized (SERVER_PROPS_RMS_NAME)
			{
				if (data != null) Utils.saveData(new String(SERVER_PROPS_RMS_NAME), data);
				else if (baseUrl)
				{
					// A null response on the first pass becomes one retry; the return skips
					// readServerParams here because the retry calls it itself.
					baseUrl = false;
					downloadServerParams__();
					return;
				}
			}

			// Debug only: prints each UTF string in the payload until EOF without changing any
			// state.
			if (MidletAppConfig.DEBUG && data != null)
			{
				if (MidletAppConfig.DEBUG) Utils.debug_print("   downloadServerParams() data size: " + data.length, false);
				if (data.length > 0)
				{
					int i = 0;
					try
					{
						DataInputStream is = new DataInputStream(new ByteArrayInputStream(data));
						while (true)
						{ Utils.debug_print("      downloadServerParams() item(" + (i++) + ")='" + is.readUTF() + '\'', false);}
					}
					catch (EOFException e) {}
					catch (Exception e) { Utils.debug_print("(1)      downloadServerParams() error" + data + e, true);}
				}
			}
			// Merges the data just saved into the global properties.
			readServerParams();
		}
		catch (Exception e)
		{
			Utils.debug_print("(2)      downloadServerParams() error " + e, true);
			try
			{
				// The failure goes to both analytics calls with the message and which server was
				// tried; errors while reporting are ignored so the retry below still runs.
				Application.SendAmplitudeEvent("srv_properties_failed", "err_msg=" + e.getMessage() + ";server=" + (baseUrl ? "primary" : "secondary") + ";", 0);
				DTDCustomEventParameters d2dParams = new DTDCustomEventParameters();
				d2dParams.add("err_msg", e.getMessage());
				d2dParams.add("server", (baseUrl ? "primary" : "secondary"));
				Application.SendD2DEvent("srv_properties_failed", d2dParams);
			}
			catch (Exception ee) {}
			if (baseUrl)
			{
				baseUrl = false;
				downloadServerParams__();
			}
		}
		finally
		{ globalPropInited = true; }
	}

	/**
	 * Set by the finally clause after every download attempt, whether it succeeded or not.
	 */
	public static boolean globalPropInited = false;

	public static final void readServerParams()
	{
		synchronized (SERVER_PROPS_RMS_NAME)
		{
			try
			{
				DataInputStreamEx params = Utils.loadData(new String(SERVER_PROPS_RMS_NAME));
				if (params != null)
				{
					Utils.debug_print("readServerParams(): found server params!", false);
					// No locale, range or string collection is given, so every "key: value" entry
					// overwrites the map; the map is then saved as a whole.
					readStream(params, null, null, null, false, false);
					saveGlobalProperties();
				}
			}
			catch (Exception e)
			{ Utils.debug_print("(3)      downloadServerParams() error " + e, true); }
		}

		try
		{
			// A server version code above AppCtrl.VERSION_CODE sets needProVers: 12 against 10
			// sets it, while 0 or a missing key leaves it as it was.
			int vrs = HCLib.getGlobalProperty("CURRENT_VERSION_CODE", 0);
			if (vrs != 0 && vrs > AppCtrl.VERSION_CODE) needProVers = true;
		}
		catch (Exception ex) {}
	}

	// -----------------------------------------------------------------------

	private static boolean bUTFReadMode = true;

	/**
	 * Read "key: value" strings from stream into the global properties
	 * @param localePfx - search string prefix
	 * @param firstToSkip - to skip previous props from
	 * @param lastToRead - to last needed string
	 */
	private final static void readStream(DataInputStream stream, String localePfx, String firstToSkip, String lastToRead, boolean add_if_not_found, boolean returnStrings)
	{
		if (MidletAppConfig.DEBUG) Utils.debug_print("Strings.readStream(" + stream + ", " + localePfx + ", " + firstToSkip + ", " + lastToRead + ", " + add_if_not_found + ", " + returnStrings + ")", false);

		// Reads entries until EOF in UTF mode, until readLineToEnd returns null otherwise, or
		// until lastToRead's key is reached, holding the GLOBAL_PROPS lock throughout.
		boolean skip = false, localeSkip;
		synchronized (GLOBAL_PROPS)
		{
			Vector strings = returnStrings ? new Vector() : null;

			String prop;
			int cp;
			String key, end;

			try
			{
				DataInputStreamEx istream = new DataInputStreamEx(stream);
				if (firstToSkip != null)
					skip = true;

				while (true)
				{
					prop = bUTFReadMode ? istream.readUTF() : istream.readLineToEnd();
					if (!bUTFReadMode && prop == null) break;

					// Entries without a colon are ignored.
					if ((cp = prop.indexOf(':')) == -1)
					{
						if (MidletAppConfig.DEBUG)
							Utils.debug_print("skip str " + prop, false);
						continue;
					}

					key = prop.substring(0, cp);
					// The value starts two characters after the colon: "speed: 40" gives key
					// "speed" and value "40".
					end = prop.substring(cp + 2, prop.length());
					if (MidletAppConfig.DEBUG)
						Utils.debug_print("    Strings found prop: " + key + '\t' + '=' + '\t' + end, false);

					localeSkip = false;
					// With a locale prefix, only keys ending in it are kept, with the prefix
					// removed: "_en" turns "title_en" into "title", while "title_de" is skipped.
					if (localePfx != null)
					{
						if (!key.endsWith(localePfx))
							localeSkip = true;
						else
							key = key.substring(0, key.length() - localePfx.length());
					}

					// props are skipped until firstToSkip is reached
					if (skip && firstToSkip.equals(key))
						skip = false;

					// The key equal to firstToSkip is the first one stored, because skip is
					// cleared before this check.
					if (!skip && !localeSkip)
					{
						GLOBAL_PROPS.put(key, end);

						if (strings != null)
							strings.addElement(end);
					}

					// Checked after storing, so lastToRead's own entry is kept unless it was
					// skipped.
					if (lastToRead != null && lastToRead.equals(key))
						break;
				}
			}
			catch (EOFException e)
			{
				//Exit properly.
			}
			catch (Exception e)
			{
				// Other errors end the read quietly and keep the entries stored so far.
				if (MidletAppConfig.DEBUG)
					Utils.debug_print("Strings.readStream", true, e);
			}
		}
	}

	public static final String getGlobalProperty(String key)
	{
		synchronized (GLOBAL_PROPS)
		{ return (String) GLOBAL_PROPS.get(key); }
	}

	public static final String getGlobalProperty(String key, String defaultVal)
	{
		String res = getGlobalProperty(key);
		if (res==null)
			return defaultVal;
		else
			return res;
	}

	public static int getGlobalProperty(String key, int defaultVal)
	{
		String res = getGlobalProperty(key);
		// Utils.str2int does the parsing and falls back to the default.
		return Utils.str2int(res, defaultVal);
	}

	public static long getGlobalProperty(String key, long defaultVal)
	{
		String res = getGlobalProperty(key);
		return Utils.str2long(res, defaultVal);
	}

	public static boolean getGlobalProperty(String key, boolean defaultVal)
	{
		String res = getGlobalProperty(key);
		// True only for the strings held in STR_1 and STR_TRUE; any other stored text gives false,
		// not the default.
		if (res==null)
			return defaultVal;
		else
			return STR_1.equals(res) || STR_TRUE.equals(res);
	}

	public static final void setGlobalProperty(String key, String value)
	{
		synchronized (GLOBAL_PROPS)
		{
			// A null value removes the key, so the getters then return their defaults.
			if (value == null) GLOBAL_PROPS.remove(key);
			else GLOBAL_PROPS.put(key, value);
		}
	}

	public static final void setGlobalProperty(String key, int value)
	{
		setGlobalProperty(key, ""+value);
	}

	public static final void setGlobalProperty(String key, long value)
	{
		setGlobalProperty(key, ""+value);
	}

	public static final void setGlobalProperty(String key, boolean value)
	{
		// Stored as the digit 1 or 0.
		setGlobalProperty(key, ""+(value ? 1 : 0));
	}

	public static final void saveGlobalProperties()
	{
		synchronized (GLOBAL_PROPS)
		{
			if (MidletAppConfig.DEBUG) Utils.debug_print("saveGlobalProperties()...", false);
			try
			{
				// Record layout: an XInt count, then a key and a value as XUTF strings for each
				// entry; loadGlobalProperties reads it back in this order.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStreamEx out = new DataOutputStreamEx(baos);
				out.writeXInt(new XInt(GLOBAL_PROPS.size()));
				Enumeration keys = GLOBAL_PROPS.keys();
				String key = null;
				while (keys.hasMoreElements())
				{
					key = (String) keys.nextElement();
					out.writeXUTF(key);
					out.writeXUTF((String) GLOBAL_PROPS.get(key));
					if (MidletAppConfig.DEBUG) Utils.debug_print("\tGlobalProperty: " + key + '=' + GLOBAL_PROPS.get(key), false);
				}
				Utils.closeOutputStream(out);
				Utils.saveData(getRSName() + new String(GLOBAL_PROPS_RMS_SUFFIX), baos.toByteArray());
			}
			catch (Exception e)
			{ if (MidletAppConfig.DEBUG) Utils.debug_print("HCLib.saveGlobalProperties() error", true, e); }
		}
	}

	private static final void loadGlobalProperties()
	{
		synchronized (GLOBAL_PROPS)
		{
			if (MidletAppConfig.DEBUG) Utils.debug_print("loadGlobalProperties()...", false);
			try
			{
				DataInputStreamEx in = Utils.loadData(getRSName() + new String(GLOBAL_PROPS_RMS_SUFFIX));

				// The map is cleared only after loadData returns, so a failing load keeps the
				// current entries; a read error part way through leaves only the entries read so
				// far.
				GLOBAL_PROPS.clear();
				XInt size = in.readXInt();
				for (int i = 0; i < size.get(); i++)
				{
					String key = in.readXUTF();
					String value = in.readXUTF();
					GLOBAL_PROPS.put(key, value);
					if (MidletAppConfig.DEBUG) Utils.debug_print("\tGlobalProperty: " + key + '=' + value, false);
				}
				Utils.closeInputStream(in);
			}
			catch (Exception e)
			{
				if (MidletAppConfig.DEBUG) Utils.debug_print("HCLib.loadGlobalProperties() - RECORD NOT FOUND!", false);
			}
		}
	}

	// ----- ACTIONS --------------------------------------------------------------
	
	public static final void downloadActionsParams()
	{
		// The lock is held only while the download thread starts; parsing happens later on that
		// thread.
		synchronized (PROMOTION_INFO)
		{
			downloadPromotion();
		}
	}

        public static final boolean isPromotionExists()
	{
		return (PROMOTION_INFO.size()>0);
	}

	/**
	 * URL template whose bracketed placeholders are filled in downloadPromotion and
	 * reDownloadPromotion.
	 */
	private static final byte[] DEFAULT_PROMOTION_URL = {0x68, 0x74, 0x74, 0x70, 0x3A, 0x2F, 0x2F, 0x61, 0x64, 0x76, 0x2E, 0x68, 0x65, 0x72, 0x6F, 0x63, 0x72, 0x61, 0x66, 0x74, 0x2E, 0x63, 0x6F, 0x6D, 0x2F, 0x65, 0x78, 0x74, 0x65, 0x72, 0x6E, 0x61, 0x6C, 0x2F, 0x61, 0x70, 0x69, 0x2F, 0x67, 0x65, 0x74, 0x5F, 0x6C, 0x61, 0x62, 0x65, 0x6C, 0x5F, 0x73, 0x61, 0x6C, 0x65, 0x73, 0x2F, 0x3F, 0x70, 0x6F, 0x72, 0x74, 0x3D, 0x5B, 0x70, 0x6F, 0x72, 0x74, 0x5D, 0x26, 0x70, 0x72, 0x6F, 0x64, 0x3D, 0x5B, 0x70, 0x72, 0x6F, 0x64, 0x5D, 0x26, 0x70, 0x72, 0x6F, 0x76, 0x3D, 0x5B, 0x70, 0x72, 0x6F, 0x76, 0x5D, 0x26, 0x67, 0x61, 0x6D, 0x65, 0x5F, 0x69, 0x64, 0x3D, 0x5B, 0x67, 0x69, 0x64, 0x5D, 0x26, 0x6C, 0x61, 0x6E, 0x67, 0x3D, 0x5B, 0x6C, 0x5D, 0x26, 0x61, 0x70, 0x69, 0x5F, 0x76, 0x65, 0x72, 0x73, 0x69, 0x6F, 0x6E, 0x3D, 0x5B, 0x61, 0x70, 0x69, 0x5F, 0x76, 0x5D, 0x26, 0x64, 0x65, 0x76, 0x69, 0x63, 0x65, 0x5F, 0x69, 0x64, 0x3D, 0x5B, 0x64, 0x69, 0x64, 0x5D, 0x26, 0x75, 0x73, 0x65, 0x72, 0x5F, 0x69, 0x64, 0x3D, 0x5B, 0x75, 0x69, 0x64, 0x5D, 0x26, 0x67, 0x61, 0x6D, 0x65, 0x5F, 0x76, 0x65, 0x72, 0x73, 0x69, 0x6F, 0x6E, 0x3D, 0x5B, 0x67, 0x5F, 0x76, 0x5D};

	/**
	 * Parsed promotions keyed by the item id as a decimal string, e.g. id 7 under "7".
	 */
	private static final Hashtable PROMOTION_INFO = new Hashtable();

	private static final void downloadPromotion()
	{
		Utils.debug_print("MonetizationProfile.downloadPromotion() ... ", false);
		new Thread()
		{
			public void run()
			{
				try {
					// Port, provider, app id, device id and app version come from state; product
					// is "0" and API version "1"; language and user id are left empty.
					String sURL = Utils.stringReplace(new String(DEFAULT_PROMOTION_URL),
							new String[] {"[port]", "[prod]", "[prov]", "[gid]", "[l]", "[api_v]", "[did]", "[uid]", "[g_v]" },
							new String[] {"" + iPortID, "0", "" + iProviderID, "" + iAppID, "",
									"1", getUrlEncodedDeviceID(), "", ""+strAppVersion}
					);
					
					Utils.debug_print("   MonetizationProfile.downloadPromotion() URL=" + sURL, false);
					dataAct = Utils.httpRequest(sURL, "GET", null);
					// The empty language passes the null check in parsePromotionXML.
					parsePromotionXML(dataAct, "");
				} catch (Throwable t) {
					// Any failure leaves the same state as empty data: flags set, promotions
					// cleared and data dropped.
					Utils.debug_print("   MonetizationProfile.downloadPromotion() error", true, t);
					actInited = true;
					actNeedData = true;
					PROMOTION_INFO.clear();
					dataAct = null;
				}
			}
		} .start();

		Thread.yield();
	}

       /**
        * Last promotion payload; parsePromotionXML drops it on empty or failing input.
        */
       static byte[] dataAct = null;
       /**
        * Set after every parse attempt, whether it succeeded or failed.
        */
       public static boolean actInited = false;
       /**
        * Set by reDownloadPromotion when the fresh data looks different.
        */
       public static boolean needToReInitAct = false;
       public static boolean actNeedData = false;
       /**
        * True while a refresh thread is running.
        */
       private static volatile boolean resumeActionsParamsProc = false;

       public static final void resumeActionsParams()
       {
               // A refresh starts only after the first parse, with no re-parse pending and none
               // already running.
               if (actInited && !needToReInitAct && !resumeActionsParamsProc)
               {
                       resumeActionsParamsProc = true;
                       reDownloadPromotion();
               }
       }

       private static final void reDownloadPromotion()
       {
               Utils.debug_print("MonetizationProfile.reDwnloadPromotion() ... ", false);
               new Thread()
               {
                       public void run()
                       {
                               try {
                                       String sURL = Utils.stringReplace(new String(DEFAULT_PROMOTION_URL),
                                                       new String[] {"[port]", "[prod]", "[prov]", "[gid]", "[l]", "[api_v]", "[did]", "[uid]", "[g_v]" },
                                                       new String[] {"" + iPortID, "0", "" + iProviderID, "" + iAppID, "",
                                                                       "1", getUrlEncodedDeviceID(), "", ""+strAppVersion}
                                       );

                                       Utils.debug_print("   MonetizationProfile.downloadPromotion() URL=" + sURL, false);
                                       byte[] tmpAct = Utils.httpRequest(sURL, "GET", null);
                                       // new data of a different size means the promotions must be re-parsed
                                       if (tmpAct != null)
                                       {
                                               // Only presence and byte length are compared: 1200
                                               // old against 1250 new bytes flags a re-parse, equal
                                               // lengths do not, and a null response changes
                                               // nothing.
                                               if (dataAct == null) needToReInitAct = true;
                                               else if (tmpAct.length != dataAct.length) needToReInitAct = true;
                                       }
                                       // dataAct is replaced only when flagged;
                                       // reInitActionsParams does the parsing.
                                       if (needToReInitAct) dataAct = tmpAct;
                               } catch (Throwable t) {
                                       Utils.debug_print("   MonetizationProfile.reDownloadPromotion() error", true, t);
                               }
                               // Cleared after success or failure, so the next resume can start
                               // another refresh.
                               resumeActionsParamsProc = false;
                       }
               } .start();

               Thread.yield();
       }

		public static final void reInitActionsParams()
		{
			synchronized (PROMOTION_INFO)
			{
				parsePromotionXML(dataAct, "");
			}
		}

        private static final int PROMOTION_INFO_API_VERSION = 1;

	/**
	 * A null device id becomes an empty string before URL encoding.
	 */
	static final String getUrlEncodedDeviceID()
        {
		String v = Utils.getDeviceID();
		return Utils.urlEncode((v==null) ? "" : v);
        }

	/**
	 * One promotion item: the raw text plus the type and percentage that setText derives from it.
	 */
	public static class PromotionInfo
	{
		String text;
		int actiaType;
		int actiaProc;

		PromotionInfo() { text = null; actiaType = actiaProc = 0; }
		PromotionInfo(String txt) { text = txt;  actiaType = actiaProc = 0; };
		public String getText() { return text; }
		/**
		 * A leading "-" sets type 1; "+N" or "+N%" with N above 0 sets type 2 and proc N, so
		 * "+25%" gives type 2 and proc 25. Text such as "+x" or "+0" leaves both at their earlier
		 * values.
		 */
		public void setText(String txt)
		{
			text = txt;

			if (text == null) return;
			
			if (text.startsWith("-") || text.startsWith("+"))
			{
				if (text.startsWith("-")) actiaType = 1;
				else if (text.startsWith("+"))
				{
					String tmp = text.substring(1, text.length());
					if (tmp.endsWith("%")) tmp = tmp.substring(0, tmp.length()-1);

                                        int q = 0;
                                        try {q = Integer.parseInt(tmp);}
                                        catch (Exception ex) {}
					if (q > 0)
					{
						actiaType = 2;
						actiaProc = q;
					}
				}
			}
		}
	}

	/**
	 * Rebuilds PROMOTION_INFO from the XML under the class lock, so the download thread and
	 * reInitActionsParams never parse at the same time.
	 */
	private static final synchronized void parsePromotionXML(byte[] sxml, String language)
	{
		Utils.debug_print("MonetizationProfile.parsePromotionXML(" + sxml + ", " + language + ")...", false);

		// Null or empty data, or a null language, resets the state instead of parsing.
		if (sxml==null || sxml.length<=0 || language==null)
		{
			actInited = true;
			actNeedData = true;
			PROMOTION_INFO.clear();
			dataAct = null;
			return;
		}

		PROMOTION_INFO.clear();

		try
		{
			KXmlParser kml = new KXmlParser();
			kml.setInput(new ByteArrayInputStream(sxml), null);

			int eventType;
			PromotionInfo a = null;
                        int _id = -1;

			// An item tag starts a new PromotionInfo with its id attribute, or -1 if that is
			// missing or not a number; a text tag fills it; other tags are passed over.
			while ((eventType = kml.next()) != XmlPullParser.END_DOCUMENT)
			{
                            String tagName = kml.getName();

				if (eventType == XmlPullParser.START_TAG)
				{
                                    if ("items".equals(tagName))
                                    {}
                                    else if ("item".equals(tagName))
                                    {
                                        _id = Utils.str2int(kml.getAttributeValue(null, "id"), -1);
                                        a = new PromotionInfo();
                                        Utils.debug_print("...MonetizationProfile.parsePromotionXML() got ITEM, id=" + _id, false);
                                    }
                                    else if ("text".equals(tagName))
                                    {
                                        a.setText(kml.nextText());
                                        Utils.debug_print("......MonetizationProfile.parsePromotionXML() text=" + a.text, false);
                                    }
                                    else if ("resources".equals(tagName))
                                    {}
                                    else if ("img".equals(tagName))
                                    {
                                    }
					else if ("promo-actions".equals(tagName))
					{}
				}
				else if (eventType == XmlPullParser.END_TAG)
				{
                                    // At the item's end tag it is stored only with a non-negative
                                    // id and a nonzero type; e.g. id 7 with text "-" is stored
                                    // under "7" with type 1, while items whose text set no type
                                    // are dropped.
                                    if ("item".equals(tagName))
                                    {
                                        if (a != null && _id >= 0 && a.actiaType > 0)
                                        {
                                            PROMOTION_INFO.put(""+_id, a);
                                        }
                                        a = null; _id = -1;
                                    }
				}
			}
			// Both flags are set after a complete parse, as on the failure paths.
			actInited = true;
			actNeedData = true;
			
		}
		catch (Exception e)
		{
                        Utils.debug_print("ServerArticles.parse() error", true, e);
			actInited = true;
			actNeedData = true;
			PROMOTION_INFO.clear();
			dataAct = null;
		}

	}

	public static final int getActiaType(int _id)
	{
		// Unknown ids give type 0.
		Object o = PROMOTION_INFO.get(""+_id);
		if (o == null) return 0;
		return ((PromotionInfo) o).actiaType;
	}

	public static final int getActiaProc(int _id)
	{
                Object o = PROMOTION_INFO.get(""+_id);
		if (o == null) return 0;
		return ((PromotionInfo) o).actiaProc;
	}

	public static final String getPromotionInfo(int _id)
	{
		Object o = PROMOTION_INFO.get(""+_id);
		// Unknown ids give null text.
		if (o == null) return null;
		return ((PromotionInfo) o).getText();
	}

	/**
	 * Called by update with the milliseconds elapsed since the previous frame.
	 */
	private static final void updateProc(long elapsedTime)
        {
        }
}
