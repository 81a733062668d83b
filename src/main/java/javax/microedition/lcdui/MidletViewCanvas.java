/*
 * Software-drawn MidletView. paintDisplay locks the holder's canvas, clips it to the rectangle
 * from the origin to right/bottom, and translates by graphics.c/d plus the origin. It then stores
 * the canvas in the shared s object's g field and calls the display's a(s). prepareSurface does
 * nothing in this class.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.Log;
import android.view.SurfaceHolder;

import javax.microedition.midlet.AppCtrl;

public class MidletViewCanvas extends MidletView {

    private s graphics = null;
    private Canvas canvas = null;
    private Bitmap buffer = null;
    long startTime = System.currentTimeMillis();

    public MidletViewCanvas(Context context) {
        super(context);

        holder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);

        graphics = new s();
    }

    public void paintDisplay(final d display) {
        // Drawing is skipped when the surface is not ready, the display is null, or AppCtrl.y is
        // set.
        if (surfaceReady && display != null && !AppCtrl.y) {
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas == null) {
                    // lockCanvas returned null, so there is nothing to unlock and the frame is
                    // dropped.
                    return;
                }
                synchronized (holder) {

                    canvas.save(
                            Canvas.ALL_SAVE_FLAG
                    );
                    canvas.clipRect(0 + originX, 0 + originY, right + originX, bottom + originY, Region.Op.REPLACE);
                    canvas.translate(graphics.c + originX, graphics.d + originY);
                    graphics.g = canvas;
                    display.a(graphics);
                    canvas.restore();
                }
            } catch (final Exception pe2) {
                Log.e("MidletViewCanvas", "paintDisplay failed", pe2);
            } finally {
                // Posting in finally unlocks the surface even when a(s) throws; the exception is
                // only logged.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    protected void prepareSurface() {
    }

} // ~ class
