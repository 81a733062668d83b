/*
 * MidletView that draws on a separate render thread. surfaceCreated starts an ac runnable on a
 * max-priority thread, and paintDisplay hands each display to it and blocks until it signals back.
 * Coordination uses the ac object and its d field as monitors, plus its a, b and c flags.
 * stopRendering clears those flags, wakes the thread and joins it.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.view.SurfaceHolder;

import javax.microedition.midlet.AppCtrl;

/*
 * The canvas used for graphic drawing
 */

public class MidletViewOGL extends MidletView {

    private ac renderer = null;
    private Thread renderThread = null;

    public t glRenderer = null;

    public MidletViewOGL(Context context) {
        super(context);
        holder.setType(SurfaceHolder.SURFACE_TYPE_GPU
        );
        glRenderer = new t();
    }

    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
        prepareSurface();
        // Sets the static t.r when t.q is set and t.v_2/t.w no longer equal the current
        // right/bottom.
        if (t.q
                && (t.v_2 != this.right
                || t.w != this.bottom)) {
            t.r = true;
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = false;

        prepareSurface();

        // A renderer left from an earlier surface is stopped and joined first, so only one render
        // thread runs at a time.
        if (renderer != null) {
            stopRendering();
        }

        renderer = new ac(this);
        renderThread = new Thread(renderer);

        renderThread.setPriority(Thread.MAX_PRIORITY);
        renderThread.start();
        surfaceReady = true;
    }

    /**
     * Handshake under the holder lock. If renderer.b is set, it waits once on renderer.d. Then,
     * holding renderer, it stores the display in e, sets b, clears c and notifies. Finally it
     * waits once on renderer.d unless c is already set. surfaceReady is set only after renderer
     * exists and cleared before it is dropped, which guards these accesses.
     */
    public void paintDisplay(final d display) {
        if (surfaceReady && display != null && !AppCtrl.y) {
            synchronized (holder) {

                /* wait for rendering thread idle */
                synchronized (renderer.d) {
                    if (renderer.b) {
                        try {
                            renderer.d.wait();
                        } catch (final Exception pe) {
                        }
                    }
                }

                // tell rendering thread that display is ready
                synchronized (renderer) {
                    renderer.e = display;
                    renderer.b = true;
                    renderer.c = false;
                    renderer.notify();
                }

                // wait for rendering thread rendered the display
                synchronized (renderer.d) {
                    if (!renderer.c) {
                        try {
                            renderer.d.wait();
                        } catch (final Exception pe) {
                        }
                    }
                }
            }
        }
    }

    /**
     * surfaceReady is cleared first so paintDisplay starts no new handshakes. Then b and a are
     * cleared under the renderer lock, the thread is woken and joined, and both references are
     * dropped.
     */
    public void stopRendering() {
        super.stopRendering();
        if (renderer != null) {
            synchronized (renderer) {
                renderer.b = false;
                renderer.a = false;
                renderer.notify();
            }
            try {
                renderThread.join();
            } catch (Exception ie) {
            }
            renderThread = null;
            renderer = null;
        }
    }

    protected void prepareSurface() {
    }

} // ~ class
