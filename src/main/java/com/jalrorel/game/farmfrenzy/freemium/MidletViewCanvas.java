/*
 * Draws the current game Canvas straight onto the surface, on the calling thread. Each frame locks
 * the surface canvas, clips and translates it by the global offset plus the graphics translation,
 * then hands it to the GraphicsCanvas wrapper for painting and posts it back.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

public class MidletViewCanvas extends MidletView {
	private static final String DEBUG_TAG = "MIDLVW_CANVAS";

	private GraphicsCanvas graphMain = null;
	
	private android.graphics.Canvas canvasBackbuffer = null;
	private Bitmap bitmapBackbuffer = null;
	
	public MidletViewCanvas(Context ctx) {
		super(ctx);
		construct();
	}
	
	public MidletViewCanvas(Context ctx, AttributeSet as) {
		super(ctx, as);
		construct();
	}
	
	private final void construct() {
		surfHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
		graphMain = new GraphicsCanvas();
	}

	long lastTime=System.currentTimeMillis();
	
	@Override
	public void draw(com.jalrorel.game.farmfrenzy.freemium.Canvas can) {
		// Frames are skipped while the view is not ready, no Canvas is given, or the app is
		// paused.
		if (!isReady()) return;
		if (can == null) return;
		if (AppCtrl.bStatePause) return;
		
		android.graphics.Canvas canvas = null;
		
		try {
			synchronized (surfHolder) {
				canvas = surfHolder.lockCanvas();
				if (canvas != null) {
					canvas.save();
					// The clip covers the adjusted canvas size placed at DX/DY, so painting
					// outside the game area is cut.
					canvas.clipRect(iGlobalCanvasDX, iGlobalCanvasDY, iWidth + iGlobalCanvasDX, iHeight + iGlobalCanvasDY);
					canvas.translate(graphMain.iTranslateX + iGlobalCanvasDX, graphMain.iTranslateY + iGlobalCanvasDY);
					graphMain.canvas = canvas;
					can.paint(graphMain);
					canvas.restore();
				}
			}
		}catch (Exception e) {
			Log.e(DEBUG_TAG, "Frame paint failed", e);
		}finally {
			if (canvas != null){
				surfHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	@Override
	protected void init() {}
}
