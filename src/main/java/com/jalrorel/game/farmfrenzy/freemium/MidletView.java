/*
 * Adapts an Android SurfaceView to host input and sizing for the game's current Canvas, which it
 * looks up through AppCtrl each time. The view registers itself as its own surface callback;
 * surface creation plus the first size change make isReady true. Each size change pushes the view
 * size, plus the global adjustments, into AppCtrl and the current Canvas, then calls the subclass
 * init and repaints. Keys go through a fixed table and an optional static remap table before
 * reaching keyPressed or keyReleased. Touches are shifted by the global canvas offset and reported
 * as pointer press, drag and release.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.Context;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class MidletView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String DEBUG_TAG = "ROOT_MIDLVW";
	/**
	 * Set only by the first onSizeChanged and cleared by destroy; isReady also needs bCreated,
	 * which follows the surface lifecycle.
	 */
	private boolean bStateReady = false;
	private boolean bCreated = false;
	
	// canvas offset and size adjustment relative to the view
	public static int iGlobalCanvasDX = 0, iGlobalCanvasDY = 0;
	/**
	 * DW and DH are added to the reported view size in setCanvasSize. DX and DY are subtracted
	 * from touch coordinates, so pointer positions are relative to the shifted canvas.
	 */
	public static int iGlobalCanvasDW = 0, iGlobalCanvasDH = 0;

	protected final Paint paint = new Paint();
	
	/**
	 * True until the first onSizeChanged, which turns it off and marks the state ready; later size
	 * changes only resize.
	 */
	protected boolean bInitializing = true;
	
	protected final Object SIZE_SYNCH = new Object();
	/**
	 * Adjusted size, the view size plus iGlobalCanvasDW/DH, which is copied into the current
	 * Canvas.
	 */
	protected int iWidth = 0;
	protected int iHeight = 0;
	
	public SurfaceHolder surfHolder;
	
	public MidletView(Context ctx) {
		super(ctx);
		construct();
	}
	
	public MidletView(Context ctx, AttributeSet as) {
		super(ctx, as);
		construct();
	}
	
	/**
	 * Focus in touch mode lets key events keep reaching dispatchKeyEvent. Registering this view as
	 * callback is what drives bCreated.
	 */
	private final void construct() {
		bStateReady = false;
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		surfHolder = getHolder();
		surfHolder.addCallback(this);
	}
	
	/**
	 * True only after the first size change, before destroy, while the surface exists.
	 */
	public boolean isReady() {
		return bStateReady && bCreated;
	}

	public abstract void draw(Canvas canvas);
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		bCreated = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		bCreated = false;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setCanvasSize(w, h);
		if (bInitializing) {
			bInitializing = false;
			bStateReady = true;
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			requestFocus();
		}
		Canvas amc = AppCtrl.getCurrentCanvas();
		if (amc != null) {
			amc.setStateCurrent(hasWindowFocus);
		}
		repaintCurrent();
	}
	
	/**
	 * Does nothing while no Canvas is current, and any exception from the repaint is swallowed.
	 */
	protected void repaintCurrent(){
		try {
			final Canvas amc = AppCtrl.getCurrentCanvas();
			if (amc != null) {
				amc.repaint();
			}
		}catch (Exception e) {}
	}

	protected abstract void init();
	
	public void destroy() {
		bStateReady = false;
	}
	
	public void setCanvasSize(int w, int h) {
		// AppCtrl's pixel size and scale change only for a positive, changed, landscape size:
		// 800x480 updates them, while 480x800 leaves them as they were but still resizes the
		// Canvas.
		if ((w > 0 && h > 0) && (AppCtrl.HEIGHTPIXELS != h || AppCtrl.WIDTHPIXELS != w)) {
			if (w > h) {
				AppCtrl.WIDTHPIXELS = w;
				AppCtrl.HEIGHTPIXELS = h;
				AppCtrl.reCreateScale();
			}
		}
		// A size of -1 or below falls back to the view's measured size; with DW = 0 and DH = -20,
		// an 800x480 view gives an 800x460 canvas.
		w = w <= -1 ? getWidth() : w;
		h = h <= -1 ? getHeight() : h;
		iWidth = w + iGlobalCanvasDW;
		iHeight = h + iGlobalCanvasDH;
		
		final Canvas amc = AppCtrl.getCurrentCanvas();
		if (amc != null) {
			amc.iWidth = iWidth;
			amc.iHeight = iHeight;
			amc.sizeChanged(iWidth, iHeight);
		}
		
		// Runs on every call, after the Canvas has its new size, so subclass setup sees the
		// updated iWidth/iHeight.
		init();
		repaintCurrent();
	}
	
	// ------------- KEYS event handling ------
    //
	private final int CANVAS_KEY_UNDEF = 0;
	// Android key code -> canvas key code
	private final int[][] CANVAS_KEY_MAP = new int[][] {
														{KeyEvent.KEYCODE_0, 48},
														{KeyEvent.KEYCODE_1, 49},
														{KeyEvent.KEYCODE_2, 50},
														{KeyEvent.KEYCODE_3, 51},
														{KeyEvent.KEYCODE_4, 52},
														{KeyEvent.KEYCODE_5, 53},
														{KeyEvent.KEYCODE_6, 54},
														{KeyEvent.KEYCODE_7, 55},
														{KeyEvent.KEYCODE_8, 56},
														{KeyEvent.KEYCODE_9, 57},
														{KeyEvent.KEYCODE_STAR, 42},
														{KeyEvent.KEYCODE_POUND, 35},
														{KeyEvent.KEYCODE_DPAD_UP, 19},
														{KeyEvent.KEYCODE_DPAD_DOWN, 20},
														{KeyEvent.KEYCODE_DPAD_LEFT, 21},
														{KeyEvent.KEYCODE_DPAD_RIGHT, 22},
														{KeyEvent.KEYCODE_DPAD_CENTER, 23},
														{KeyEvent.KEYCODE_BACK, 1048560},
														{KeyEvent.KEYCODE_MENU, 1048561},
														// alternatives
														{KeyEvent.KEYCODE_A, 1048562},
														{KeyEvent.KEYCODE_B, 1048563},
														{KeyEvent.KEYCODE_X, 1048564},
														{KeyEvent.KEYCODE_Y, 1048565}
														};
	/**
	 * Optional {from, to} pairs applied after the fixed table. The from value is the canvas code
	 * when the key was mapped, otherwise the raw Android key code, so unmapped keys can also get a
	 * canvas code. Null disables remapping.
	 */
	protected volatile static int[][] keyRemap = null;

	private int keyRet = 0;
	private int keyCond = 0;

	/**
	 * Both tables are scanned linearly and the first matching row wins. A remap target of 0 drops
	 * the key.
	 */
	private final int getCanvasKey(int keyCode) {
		keyRet = CANVAS_KEY_UNDEF;
		for (int i = 0; i < CANVAS_KEY_MAP.length; i++) {
			if (CANVAS_KEY_MAP[i][0] == keyCode) {
				keyRet = CANVAS_KEY_MAP[i][1];
				break;
			}
		}
		
		if (keyRemap != null) {
			keyCond = keyRet != CANVAS_KEY_UNDEF ? keyRet : keyCode;
			for (int i = 0; i < keyRemap.length; i++) {
				if (keyRemap[i][0] == keyCond) {
					keyRet = keyRemap[i][1];
					break;
				}
			}
		}
		return keyRet;
	}
	
	private int dke_keyCodeKeyEvent = 0;
	private int dke_actionKeyEvent = 0;
	private Canvas dke_amc = null;
	private int dke_keyCodeCanvas = 0;
	@Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
		dke_keyCodeKeyEvent = event.getKeyCode();
		if (dke_keyCodeKeyEvent == KeyEvent.KEYCODE_VOLUME_UP || dke_keyCodeKeyEvent == KeyEvent.KEYCODE_VOLUME_DOWN) return false;

		// ignore repeated key events
		if (event.getRepeatCount() > 0) return true;

		dke_actionKeyEvent = event.getAction();
		 // only KEY_DOWN and KEY_UP are passed to the canvas
		if (dke_actionKeyEvent == KeyEvent.ACTION_DOWN ||
			dke_actionKeyEvent == KeyEvent.ACTION_UP) {
			dke_amc = AppCtrl.getCurrentCanvas();
			if (dke_amc != null) {
				dke_keyCodeCanvas = getCanvasKey(dke_keyCodeKeyEvent);
				if (dke_keyCodeCanvas != CANVAS_KEY_UNDEF) {
					if (dke_actionKeyEvent == KeyEvent.ACTION_DOWN) {
						dke_amc.keyPressed(dke_keyCodeCanvas);
					} else {
						dke_amc.keyReleased(dke_keyCodeCanvas);
					}
					SystemClock.sleep(10);
					return true;
				}
			}
		}
		
		SystemClock.sleep(20);
        return super.dispatchKeyEvent(event);
    }
	
	// ------------- TOUCH events handling (view touch to java game touch conversion) ------
	//
	private int iPointerX = 0;
	private int iPointerY = 0;
	private int dte_action = 0;
	private boolean dte_handled = false;
	private Canvas dte_amc = null;
	private int dte_moveX = 0;
	private int dte_moveY = 0;

	@Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
		dte_action = event.getAction();
		dte_amc = AppCtrl.getCurrentCanvas();
		if (dte_amc != null) {
			dte_handled = false;
			switch (dte_action) {
				case MotionEvent.ACTION_DOWN:
					iPointerX = (int) event.getX() - iGlobalCanvasDX;
					iPointerY = (int) event.getY() - iGlobalCanvasDY;
					dte_amc.pointerPressed(iPointerX, iPointerY);
					dte_handled = true;
				break;
				case MotionEvent.ACTION_MOVE:
					dte_moveX = (int) event.getX() - iGlobalCanvasDX;
					dte_moveY = (int) event.getY() - iGlobalCanvasDY;
					// A drag is reported only when the truncated position differs from the last
					// stored one by at least one pixel.
					if (Math.abs(dte_moveX - iPointerX) > 0 ||
						Math.abs(dte_moveY - iPointerY) > 0) {
						iPointerX = dte_moveX;
						iPointerY = dte_moveY;
						dte_amc.pointerDragged(iPointerX, iPointerY);
					}
					dte_handled = true;
					SystemClock.sleep(10);
				break;
				case MotionEvent.ACTION_UP:
					// The stored pointer is reset; the release itself reports the event position,
					// not the last drag point.
					iPointerX = iPointerY = 0;
					dte_amc.pointerReleased((int) event.getX() - iGlobalCanvasDX, 
										(int) event.getY() - iGlobalCanvasDY);
					dte_handled = true;
				break;
			}

			SystemClock.sleep(10);
			return dte_handled;
		}
		SystemClock.sleep(10);
		return super.dispatchTouchEvent(event);
    }
	
}
