/*
 * Abstract SurfaceView that passes Android input and size changes to the object returned by
 * AppCtrl.a(). Keys go through keyMap and the optional extraKeyMap before reaching its a or b
 * method. Touch coordinates are shifted by originX/originY before reaching d, e or f. Size changes
 * update AppCtrl.o/p_2 and the right/bottom bounds. Subclasses supply prepareSurface and
 * paintDisplay, and surfaceReady tells painters when the surface may be drawn.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.midlet.AppCtrl;

public abstract class MidletView extends SurfaceView implements SurfaceHolder.Callback {

    public SurfaceHolder holder;
    public boolean surfaceReady;
    private int touchAction;

    public int originX;
    public int originY;
    public int offsetX;
    public int offsetY;
    public int right;
    public int bottom;

    private int pointerDownX;
    private int pointerDownY;
    /**
     * Static table of {code, replacement} pairs, shared by all instances and applied after keyMap.
     * It is volatile so a table set on one thread is seen by the input thread.
     */
    protected volatile static int[][] extraKeyMap = null;
    // key mapping
    private final int baseKey = 0;
    /**
     * Maps each Android key code to the code sent to the display. Digits, star and pound send
     * their ASCII characters, the d-pad sends fixed small codes, and the remaining listed keys
     * send fixed large codes. Keys not listed map to 0.
     */
    private final int[][] keyMap = { { KeyEvent.KEYCODE_0, baseKey + '0' },
            { KeyEvent.KEYCODE_1, baseKey + '1' },
            { KeyEvent.KEYCODE_2, baseKey + '2' },
            { KeyEvent.KEYCODE_3, baseKey + '3' },
            { KeyEvent.KEYCODE_4, baseKey + '4' },
            { KeyEvent.KEYCODE_5, baseKey + '5' },
            { KeyEvent.KEYCODE_6, baseKey + '6' },
            { KeyEvent.KEYCODE_7, baseKey + '7' },
            { KeyEvent.KEYCODE_8, baseKey + '8' },
            { KeyEvent.KEYCODE_9, baseKey + '9' },
            { KeyEvent.KEYCODE_STAR, baseKey + '*' },
            { KeyEvent.KEYCODE_POUND, baseKey + '#' },
            { KeyEvent.KEYCODE_DPAD_UP, 19 },
            { KeyEvent.KEYCODE_DPAD_DOWN, 20 },
            { KeyEvent.KEYCODE_DPAD_LEFT, 21 },
            { KeyEvent.KEYCODE_DPAD_RIGHT, 22 },
            { KeyEvent.KEYCODE_DPAD_CENTER, 23 },
            { KeyEvent.KEYCODE_BACK, 1048560 },
            { KeyEvent.KEYCODE_MENU, 1048561 },
            { KeyEvent.KEYCODE_A, 1048562 },
            { KeyEvent.KEYCODE_B, 1048563 },
            { KeyEvent.KEYCODE_X, 1048564 },
            { KeyEvent.KEYCODE_Y, 1048565 } };
    /**
     * Scratch values kept as fields instead of locals; each key or touch event overwrites them.
     */
    private int mappedKey = 0;
    private int mappedAlt = 0;
    private int keyCode = 0;
    private int keyAction = 0;
    private d display = null;
    private int keyCommand = 0;
    private boolean touchHandled = false;
    private d touchDisplay = null;
    private int x = 0;
    private int y = 0;

    protected Paint paint = new Paint();

    public MidletView(Context context) {
        super(context);

        this.right = 0;
        this.bottom = 0;
        this.originX = 0;
        this.originY = 0;
        this.offsetX = 0;
        this.offsetY = 0;

        setFocusable(true);
        setFocusableInTouchMode(true);
        holder = getHolder();
        holder.addCallback(this);
    }

    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // surfaceReady stays false while prepareSurface runs, so no paint starts on a
        // half-prepared surface.
        surfaceReady = false;

        prepareSurface();

        surfaceReady = true;
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setCanvasSize(w, h);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Passes the gain or loss of focus to the current AppCtrl.a() object's d(boolean) before
        // the general notifyFocus call.
        final d current = AppCtrl.a();
        if (current != null) {
            current.d(hasWindowFocus);
        }

        /* Notify focus event (only if the display has already been created) */
        notifyFocus();
    }

    /**
     * Calls C() on the AppCtrl.a() object when there is one. Any exception is swallowed, so focus
     * and resize handling never fail because of it.
     */
    protected void notifyFocus() {
        try {
            final d current = AppCtrl.a();
            if (current != null) {
                current.C();
            }
        } catch (Exception e) {
        }
    }

    public void stopRendering() {
        surfaceReady = false;
    }

    /**
     * AppCtrl.o and p_2 are replaced as a pair when w and h are both positive and at least one
     * stored value is larger. This check runs before -1 is resolved, so -1 never updates them. A w
     * or h of -1 or less means the view's current width or height. right and bottom are the size
     * shifted by the offset: offsetX 10 and w 320 give right 330. Both go to dQ/dR and a(int,int).
     */
    public void setCanvasSize(int w, int h) {
        if (w > 0 && h > 0 && (AppCtrl.p_2 > h || AppCtrl.o > w)) {
            AppCtrl.o = w;
            AppCtrl.p_2 = h;
        }
        if (w <= -1) {
            w = this.getWidth();
        }

        this.right = this.offsetX + w;

        if (h <= -1) {
            h = this.getHeight();
        }

        this.bottom = this.offsetY + h;

        final d current = AppCtrl.a();
        if (current != null) {
            current.dQ = this.right;
            current.dR = this.bottom;
            current.a(this.right, this.bottom);
        }

        prepareSurface();

        /* Notify focus event (only if the display has already been created) */
        notifyFocus();
    }

    /**
     * Looks up keyCode in keyMap. If extraKeyMap is set, it then looks up that result (or the raw
     * keyCode when keyMap had no entry) in extraKeyMap, and a match there overrides it. For
     * example, KEYCODE_5 gives '5', and an extraKeyMap entry {'5', 20} would turn that into 20.
     * Returns 0 when neither table matches.
     */
    private final int mapKey(final int keyCode) {
        mappedKey = 0;
        for (int i = 0; i < keyMap.length; ++i) {
            if (keyMap[i][0] == keyCode) {
                mappedKey = keyMap[i][1];
                break;
            }
        }

        if (extraKeyMap != null) {
            mappedAlt = (mappedKey != 0) ? mappedKey : keyCode;
            for (int i = 0; i < extraKeyMap.length; ++i) {
                if (extraKeyMap[i][0] == mappedAlt) {
                    mappedKey = extraKeyMap[i][1];
                    break;
                }
            }
        }

        return mappedKey;
    }

    /**
     * Volume keys return to the system and repeated events are swallowed. The down or up of a
     * mapped key reaches a or b and is consumed after a 10 ms sleep. Other actions, unmapped keys,
     * or a null AppCtrl.a() go to normal dispatch after a 20 ms sleep.
     */
    @Override
    public final boolean dispatchKeyEvent(final KeyEvent event) {
        /* getAction() - The action code of the event. */
        /* See KeyEvent.ACTION_* */
        /* getKeyCode() - The keycode constant value of the key. */
        boolean consumed = true;

        keyCode = event.getKeyCode();

        /* Let the system handle the volume keys */
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }

        // Auto-repeat is dropped entirely, so holding a key sends one down and one up.
        if (event.getRepeatCount() > 0) {
            return consumed;
        }
        keyAction = event.getAction();

        // only key down and key up of mapped keys go to the display
        if (keyAction == KeyEvent.ACTION_DOWN || keyAction == KeyEvent.ACTION_UP) {
            display = AppCtrl.a();
            if (display != null && (keyCommand = mapKey(keyCode)) != 0) {
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    display.a(keyCommand);
                } else {
                    display.b(keyCommand);
                }

                // slow down to leave a chance to other thread to run
                SystemClock.sleep(10);

                return consumed;
            }
        }

        // slow down to leave a chance to other thread to run
        SystemClock.sleep(20);

        return super.dispatchKeyEvent(event);
    }

    /**
     * When AppCtrl.a() returns an object, touch coordinates are made relative to originX/originY.
     * Down sends the position to d. Up clears the stored point and sends the release point to e.
     * Move sends to f only when the point changed. Returns true for these three actions and false
     * for any other, which then never reach the parent dispatch.
     */
    @Override
    public final boolean dispatchTouchEvent(final MotionEvent event) {
        /* See MotionEvent.ACTION_* */

        /* Remember touch action */
        touchAction = event.getAction();

        if ((touchDisplay = AppCtrl.a()) != null) {
            /* pass touch events to the display; positive x is right, positive y is down */
            touchHandled = false;
            switch (touchAction) {
                case MotionEvent.ACTION_DOWN:
                    pointerDownX = (int) event.getX() - this.originX;
                    pointerDownY = (int) event.getY() - this.originY;
                    touchDisplay.d(pointerDownX, pointerDownY);
                    touchHandled = true;
                    break;
                case MotionEvent.ACTION_UP:
                    pointerDownX = 0;
                    pointerDownY = 0;
                    touchDisplay.e((int) event.getX() - this.originX, (int) event.getY() - this.originY);
                    touchHandled = true;

                    break;
                case MotionEvent.ACTION_MOVE:
                    x = (int) event.getX() - this.originX;
                    y = (int) event.getY() - this.originY;
                    // This is just a test for inequality: a move from (10,10) to (10,10) is
                    // ignored, while a move to (11,10) is sent and becomes the new reference
                    // point.
                    if (Math.abs(x - pointerDownX) > 0 || Math.abs(y - pointerDownY) > 0) {
                        pointerDownX = x;
                        pointerDownY = y;
                        touchDisplay.f(pointerDownX, pointerDownY);
                    }
                    touchHandled = true;

                    // slow down to leave a chance to other thread to run
                    SystemClock.sleep(10);

                    break;
            }

            // slow down to leave a chance to other thread to run

            SystemClock.sleep(10);
            return touchHandled;
        }

        // slow down to leave a chance to other thread to run
        SystemClock.sleep(10);

        return super.dispatchTouchEvent(event);
    }

    /**
     * Called from surfaceCreated and setCanvasSize, so it runs after each surface creation and
     * size change.
     */
    protected abstract void prepareSurface();

    /**
     * Both implementations shown return without drawing unless surfaceReady is true and the
     * argument is non-null.
     */
    public abstract void paintDisplay(d display);

} // ~ class
