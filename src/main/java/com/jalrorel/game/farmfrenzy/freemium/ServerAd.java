/*
 * Downloads, caches and animates advertising banners of two kinds, simple and fullscreen, with one
 * controller instance per kind held in a static slot. The first init for a kind creates its
 * controller and starts a thread running run(). On the first run in the process, run() fetches XML
 * from a URL template, parses slides and touch regions into Banner objects and saves them; on
 * later runs it reads the saved copy. The game must call update() repeatedly. Each call drives
 * process() on every playing controller, which handles a pending touch, rotates banners, steps the
 * hidden/move/shown state machine and repositions the window. Static accessors take the per-kind
 * SYNC lock, and touch points arrive through onResult from the window that process opened.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml2.io.KXmlParser;

/**
 * Runnable provides the background load in run(); OnResultListener lets the shown window hand
 * touch points back through onResult.
 */
public class ServerAd implements Runnable, OnResultListener {
	/**
	 * Значения для 2 параметра функции init
	 */
	public static final int		AD_MOVE_TYPE_FROM_TOP		= 0;
	/**
	 * Значения для 2 параметра функции init
	 */
	public static final int		AD_MOVE_TYPE_FROM_BOTTOM	= 1;
	/**
	 * Значения для 2 параметра функции init
	 */
	public static final int		AD_MOVE_TYPE_FROM_LEFT_TOP	= 2;
	/**
	 * Значения для 2 параметра функции init
	 */
	public static final int		AD_MOVE_TYPE_FROM_LEFT_BOTTOM	= 3;
	/**
	 * Значения для 2 параметра функции init
	 */
	public static final int		AD_MOVE_TYPE_FROM_RIGHT_TOP		= 4;
	/**
	 * Значения для 2 параметра функции init
	 */
	public static final int		AD_MOVE_TYPE_FROM_RIGHT_BOTTOM	= 5;


	/**
	 * Значения для 3 параметра функции init
	 */
	public static final int		AD_ALIGN_LEFT				= 0;
	/**
	 * Значения для 3 параметра функции init
	 */
	public static final int		AD_ALIGN_RIGHT				= 1;
	/**
	 * Значения для 3 параметра функции init
	 */
	public static final int		AD_ALIGN_CENTER				= 2;


	/**
	 * Banner types double as indexes into SYNC, SYNC_TREAD, DOWNLOADED, BANNER_CONROLLERS,
	 * DEFAULT_URLS and SERVER_API_VERSIONS, so they must stay 0 and 1 (BANNER_TYPE_QTY is 2).
	 */
	public static final int		BANNER_TYPE_SIMPLE			= 0;
	public static final int		BANNER_TYPE_FULLSCREEN		= 1;


	/**
	 * Sent to the init listener's onResult: SHOW right after a window is opened, HIDE right after
	 * one is closed.
	 */
	public static final Object	ON_BANNER_SHOW				= new Integer(0);
	public static final Object	ON_BANNER_HIDE				= new Integer(1);


	/**
	 * Per-instance settings that setParams overwrites on every init; the defaults equal what the
	 * five-argument init passes. Show and hide times are seconds and are multiplied by 1000 where
	 * they are compared.
	 */
	private int					AD_MOVE_TYPE				= AD_MOVE_TYPE_FROM_LEFT_TOP;
	private int					AD_ALIGN					= AD_ALIGN_CENTER;
	private long				AD_SHOW_TIME				= 5;
	private long				AD_HIDE_TIME				= 1;
	private int					AD_MOVE_SPEED				= 1;
	private int					AD_MOVE_ACCELERATION		= 5;
	private boolean				AD_HORIZONTAL_MOVE_BACK		= false;
	private boolean				AD_SINGLE_BANNER_KEEP		= true;


	private int					bannerType					= -1;


	private OnResultListener	eventListener				= null;


	/**
	 * State machine cycle: HIDDEN waits, MOVE_2_SHOW slides in, SHOWN waits, MOVE_2_HIDE slides
	 * out, then back to HIDDEN.
	 */
	private static final int	IMG_STATE_HIDDEN			= 0;
	private static final int	IMG_STATE_SHOWN				= 1;
	private static final int	IMG_STATE_MOVE_2_SHOW		= 2;

	private static final int	IMG_STATE_MOVE_2_HIDE		= 3;
	private int					imgState					= IMG_STATE_HIDDEN;
	private static final int	X				= 0;

	private static final int	Y				= 1;

	private static final int	W				= 2;

	private static final int	H				= 3;
	/**
	 * Current banner position and size, indexed by X, Y, W, H; the array is also the lock that
	 * process and a re-init take, so settings never change in the middle of a frame.
	 */
	private final int[]			iiImgBounds					= new int[] { 0, 0, 0, 0 };				// x, y, w, h
	/**
	 * Offsets added to the bounds every time the window is placed or compared in showBanner and
	 * move.
	 */
	private int					iImgDrawDX					= 0;
	private int					iImgDrawDY					= 0;
	/**
	 * Start of the current wait; next(), a finished move and stop reset it. play sets it to 0 so
	 * the first hide delay counts as already elapsed.
	 */
	private long				lImgTime					= 0;
	/**
	 * Step applied this frame, and the growing acceleration term it is derived from (see
	 * processStateMove).
	 */
	private long				iDeltaCurrentMove			= 0;
	private long				iDeltaCurrentMoveA			= 0;
	/**
	 * Coordinate on the move axis where the slide-in ends, and where the slide-out ends; both are
	 * set by prepareMove.
	 */
	private int					iImgMoveTarget				= 0;
	private int					iImgMoveTargetBack			= 0;
	private int					iImgMoveAxis				= 0;
	private boolean				bImgMoveForward				= false;
	/**
	 * Soft stop request: the current banner slides out, then playback ends instead of advancing.
	 */
	private boolean				bForceStop					= false;
	private boolean				bPlay						= false;
	/**
	 * When play began; a fullscreen play with no loaded banners stops once
	 * FULLSCREEN_BANNER_LOAD_TIMEOUT has passed since then.
	 */
	private long				lPlayStartTime				= 0;
	/**
	 * Banner count recorded at load; the banners vector itself can shrink when an image fails to
	 * load.
	 */
	private int					iInitialBannersQty			= 0;
	/**
	 * Number of pending advances; next(), play and failed images add to it and rotate consumes all
	 * of them at once.
	 */
	private int					iPrepareNext				= 0;
	/**
	 * Set by onResult from the window callback, read and cleared at the start of the next process
	 * call.
	 */
	private int[]				touchPoint					= null;

	private Vector				banners						= null;
    private WindowController curWindow = null;
    private Banner curBanner = null;
	private int					curBannerIndex				= -1;
	private int					iShownTimes					= 0;
	/**
	 * Width and height from the slideshow tag, or -1 each when absent or unparsable; passed to
	 * every AsyncImage that parse creates.
	 */
	private final int[]			declaredSlideSize			= new int[] { -1, -1 };
	
	/**
	 * Maps a banner ID string to its show count, also kept as a string; processStatistic flushes
	 * and clears it.
	 */
	private final Hashtable		STATISTIC					= new Hashtable();


	private static final long	FULLSCREEN_BANNER_LOAD_TIMEOUT	= 5000;
	/**
	 * SYNC[type] guards one controller's play state; SYNC_TREAD[type] makes runs of run() for the
	 * same type execute one after another.
	 */
	private static final Object[] SYNC			= new Object[2];										// 0 - simple ad, 1 - fullscreen ad
	private static final Object[] SYNC_TREAD			= new Object[2];										// 0 - simple ad, 1 - fullscreen ad
	private static final byte[]	DEFAULT_URL_OLD				= {};
	private static final byte[]	DEFAULT_URL_SIMPLE			= {};
	private static final byte[]	DEFAULT_URL_FULLSCREEN		= {};

	/**
	 * Static, so once a type has been fetched, a later init (for example after destroy) loads from
	 * storage instead of the network.
	 */
	private static final boolean[]			DOWNLOADED					= new boolean[ 2 ];									// if (true) - read from RMS, otherwise - requesting from server
	private static final ServerAd[]		BANNER_CONROLLERS			= new ServerAd[ 2 ];
	/**
	 * Request templates ordered by banner type; download substitutes the placeholders in them.
	 */
	private static final String[]			DEFAULT_URLS				= new String[] { new String(DEFAULT_URL_SIMPLE), new String(DEFAULT_URL_FULLSCREEN) };

	private static final int	SERVER_API_VERSION_FULLSCREEN	= 1;

	private static final int	SERVER_API_VERSION_SIMPLE		= 2;
	/**
	 * Ordered by banner type: simple sends version 2 and fullscreen sends version 1.
	 */
	private static final int[]					SERVER_API_VERSIONS			= new int[] { SERVER_API_VERSION_SIMPLE, SERVER_API_VERSION_FULLSCREEN };
	/**
	 * Set by the first init and not cleared by destroy; until it is set, update and destroy return
	 * at once.
	 */
	private static boolean						bInited						= false;

	private static final int					BANNER_TYPE_QTY								= 2;

	private static final String	ATTR_WIDTH					= "width";
	private static final String	ATTR_HEIGHT					= "height";
	private static final String	ATTR_ID						= "";
	private static final String	ATTR_X						= "";
	private static final String	ATTR_Y						= "";
	private static final String	ATTR_SRC					= "src";
	private static final String	ATTR_SRC_DAT				= "";
	private static final String	ATTR_TIMESTAMP				= "timestamp";
	private static final String	ATTR_GAMEID					= "game_id";
	private static final String	ATTR_BANNERID				= "banner_id";
	private static final String	ATTR_LINK					= "link";
	private static final String	TAG_REGION					= "region";
	private static final String	TAG_SLIDE					= "slide";
	private static final String	TAG_SLIDESHOW				= "slideshow";
	/**
	 * Part of every storage record name, and also the lock that load, save and deleteAllCache
	 * share.
	 */
	private static final String	RMS_SUFFIX					= new String(
			new byte[] {});

	static {
		// Creates the two lock objects per type before any init can use them.
		for (int i = 0; i < 2; i++) {
			SYNC[i] = new Object();
			SYNC_TREAD[i] = new Object();
		}

		// Stops class loading if a per-type table does not have exactly two entries.
		if (DEFAULT_URLS.length != 2 || SERVER_API_VERSIONS.length != 2)
			throw new RuntimeException("SAD dev err!");
	}


	/**
	 * 
	 * @param bannerType
	 *            - BANNER_TYPE_SIMPLE или BANNER_TYPE_FULLSCREEN
	 * @param movetype
	 *            - константы AD_MOVE_TYPE_ (флаг влияет также на расположение
	 *            баннеров типа BANNER_TYPE_FULLSCREEN)
	 * @param align
	 *            - константы AD_ALIGN_
	 * @param param5
	 *            - зарезервировано
	 * @param param6
	 *            - зарезервировано
	 */
	public static final void init(int bannerType, int movetype, int align,
			int param5, int param6) {
		// Defaults: shown 5 s, hidden 1 s, speed 1, acceleration 5, no horizontal move back, and a
		// single banner kept on screen.
		init(bannerType, movetype, align, 5, 1, 1, 5, false, true, param5,
				param6);
	}

	public static final void init(final int bannerType, final int movetype,
			final int align, final long showTimeSeconds,
			final long hideTimeSeconds, final int moveSpeed,
			final int moveAcceleration, final boolean login_move_back,
			final boolean singleBannerKeep, final int patam9, final int param10) {
		init(bannerType, movetype, align, showTimeSeconds, hideTimeSeconds,
				moveSpeed, moveAcceleration, login_move_back, singleBannerKeep,
				patam9, param10, null);
	}

	public static final void init(final int bannerType, final int movetype,
			final int align, final long showTimeSeconds,
			final long hideTimeSeconds, final int moveSpeed,
			final int moveAcceleration, final boolean login_move_back,
			final boolean singleBannerKeep, final int patam9,
			final int param10, final OnResultListener eventListener) {
		synchronized (SYNC[bannerType]) {
			if( MidletAppConfig.DEBUG ) {
				Utils.debug_print("ServerAd.init(" + bannerType + ", " + movetype + ", " + align + ", " + patam9 + ", "
						+ param10 + ", " + eventListener + ")", false );
				
				if (isInited(bannerType))
					Utils.debug_print("ServerAd.init !!! REINIT !!! banner_type="+bannerType, false );
			}

			if (bannerType < 0 || bannerType >= BANNER_TYPE_QTY)
				return;

			// Re-init only replaces settings; the loaded banners, the current state and the
			// running thread are kept.
			if (isInited(bannerType)) {
				synchronized (BANNER_CONROLLERS[bannerType].iiImgBounds) {
					BANNER_CONROLLERS[bannerType].setParams(bannerType,
							movetype, align, showTimeSeconds, hideTimeSeconds,
							moveSpeed, moveAcceleration, login_move_back,
							singleBannerKeep, patam9, param10, eventListener);
				}
			} else {
				// First init for this type: until the started thread publishes banners, process
				// finds none and does nothing for a simple banner.
				BANNER_CONROLLERS[bannerType] = new ServerAd(bannerType,
						movetype, align, showTimeSeconds, hideTimeSeconds,
						moveSpeed, moveAcceleration, login_move_back,
						singleBannerKeep, patam9, param10, eventListener);
				bInited = true;

                new Thread( BANNER_CONROLLERS[ bannerType ] ).start();
			}
		}

		Utils.sleep( 5 );
	}

	/**
	 * Кол-во загруженных баннеров
	 * 
	 * @param bannerType
	 * @return
	 */
	public static final int getBannersQty(int bannerType) {
		// Returns 0 before init; after loading it reports the initial count even if failed images
		// were later removed.
		int ret = 0;

		synchronized (SYNC[bannerType]) {
			if (isInited(bannerType))
				ret = BANNER_CONROLLERS[bannerType].iInitialBannersQty;
		}

		return ret;
	}

	/**
	 * Геометрия изображения баннера, взятая из тэга slideshow ({-1, -1}, если
	 * не задана)
	 * 
	 * @param bannerType
	 * @return
	 */
	public static final int[] getImagesSize(int bannerType) {
		// Returns a new array so callers cannot change the stored size.
		synchronized (SYNC[bannerType]) {
			ServerAd ad = BANNER_CONROLLERS[bannerType];

			if (ad == null)
				return new int[] { -1, -1 };
			else
				return new int[] { ad.declaredSlideSize[0],
						ad.declaredSlideSize[1] };
		}
	}


	private ServerAd(final int bannerType, final int movetype, final int align,
					 final long showTimeSeconds, final long hideTimeSeconds, final int moveSpeed,
					 final int moveAcceleration, final boolean login_move_back, final boolean singleBannerKeep, final int param9, final int param10,
					 final OnResultListener eventListener) {

		super();

		setParams(bannerType, movetype, align, showTimeSeconds, hideTimeSeconds,
				moveSpeed, moveAcceleration, login_move_back, singleBannerKeep,
				param9, param10, eventListener);
	}


	/**
	 * Assigns settings only; it does not reset the state machine, so new timings take effect at
	 * the next wait or move.
	 */
	private final void setParams(int bannerType, int movetype, int align,
								 long showTimeSeconds, long hideTimeSeconds, int moveSpeed,
								 int moveAcceleration, boolean login_move_back, boolean singleBannerKeep,
								 int param9, int param10, OnResultListener eventListener) {

		this.bannerType = bannerType;
		AD_MOVE_TYPE = movetype;
		AD_ALIGN = align;
		AD_SHOW_TIME = showTimeSeconds;
		AD_HIDE_TIME = hideTimeSeconds;
		AD_MOVE_SPEED = moveSpeed;
		AD_MOVE_ACCELERATION = moveAcceleration;
		AD_HORIZONTAL_MOVE_BACK = login_move_back;
		AD_SINGLE_BANNER_KEEP = singleBannerKeep;
		this.eventListener = eventListener;
	}

	private static final boolean isInited(int bannerType) {
		return BANNER_CONROLLERS[bannerType] != null;
	}

	/**
	 * Schedules one advance for rotate and restarts the timer that the following hidden wait
	 * measures.
	 */
	private final void next() {
		synchronized (SYNC[bannerType]) {
			lImgTime = System.currentTimeMillis();
			iPrepareNext++;
		}
	}

	/**
	 * Only acts while playing. With banners loaded, each call handles one touch, rotates, steps
	 * the state machine, then moves the window. Without banners, only a fullscreen play is
	 * checked: started at t=0 and still empty at t=5001 ms, it is stopped.
	 */
	private void process() {
		if ( !bPlay )
			return;


		if ( banners != null && banners.size() > 0 ) {
			synchronized ( iiImgBounds ) {
				// Copied and cleared first so each touch is handled exactly once, even if the
				// handling below throws.
				int[] _p = touchPoint;
				if ( _p != null ) {
					touchPoint = null;

					final Banner pBanner = curBanner;

					if ( bPlay && !bForceStop && pBanner != null && _p != null &&
							_p.length == 2 ) {
						Banner.Region touchR = pBanner.getPointRegion( _p[ X ], _p[ Y ] );

						if ( MidletAppConfig.DEBUG )
							Utils.debug_print( "   ServerAd.getPointRegion(" + _p[
									X ] + ", " + _p[ Y ] + "): " + touchR, false );

						if ( touchR != null && touchR.url != null ) {
							final String url = touchR.url;

							// Links carrying the HCLib protocol prefix are commands rather than
							// web pages; only "close" is acted on, as a soft stop so the banner
							// slides out.
							if ( url.startsWith( HCLib.HCSDK_URL_PROTOCOL ) ) {
								try {
									String method = url.substring( HCLib
											.HCSDK_URL_PROTOCOL.length() );

									if ( "close".equals( method ) )
										stop( false );
								} catch ( Exception e ) {
									e.printStackTrace();
								}
							} else {
								// Tracking ID is the banner ID, plus ",regionID" when the touched
								// region has one, e.g. banner "12" and region "3" give "12,3".
								String sID_External = pBanner.ID + "";

								try {
									if ( touchR.ID != null )
										sID_External = sID_External + "," + touchR.ID;
								} catch ( Exception e ) {
									e.printStackTrace();
								}

								Utils.track( new String( new byte[]{} ), sID_External );
								try {
									// Failures to open the link are ignored; a fullscreen banner
									// is then closed immediately.
									AppCtrl.midlet.platformRequest( url );
								}
								catch (Exception e) {

								}
								if ( bannerType == BANNER_TYPE_FULLSCREEN )
									stop( true );
							}
						}
					}
				}

				// Rotation runs before the state step, so a newly shown banner enters the state
				// step parked off-screen in HIDDEN and waits there for its image.
				rotate();

				try {
					synchronized ( SYNC[ bannerType ] ) {
						if ( bPlay )
							switch ( imgState ) {
                                case IMG_STATE_HIDDEN: {
                                    processStateHidden();
                                }
								break;
                                case IMG_STATE_SHOWN: {
                                    processStateShown();
                                }
								break;
                                case IMG_STATE_MOVE_2_SHOW: {
                                    processStateMove(true);
                                }
								break;
                                case IMG_STATE_MOVE_2_HIDE: {
                                    processStateMove(false);
                                }
								break;
							}
					}
				} catch ( Exception e ) {
					e.printStackTrace();
				}

				// Runs after the state step so the window follows the bounds just computed.
				move();

				return;
			}
		}

		if( bannerType == BANNER_TYPE_FULLSCREEN )
		{
			synchronized( SYNC[ bannerType ] ) 
			{
				if( bPlay )
				{
					long now = System.currentTimeMillis();
					long delta = Math.abs( now - lPlayStartTime );
					
					if( delta > FULLSCREEN_BANNER_LOAD_TIMEOUT )
					{
						stop( true );
						
						if( MidletAppConfig.DEBUG )
							Utils.debug_print( "   ServerAd.process BANNER_TYPE_FULLSCREEN timeout!!!", false );
					}
				}
			}
		}
	}

	/**
	 * A current banner whose image failed is removed and counts as one advance; if none remain,
	 * nothing is shown. The index then advances once per pending step modulo the size, e.g. index
	 * 2, size 3, two pending gives 0 and then 1.
	 */
	private final void rotate() {
		try {
			if( curBanner != null && curBanner.image.isLoadingError() ) {
				banners.removeElement( curBanner );
				
				if( banners.size() == 0 )
					return;
				
				iPrepareNext++;
			}
		} catch( Throwable e ) {
			e.printStackTrace();
		}
		
		if( iPrepareNext > 0 )
		{
			// Closes the old window and unloads its image before the next banner is chosen.
			hideCurrentBanner();

			do
			{
				curBannerIndex = ( ++curBannerIndex ) % banners.size();
			}
			while( --iPrepareNext > 0 );

			// During a soft stop or after play ended, pending advances are consumed but no banner
			// is shown.
			if( bPlay && !bForceStop )
				showBanner( (Banner)banners.elementAt( curBannerIndex ) );
		}
	}

	/**
	 * HIDE is reported only when a window was actually open.
	 */
	private final void hideCurrentBanner() {
		synchronized (SYNC[bannerType]) {
			if (curWindow != null) {
				curWindow.close();
				curWindow = null;

				if (eventListener != null)
					eventListener.onResult(ON_BANNER_HIDE);
			}

			if (curBanner != null) {
				if (curBanner.image != null)
					curBanner.image.unload();

				curBanner = null;
			}
		}
	}

	/**
	 * вызов только из process
	 * 
	 * @param newBanner
	 */
	private final void showBanner(Banner newBanner) {

		// For fullscreen, the show time is stored in preferences, which starts the 12-hour gap
		// that EnableFullBann enforces.
		iShownTimes++;

		if( bannerType == BANNER_TYPE_FULLSCREEN )
			PosmotreliFullBann();
		
		curBanner = newBanner;

		// Starts loading; processStateHidden waits until the image reports ready before it starts
		// the slide-in.
		curBanner.image.load();

		// Parks the window far off-screen until prepareMove computes the real start point.
		iiImgBounds[ Y ] = -11000;
		iiImgBounds[ X ] = -11000;
		

		GUI gui = HCLib.getGUI();
		
		// Anchor 20 is TOP|LEFT; this instance is passed as the listener so touches come back
		// through onResult.
		curWindow = gui.showAnimation(curBanner.image, 
				iImgDrawDX + iiImgBounds[X], iiImgBounds[Y] + iImgDrawDY, 
				20 /* TOP | LEFT */, bannerType == BANNER_TYPE_FULLSCREEN, this, null);
		
		// SHOW is reported only when the GUI returned a window.
		if(curWindow != null) {
			if (eventListener != null) {
				eventListener.onResult( ON_BANNER_SHOW );
			}
		}

		// the same built-in statistic
		STATISTIC.put( "" + curBanner.ID, "" + ( ( Utils.str2int(
				(String)STATISTIC.get( "" + curBanner.ID ), 0 ) ) + 1 ) );
	}

	/**
	 * Repositions and refreshes only when the computed position differs from the window's, so a
	 * resting banner is not redrawn every frame.
	 */
	private final void move() {
		// move

		if ( curWindow != null &&
				( curWindow.getX() != ( iImgDrawDX + iiImgBounds[ X ] ) || curWindow.getY() != ( iiImgBounds[ Y ] + iImgDrawDY ) ) ) {
			curWindow.setPosition(iImgDrawDX + iiImgBounds[X],
					iiImgBounds[Y] + iImgDrawDY,
					20 /* TOP | LEFT */);
			curWindow.refresh();
		}
	}

	/**
	 * Fullscreen play is refused within 12 hours of the last fullscreen show. Calling it while
	 * already playing only cancels a soft stop. A fresh start queues one advance and zeroes the
	 * timer, so the first banner slides in as soon as its image is ready.
	 */
	private final void play() {
		synchronized (SYNC[bannerType]) {
			
			if( bannerType == BANNER_TYPE_FULLSCREEN )
			{
				if( !EnableFullBann() )
					return;
			}
			
			bForceStop = false;

			if ( !bPlay ) {
				lPlayStartTime = System.currentTimeMillis();
				bPlay = true;

				iPrepareNext++;

				lImgTime = 0;
			}
		}
	}

	/**
	 * true hides at once and resets the state machine; false sets a soft stop, and the banner then
	 * slides out through the state machine.
	 */
	private final void stop( final boolean immediate ) {
		synchronized ( SYNC[ bannerType ] ) {
			if ( immediate ) {
				imgState = IMG_STATE_HIDDEN;
				bPlay = false;

				hideCurrentBanner();
				touchPoint = null;

				lImgTime = 0;
			}
			else {
				bForceStop = true;
			}
		}
	}

	/**
	 * Flushes statistics, closes the window and unloads every banner image, ignoring failures per
	 * image, then drops the list.
	 */
	private final void destroyInstance() {
		synchronized (SYNC[bannerType]) {
			processStatistic();

			hideCurrentBanner();

			if (banners != null) {
				for (int i = 0; i < banners.size(); i++) {
					try {
						((Banner) banners.elementAt(i)).image.unload();
					} catch (Exception e) {
					}
				}
				banners = null;
			}
		}
	}

	/**
	 * Leaves HIDDEN only when the hide time has elapsed and the current image is ready, e.g.
	 * AD_HIDE_TIME 1 means at least 1000 ms since lImgTime.
	 */
	private final void processStateHidden() {
		if (Math.abs(System.currentTimeMillis() - lImgTime) >= (AD_HIDE_TIME * 1000L)
				&& curBanner != null && curBanner.image.isReady()) {
			prepareMove(curBanner.image);
			iDeltaCurrentMoveA = 0;
			imgState = IMG_STATE_MOVE_2_SHOW;
		}
	}

	/**
	 * Starts the slide-out when the show time has elapsed and there is more than one banner or
	 * keeping is off, or at once on a soft stop. A single banner with AD_SINGLE_BANNER_KEEP stays
	 * up until stopped.
	 */
	private final void processStateShown() {

		// if time is out or the banner was forced to stop
		if ((Math.abs(System.currentTimeMillis() - lImgTime) >= (AD_SHOW_TIME * 1000L) && ((banners
				.size() > 1) || !AD_SINGLE_BANNER_KEEP))
				|| bForceStop) {
			iImgMoveTarget = iImgMoveTargetBack;

			// A soft-stopped simple banner keeps its current acceleration, so it leaves faster;
			// every other case restarts from rest.
			if (!bForceStop || bannerType == BANNER_TYPE_FULLSCREEN)
				iDeltaCurrentMoveA = 0;

			// Vertical banners return the way they came. Horizontal ones reverse when
			// AD_HORIZONTAL_MOVE_BACK is set, otherwise they keep their direction and leave by the
			// opposite edge, e.g. FROM_LEFT exits to the right.
			switch (AD_MOVE_TYPE) {
				case AD_MOVE_TYPE_FROM_TOP:
					bImgMoveForward = false;
					break;
				case AD_MOVE_TYPE_FROM_BOTTOM:
					bImgMoveForward = true;
					break;
				default:
					if (AD_HORIZONTAL_MOVE_BACK)
						bImgMoveForward = (AD_MOVE_TYPE == AD_MOVE_TYPE_FROM_RIGHT_TOP || AD_MOVE_TYPE == AD_MOVE_TYPE_FROM_RIGHT_BOTTOM);
					else
						bImgMoveForward = (AD_MOVE_TYPE == AD_MOVE_TYPE_FROM_LEFT_TOP || AD_MOVE_TYPE == AD_MOVE_TYPE_FROM_LEFT_BOTTOM);
			}

			imgState = IMG_STATE_MOVE_2_HIDE;
		}
	}

	/**
	 * Step is speed plus acceleration/10, and the acceleration grows every frame: with speed 1 and
	 * acceleration 5 the steps are 1, 1, 2, 2, 3. A soft-stopped simple banner adds the
	 * acceleration twice per frame.
	 */
	private final void processStateMove(boolean wayTo_S) {
		iDeltaCurrentMove = AD_MOVE_SPEED + iDeltaCurrentMoveA / 10;
		iDeltaCurrentMoveA += AD_MOVE_ACCELERATION;

		// if was forced to stop movement then ultra acceleration
		// affects on hide movement (wayTo_S == false)
		if( bForceStop && bannerType != BANNER_TYPE_FULLSCREEN)
			iDeltaCurrentMoveA += AD_MOVE_ACCELERATION;

		// move
		iiImgBounds[iImgMoveAxis] += (bImgMoveForward ? iDeltaCurrentMove
				: -iDeltaCurrentMove);

		// Done when the coordinate reaches or passes the target in the direction of travel, so
		// large steps cannot overshoot forever.
		if ((bImgMoveForward && iiImgBounds[iImgMoveAxis] >= iImgMoveTarget)
				|| (!bImgMoveForward && iiImgBounds[iImgMoveAxis] <= iImgMoveTarget)) {
			lImgTime = System.currentTimeMillis();

			// Snaps to the target, except when a slide-in finishes during a soft stop, because the
			// slide-out begins immediately after.
			if (!wayTo_S || !bForceStop)
				iiImgBounds[iImgMoveAxis] = iImgMoveTarget;

			if (wayTo_S) { // if finished show movement
				imgState = IMG_STATE_SHOWN;

				// if it was forced to stop moving then next Stop request
				// will definitely close it
				if (bForceStop)
					processStateShown();
			} else {
				// A fullscreen banner plays one pass: after sliding out, playback ends just as for
				// a soft stop.
				if(bannerType == BANNER_TYPE_FULLSCREEN)
					bForceStop = true;
				
				imgState = IMG_STATE_HIDDEN;

				// A soft stop ends playback and closes the window; otherwise next() queues the
				// following banner for rotate.
				if (bForceStop) { // if it was forced to stop moving
					bPlay = false;

					hideCurrentBanner();
				} else
					next();
			}
		}
	}

	/**
	 * Reads the image size, picks the move axis and sets the start, slide-in target and slide-out
	 * target. E.g. screen width 240, image 200, FROM_LEFT_TOP, centered: start X=-201, Y=0, target
	 * 20, and exit at 241, or at -201 with move back.
	 */
	private final void prepareMove(AsyncImage image) {
		int posType = 0; // 0 - horiz; 1 - vert
		iiImgBounds[W] = image.getWidth();
		iiImgBounds[H] = image.getHeight();

		switch (AD_MOVE_TYPE) {
			case AD_MOVE_TYPE_FROM_TOP:
			case AD_MOVE_TYPE_FROM_BOTTOM:
				posType = 1; // vertical display
				break;
		}

		iImgMoveAxis = (posType == 0 ? X : Y);

		switch (posType) {
			case 0: // horizontal position
				switch (AD_MOVE_TYPE) {
					// moving from left to right
					case AD_MOVE_TYPE_FROM_LEFT_TOP:
					case AD_MOVE_TYPE_FROM_LEFT_BOTTOM:
						iImgMoveTargetBack = iiImgBounds[X] = -(iiImgBounds[W] + 1);
						iiImgBounds[Y] = (AD_MOVE_TYPE == AD_MOVE_TYPE_FROM_LEFT_TOP) ? 0
								: (AppCtrl.Height - iiImgBounds[H]);
						iImgMoveTargetBack = AD_HORIZONTAL_MOVE_BACK ? iImgMoveTargetBack
								: (AppCtrl.Width + 1);
						bImgMoveForward = true;
						break;
					// moving from right to left
					case AD_MOVE_TYPE_FROM_RIGHT_TOP:
					case AD_MOVE_TYPE_FROM_RIGHT_BOTTOM:
						iImgMoveTargetBack = iiImgBounds[X] = AppCtrl.Width + 1;
						iiImgBounds[Y] = (AD_MOVE_TYPE == AD_MOVE_TYPE_FROM_RIGHT_TOP) ? 0
								: (AppCtrl.Height - iiImgBounds[H]);
						iImgMoveTargetBack = AD_HORIZONTAL_MOVE_BACK ? iImgMoveTargetBack
								: -(iiImgBounds[W] + 1);
						bImgMoveForward = false;
						break;
				}

				switch (AD_ALIGN) {
					case AD_ALIGN_LEFT:
						iImgMoveTarget = 0;
						break;
					case AD_ALIGN_RIGHT:
						iImgMoveTarget = AppCtrl.Width - iiImgBounds[W];
						break;
					case AD_ALIGN_CENTER:
						// Subtraction binds tighter than the shift, so this is (Width - w) >> 1.
						iImgMoveTarget = AppCtrl.Width - iiImgBounds[W] >> 1;
						break;
				}

				break;
			case 1: // vertical position
				switch (AD_ALIGN) {
					case AD_ALIGN_LEFT:
						iiImgBounds[X] = 0;
						break;
					case AD_ALIGN_RIGHT:
						iiImgBounds[X] = AppCtrl.Width - iiImgBounds[W];
						break;
					case AD_ALIGN_CENTER:
						iiImgBounds[X] = AppCtrl.Width - iiImgBounds[W] >> 1;
						break;
				}

				if (AD_MOVE_TYPE == AD_MOVE_TYPE_FROM_TOP) {
					iImgMoveTargetBack = iiImgBounds[Y] = -(iiImgBounds[H] + 1);
					iImgMoveTarget = 0;
					bImgMoveForward = true;
				} else {
					iImgMoveTargetBack = iiImgBounds[Y] = (AppCtrl.Height + 1);
					iImgMoveTarget = AppCtrl.Height - iiImgBounds[H];
					bImgMoveForward = false;
				}

				break;
		}

		// для BANNER_TYPE_FULLSCREEN картинка центрируется по вертикали:
		// при FROM_TOP или FROM_BOTTOM через цель движения, иначе сразу
		if (bannerType == BANNER_TYPE_FULLSCREEN) {
			// Half the free height, e.g. screen 320 and image 300 give 10.
			int correction = ( AppCtrl.Height - iiImgBounds[ H ]) / 2;

			if (AD_MOVE_TYPE == AD_MOVE_TYPE_FROM_TOP
					|| AD_MOVE_TYPE == AD_MOVE_TYPE_FROM_BOTTOM)
				iImgMoveTarget = correction;
			else
				iiImgBounds[Y] = correction;
		}
	}

	// =========================================== ACCESS METHODS
	public static final void play(int bannerType) {
		// Does nothing before init; the instance method applies the fullscreen 12-hour check.
		synchronized (SYNC[bannerType]) {
			if (isInited(bannerType)) {
				BANNER_CONROLLERS[bannerType].play();
			}
		}
	}

	public static final void stop(int bannerType, boolean now) {
		synchronized (SYNC[bannerType]) {
			if (isInited(bannerType))
				BANNER_CONROLLERS[bannerType].stop(now);
		}
	}

	/**
	 * A banner that is still sliding out after a soft stop already counts as not played.
	 */
	public static final boolean isPlayed( int bannerType ) {
		synchronized ( SYNC[ bannerType ] ) {
			if ( isInited( bannerType ) ) {
				ServerAd ad = BANNER_CONROLLERS[ bannerType ];

				if ( ad.bPlay && !ad.bForceStop )
					return true;
			}
		}

		return false;
	}

	// =========================================== LOAD/SAVE METHODS
	public void run() {
		// The download is attempted only on the first run for a type; DOWNLOADED is set even when
		// it failed, so later runs read storage. A fullscreen list is published only if its first
		// image fully loads, polled every 40 ms; banners are assigned under SYNC so process sees
		// either null or the whole list.
		synchronized (SYNC_TREAD[bannerType]) {
			if( MidletAppConfig.DEBUG )
				Utils.debug_print("ServerAd.run() type=" + bannerType + " (" + this + ") BEGIN ==============", false);

			try {
				Vector b = null;

				if (DOWNLOADED[bannerType])
					b = load();
				else {
					b = download();
					save(b);
				}

				DOWNLOADED[bannerType] = true;

				if( b != null && b.size() > 0 ) {
					boolean loaded = true;
					
					if( bannerType == BANNER_TYPE_FULLSCREEN ) {
						Banner bann = (Banner)b.elementAt( 0 );
						
						if( bann != null ) {
							// check if init image
							bann.image.load();
							
							while( !bann.image.isReady() && !bann.image.isLoadingError() )
								Utils.sleep( 40 );
						}
						
						loaded = bann.image.isReady();

						if( loaded )
							bann.image.unload();
					}

					if( loaded ) {
						synchronized( SYNC[ bannerType ] ) {
							iInitialBannersQty = b.size();

							// if all banners loaded successfully
							banners = b;
						}
					}
				}
			} catch (Throwable e) {
				if (MidletAppConfig.DEBUG) {
					Utils.debug_print("ServerAd.run", true, e);
				}
			}

			if( MidletAppConfig.DEBUG )
				Utils.debug_print("ServerAd.run() type=" + bannerType + " (" + this + ") END ==============", false);
		}

		return;
	}

	/**
	 * Record layout is an int count followed by that many banners; any failure, including a
	 * missing record, yields null.
	 */
	private final Vector load() {
		Vector result = null;
		synchronized (RMS_SUFFIX) {
			try {
				String rmsName = getRMSName(bannerType);

				if( MidletAppConfig.DEBUG )
					Utils.debug_print("   ServerAd.load rmsName=" + rmsName, false);

				DataInputStreamEx dis = Utils.loadData(rmsName);
				int k = dis.readInt();
				result = new Vector(k);
				for (int i = 0; i < k; i++)
					result.addElement(Banner.createBannerFrom(dis));
				Utils.closeInputStream(dis);

				return result;
			} catch (Exception e) {
				if (MidletAppConfig.DEBUG)
					Utils.debug_print("   ServerAd.load (" + bannerType + ") - RECORD NOT FOUND!", false);
				return null;
			}
		}
	}

	/**
	 * Writes the layout that load reads back; a null list is not saved, so an earlier record
	 * survives a failed download.
	 */
	private final void save(Vector v) {
		if (v == null)
			return;

		synchronized (RMS_SUFFIX) {
			try {
				String rmsName = getRMSName(bannerType);

				if( MidletAppConfig.DEBUG )
					Utils.debug_print("   ServerAd.save rmsName=" + rmsName + " qty=" + v.size(), false);

				// save all banners here
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStreamEx dos = new DataOutputStreamEx(baos);
				dos.writeInt(v.size());
				for (int i = 0; i < v.size(); i++)
					((Banner) v.elementAt(i)).writeTo(dos);

				Utils.closeOutputStream(dos);
				Utils.saveData(rmsName, baos.toByteArray());
			} catch (Exception e) {
				if (MidletAppConfig.DEBUG)
					Utils.debug_print("   ServerAd.save error:", true, e);
			}
		}
	}

	static final void deleteAllCache() {
		// Shares load and save's lock so a cache wipe cannot interleave with a write.
		synchronized (RMS_SUFFIX) {
			for (int i = 0; i < 2; i++) {
				Utils.deleteData(getRMSName(i));
			}
		}
	}

	/**
	 * Record name is HCLib's store name, the suffix and the type digit, giving one record per
	 * type.
	 */
	private static final String getRMSName(int bannerType) {
		return (HCLib.getRSName() + RMS_SUFFIX + bannerType);
	}

	/**
	 * Replaces each placeholder with its value at the same position (uid becomes "-1", width and
	 * height come from AppCtrl). Returns null when the request throws, returns nothing, or yields
	 * no slides.
	 */
	private final Vector download() {
		Vector ret = null;
		byte[] response = null;

		try {
			String defUrl = DEFAULT_URLS[bannerType];
			String deviceId = Utils.urlEncode("" + Utils.getDeviceID());

			String request = Utils.stringReplace(defUrl,
					new String[] { "[uid]", "", "",
							"", "", "[prov]",
							"[port]", "[device_id]", "[width]", "[height]" },
					new String[] { "-1", HCLib.strAppVersion,
							HCLib.strAppLangID, "" + HCLib.iAppID,
							"" + SERVER_API_VERSIONS[bannerType],
							"" + HCLib.iProviderID, "" + HCLib.iPortID,
							"" + deviceId, "" + AppCtrl.Width,
							"" + AppCtrl.Height });

			if( MidletAppConfig.DEBUG )
				Utils.debug_print("   ServerAd.download(" + request + ")", false);

			response = Utils.httpRequest(request, "GET", null);
		} catch (Exception e) {
			if (MidletAppConfig.DEBUG)
				Utils.debug_print("   ServerAd download error", true, e);
		}

		if (response != null) {
			Vector parsedBanners = parse(response);

			if (parsedBanners != null && parsedBanners.size() > 0)
				ret = parsedBanners;
		}

		return ret;
	}

	// parses <slideshow>, <slide> and <region> tags into banners
	private final Vector parse(byte[] response) {
		if( MidletAppConfig.DEBUG ) {
			try {
				Utils.debug_print( "   ServerAd.parse (type:" + bannerType + ") XML: " + Utils.utfBytes2String( response, false ), false );
			} catch( Throwable e ) {
				e.printStackTrace();
			}
		}

		Vector ret = new Vector();

		try {
			KXmlParser parser = new KXmlParser();
			parser.setInput(new InputStreamReader(
					new ByteArrayInputStream(response)));
			int eventType = parser.next();

			Banner b = null;
			Vector regions = new Vector();

			while (eventType != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
				if (eventType == org.xmlpull.v1.XmlPullParser.START_TAG) {
					String name = parser.getName();

					if (TAG_SLIDESHOW.equals(name)) // TAG_SLIDE_SHOW
					{
						synchronized( SYNC[ bannerType ] ) {
							try {
								// If width parses but height fails, the width is still stored.
								declaredSlideSize[ 0 ] = Integer.parseInt( parser.getAttributeValue( null, ATTR_WIDTH ) );
								declaredSlideSize[ 1 ] = Integer.parseInt( parser.getAttributeValue( null, ATTR_HEIGHT ) );
							} catch( Exception e ) {/* skip */}
						}
					} else if (TAG_SLIDE.equals(name)) // TAG_SLIDE
					{
						String url = parser.getAttributeValue(null,
								ATTR_SRC);
						String src_dat = parser.getAttributeValue(null,
								ATTR_SRC_DAT);
		
						if( MidletAppConfig.DEBUG ) {
							Utils.debug_print( "     ServerAd parse src: " + url, false );
							Utils.debug_print( "     ServerAd parse src_dat: " + src_dat, false );
						}

						if (url != null) {
							// Cache key is "timestamp-game_id-banner_id"; a missing attribute
							// appears as "null".
							String cacheID = parser
									.getAttributeValue(null, ATTR_TIMESTAMP)
									+ "-"
									+ parser.getAttributeValue(null,
											ATTR_GAMEID)
									+ "-"
									+ parser.getAttributeValue(null,
											ATTR_BANNERID);
							
							if( MidletAppConfig.DEBUG )
								Utils.debug_print("     ServerAd parse cacheID: "+cacheID, false);

							// A non-empty src_dat selects the constructor that also takes it.
							AsyncImage image = (src_dat != null && src_dat
									.length() > 0) ? new AsyncImage(url,
									src_dat, declaredSlideSize[0],
									declaredSlideSize[1], cacheID) : new AsyncImage(
									url, declaredSlideSize[0], declaredSlideSize[1], cacheID);
							b = new Banner(
									image,
									new Banner.Region[] { new Banner.Region(
											parser.getAttributeValue(null,
													ATTR_LINK), 0, 0,
											Integer.MAX_VALUE,
											Integer.MAX_VALUE, null) },
									parser.getAttributeValue(null,
											ATTR_BANNERID));
						}
					} else if (TAG_REGION.equals(name)) // TAG_REGION
					{
						String url = parser.getAttributeValue(null, ATTR_LINK);
						if (url != null && url.length() > 0) {
							// Missing coordinates default to -1; x2 is x plus a width clamped at
							// 0, e.g. x=10 and width 50 give x2=60.
							int x = Utils.str2int(parser.getAttributeValue(
									null, ATTR_X), -1);
							int y = Utils.str2int(parser.getAttributeValue(
									null, ATTR_Y), -1);
							int x2 = x
									+ Math.max(Utils.str2int(parser
											.getAttributeValue(null, ATTR_WIDTH),
											0), 0);
							int y2 = y
									+ Math.max(Utils.str2int(parser
											.getAttributeValue(null,
													ATTR_HEIGHT), 0), 0);

							regions.addElement(new Banner.Region(url, x, y, x2, y2, 
									parser.getAttributeValue( null, ATTR_ID )));
						}
						else if( MidletAppConfig.DEBUG )
							Utils.debug_print("     ServerAd parse region: NULL URL !!!", false);
					}
				} else if (eventType == org.xmlpull.v1.XmlPullParser.END_TAG) {
					if (TAG_SLIDE.equals(parser.getName())) {
						if (b != null) {
							if (regions.size() > 0) {
								Banner.Region[] rs = new Banner.Region[regions
										.size()];

								for (int i = 0; i < rs.length; i++)
									rs[i] = (Banner.Region) regions
											.elementAt(i);

								// Only replaces the default full-image region when at least one
								// region with a link was collected.
								b.regions = rs;
							}

							ret.addElement(b);

							// Cleared per slide so regions do not carry over into the next banner.
							regions.removeAllElements();
							b = null;
						}
					}
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			if (MidletAppConfig.DEBUG)
				Utils.debug_print("   ServerAd parse error", true, e);
		}

		return ret;
	}

	/**
	 * [private] [thread-safe]
	 */
	private final void processStatistic() {
		synchronized (SYNC[bannerType]) {
			String key, val;

			if (MidletAppConfig.DEBUG)
				Utils.debug_print("!!! ServerAd.processStatistic()", false);

			try {
				if (STATISTIC.size() > 0) {
					for (Enumeration en = STATISTIC.keys(); en
							.hasMoreElements();) {
						key = (String) en.nextElement();
						val = (String) STATISTIC.get(key);

						if (MidletAppConfig.DEBUG)
							Utils.debug_print("!!!   ServerAd.processStatistic() '" + key + "':'" + val + "'", false);

						if (Utils.str2int(val, 0) > 0)
							Utils.track(new String(new byte[]{}), key + "," + val );
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}

			STATISTIC.clear();
		}
	}

	/**
	 * Must be called every frame; each playing controller is processed under its own type lock.
	 */
	static final void update()
	{
		if( !bInited )
			return;

		for( int i = 0; i < 2; i++ )
		{
			if( isInited( i ) )
			{
				synchronized( SYNC[ i ] )
				{
					ServerAd ad = BANNER_CONROLLERS[ i ];

					if( ad != null && ad.bPlay )
						ad.process();
				}
			}
		}
	}


	/**
	 * Tears down and frees each controller, but leaves bInited and DOWNLOADED set, so a later init
	 * reads the stored banners.
	 */
	public static final void destroy() {
		if( !bInited )
			return;

		if( MidletAppConfig.DEBUG )
			Utils.debug_print( "ServerAd.destroy()", false );

		for( int i = 0; i < 2; i++ )
		{
			if( isInited( i ) )
			{
				synchronized( SYNC[ i ] )
				{
					if( BANNER_CONROLLERS[ i ] != null )
					{
						BANNER_CONROLLERS[ i ].destroyInstance();
						BANNER_CONROLLERS[ i ] = null;
					}
				}
			}
		}
	}

	/**
	 * Stores the event as a touch point; a non-int[] event fails the cast, which is caught, and a
	 * newer touch overwrites one not yet handled.
	 */
	public void onResult( Object event ) {
		if ( event != null ) {
			try {
				touchPoint = (int[])event;
			}
			catch( Exception e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Outlines each touch region on the banner image, white outside and red one pixel inside,
	 * clamped to the image. An immutable image is replaced with a mutable copy first; animated or
	 * not-yet-ready images are skipped.
	 */
	private final static void drawTouchRegions(ServerAd.Banner b) {

		if (MidletAppConfig.DEBUG)
			Utils.debug_print("   ServerAd.drawTouchRegions(" + b + ")", false);
		
		try {
			if (b.regions == null || b.regions.length <= 0 || !b.image.isReady()
					|| b.image.isAnimation())
				return;
	
			if (MidletAppConfig.DEBUG)
				Utils.debug_print("      ServerAd.drawTouchRegions regions.length: "+b.regions.length, false);
			
			if(!b.image.getImage().isMutable()) {
				if (MidletAppConfig.DEBUG)
					Utils.debug_print("      ServerAd.drawTouchRegions IMMUTABLE image!!!", false);
				Image mutable = Utils.convertImageToMutable(b.image.getImage());
				if(mutable == null) return;
				b.image.setImage(mutable);
			}
			
			Image img = b.image.getImage();
			Graphics gr = img.getGraphics();
			Banner.Region[] regions = b.regions;
	
			if (regions == null)
				return;
	
			for (int i = 0; i < regions.length; i++) {
				int x1 = Math.max(regions[i].x1, 0);
				int y1 = Math.max(regions[i].y1, 0);
				int x2 = Math.min(regions[i].x2, img.getWidth() - 1);
				int y2 = Math.min(regions[i].y2, img.getHeight() - 1);
				int w = Math.max(x2 - x1, 0);
				int h = Math.max(y2 - y1, 0);
	
				gr.setColor(0xffffff);
				gr.drawRect(x1, y1, w, h);
	
				gr.setColor(0xff0000);
				gr.drawRect(x1 + 1, y1 + 1, w - 2, h - 2);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when no fullscreen show was ever recorded or at least 12 hours (43,200,000 ms) have
	 * passed since the last one.
	 */
	public static boolean EnableFullBann()
	{
		long curTime = System.currentTimeMillis();

		SharedPreferences prefs = AppCtrl.context.getSharedPreferences("", Context.MODE_PRIVATE);
		long LastBannTime = prefs.getLong("timeFB", -1);
		if (LastBannTime == -1)
			return true;
		if (curTime - LastBannTime < 12 * 3600 * 1000L)
			return false;

		return true;
	}

	/**
	 * Stores the current time under "timeFB", the key EnableFullBann reads; commit writes it
	 * synchronously.
	 */
	public static void PosmotreliFullBann()
	{
		long curTime = System.currentTimeMillis();
		SharedPreferences prefs = AppCtrl.context.getSharedPreferences("", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("timeFB", curTime);
		editor.commit();
	}

	/**
	 * [private]
	 */
	private final static class Banner {
		/**
		 * Image shown, its touch regions and the ID used in statistics and tracking.
		 */
		public AsyncImage image = null;
		public Region[] regions = null;
		public String ID = null; 	// used for statistics tracking

		public Banner() {
		} // for save/load

		public Banner(AsyncImage image, Region[] regions, String id) {
			this.image = image;
			this.regions = regions;
			this.ID = id;
		}


		/**
		 * Returns the first region containing the point, so earlier regions win where they
		 * overlap; null when nothing matches.
		 */
		public final Region getPointRegion( int x, int y )
		{
			if( regions != null )
			{
				for( int i = 0; i < regions.length; i++ )
				{
					if( regions[ i ] != null && regions[ i ].containsPoint( x, y ) )
						return regions[ i ];
				}
			}

			return null;
		}

		/**
		 * Layout: presence flag and image, presence flag with count and regions, then ID; readFrom
		 * must read it in the same order.
		 */
		public void writeTo(DataOutputStreamEx p) throws IOException {

			p.writeBoolean( image != null );
		
			if( image != null )
				image.writeTo( p );
			p.writeBoolean( regions != null );
		
			if( regions != null ) {
				p.writeInt( regions.length );
		
				for( int i = 0; i < regions.length; i++ )
					regions[ i ].writeTo( p );
			}
		
			p.writeXUTF( ID );
		}

		public void readFrom( DataInputStreamEx r ) throws IOException {
			if( r.readBoolean() )
				image = AsyncImage.createAsyncImageFrom( r ); 
			if( r.readBoolean() ) {
				regions = new Region[ r.readInt() ];
				
				for( int i = 0; i < regions.length; i++ ) {
					regions[ i ] = new Region();
					regions[ i ].readFrom( r );
				}
			}
			
			ID = r.readXUTF();
		}
		
		
		public String toString() {
			if (MidletAppConfig.DEBUG)
				return (new StringBuffer()).append("[Banner: {").append(image)
						.append(" | ").append(ID).append(" | ").append(regions)
						.append("}]").toString();
			else
				return super.toString();
		}
		
		/**
		 * Builds a banner from the stream through readFrom, which relies on the no-argument
		 * constructor.
		 */
		public final static Banner createBannerFrom(DataInputStreamEx r)
				throws IOException {

			Banner b = new Banner();
			b.readFrom(r);

			return b;
		}


		/**
		 * Axis-aligned box with inclusive corners (x1,y1)-(x2,y2), its link and an optional ID for
		 * tracking.
		 */
		public static final class Region {
			public String url 	= null;
			public int x1 		= -1;
			public int y1 		= -1;
			public int x2 		= -1;
			public int y2 		= -1;
			public String ID 	= null; // used for statistics tracking

			public Region() {
			}

			public Region(String url, int x1, int y1, int x2, int y2, String id) {
				super();
				this.url = url;
				this.x1 = x1;
				this.y1 = y1;
				this.x2 = x2;
				this.y2 = y2;
				this.ID = id;
			}

			/**
			 * Both edges are inclusive, e.g. a box from 10 to 60 contains x=60.
			 */
			public final boolean containsPoint(final int _x, final int _y) {
				return (_x >= x1 && _x <= x2 && _y >= y1 && _y <= y2);
			}

			/**
			 * Field order here must match readFrom exactly.
			 */
			public void writeTo(DataOutputStreamEx p) throws IOException {
				p.writeXUTF( url );
				p.writeInt( x1 );
				p.writeInt( y1 );
				p.writeInt( x2 );
				p.writeInt( y2 );
				p.writeXUTF( ID );
			}

			public void readFrom(DataInputStreamEx r) throws IOException {
				url = r.readXUTF();
				x1 = r.readInt();
				y1 = r.readInt();
				x2 = r.readInt();
				y2 = r.readInt();
				ID = r.readXUTF();
			}


			public String toString() {
				if( MidletAppConfig.DEBUG )
					return "{Region {" + x1 + "; " + y1 + "; " + x2 + "; " + y2
							+ "; " + ID + "; " + url + "}}";
				else
					return super.toString();
			}
		}
	}
}
