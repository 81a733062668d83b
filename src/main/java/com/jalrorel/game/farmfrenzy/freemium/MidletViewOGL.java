/*
 * Renders the current game Canvas through GraphicsOGL on a dedicated thread. The thread starts on
 * the first surfaceCreated and owns GL init, reinit and teardown. draw hands each frame over: it
 * waits for any earlier frame, passes the Canvas and wakes the render thread, then blocks until
 * the frame has been painted or dropped. Surface changes and later surface creations set
 * GraphicsOGL.bNeedReinitGL so the thread rebuilds GL before its next frame. destroy stops and
 * joins the thread.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

public class MidletViewOGL extends MidletView {
	private GraphicsOGL graphMain = null;
	
	public MidletViewOGL(Context ctx) {
		super(ctx);
		construct();
	}
	
	public MidletViewOGL(Context ctx, AttributeSet as) {
		super(ctx, as);
		construct();
	}
	
	private final void construct() {
		surfHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		graphMain = new GraphicsOGL();
	}
	
	@Override
	protected void init() {}
	
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    	init();
    	// The render thread reads this flag and then destroys and recreates GL with the current
    	// iWidth/iHeight.
    	GraphicsOGL.bNeedReinitGL = true;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
    	init();
    	// Only one render thread is created; when the surface is created again, that thread is
    	// reused and asked to reinitialize GL.
    	if (drawThread == null) {
    		drawThread = new Thread(drawThreadRunnable);
    		drawThread.setPriority(Thread.MAX_PRIORITY); 
    		drawThread.start();
    	} else {
    		GraphicsOGL.bNeedReinitGL = true;
    	}
	}
	
	private Thread drawThread = null;
	
	private class DrawThreadRunnable implements Runnable {
		private static final String DEBUG_TAG = "DRAWTH_CLS";
		
		/**
		 * Volatile so the render loop sees the stop request from destroy; bDraw and
		 * bMainThreadContinue are guarded by the monitors of this object and oDrawWaiter.
		 */
		public volatile boolean bRun = true;
		
		public boolean bDraw = false;
		public boolean bMainThreadContinue = false;

		/**
		 * Monitor on which draw waits. The render thread notifies it after painting, in its
		 * finally block, and on each paused iteration, which releases a waiting caller.
		 */
		public Object oDrawWaiter = new Object(); 
		
		public Canvas canvas = null;
		private long lDebugTime = 0;
		
		@Override
		public void run() {
			// to prevent not completed initialization
			Utils.sleep(500);
			// wait for surface creation 
			while (bRun && !isReady()) {
				Utils.sleep(50);
			}
			// init gl in draw thread
			try {
				// GL is initialized on this thread, so GL calls stay on it.
				GraphicsOGL.init(getHolder(), iWidth, iHeight);
				GraphicsOGL.bNeedReinitGL = false;
			} catch (Throwable e) {
				// on failure the init is retried in the thread loop
				System.out.println("!!!!! V O T");
				GraphicsOGL.bNeedReinitGL = true;
				e.printStackTrace();
			}
			// thread loop
			while (bRun) {
				
				// While paused, the loop polls every 100 ms and keeps releasing any waiting caller
				// with its frame dropped.
				if (AppCtrl.bStatePause) {
					try {Thread.sleep(100);} catch (Exception e) {}
					synchronized (oDrawWaiter) {
						bMainThreadContinue = true;
						canvas = null;
						bDraw = false;
						oDrawWaiter.notify();
					}
					continue;
				}
				
				if (GraphicsOGL.bNeedReinitGL) {
					Utils.sleep(500);
					
					GraphicsOGL.destroy();
					try {
						GraphicsOGL.init(getHolder(), iWidth, iHeight);
						GraphicsOGL.bNeedReinitGL = false;
					} catch (Throwable e) {
						System.out.println("!!!!! V O T  (1)");
						// The flag stays set, so the next iteration sleeps 500 ms and tries again.
						continue;
					}
				}
				
				// Sleeps until draw sets bDraw and notifies, and skips the wait if bDraw is
				// already set. destroy also wakes it with bRun false, which skips painting.
				synchronized (this) { // thread lock to wait for any draw command
					if (!bDraw) {
						try {wait();} catch (InterruptedException e) {}
					}
				}
				
				try {
					if (bRun) {
						GraphicsOGL.beginPaint();
						canvas.paint(graphMain);
						synchronized (oDrawWaiter) {
							bMainThreadContinue = true;
							// The caller is released right after paint and before endPaint, so
							// game logic can go on while the frame is finished.
							oDrawWaiter.notify();
						}
						GraphicsOGL.endPaint();
				    }
				} finally {
					// Clears the handoff state even if paint throws, so draw is not left waiting.
					synchronized (oDrawWaiter) {
						canvas = null;
						bDraw = false;
						bMainThreadContinue = true;
						oDrawWaiter.notify();
					}
				}
			}
			// GL is released on this thread once the loop ends.
			GraphicsOGL.destroy();
		}
	};
	private final DrawThreadRunnable drawThreadRunnable = new DrawThreadRunnable();
	
	@Override
	public void draw(Canvas canvas) {
		// Skipped frames sleep 30 ms, so a caller looping on draw does not spin.
		if (!isReady() || canvas == null || AppCtrl.bStatePause || !drawThreadRunnable.bRun) {
			Utils.sleep(30);
			return;
		}

		// Holding surfHolder keeps draw callers in series, so only one frame is in flight.
		synchronized (surfHolder) {
			synchronized (drawThreadRunnable.oDrawWaiter) {
				// Waits for a previous frame still marked as drawing before handing over the next
				// one.
				if (drawThreadRunnable.bDraw) {
					try {drawThreadRunnable.oDrawWaiter.wait();} catch (Exception e) {}
				}
			}

			synchronized (drawThreadRunnable) {
				drawThreadRunnable.canvas = canvas;
				drawThreadRunnable.bDraw = true;
				drawThreadRunnable.bMainThreadContinue = false;
				drawThreadRunnable.notify();
			}
			
			synchronized (drawThreadRunnable.oDrawWaiter) {
				// Blocks until the render thread has painted or dropped this frame; checking the
				// flag first avoids waiting once it is already done.
				if (!drawThreadRunnable.bMainThreadContinue) {
					try {drawThreadRunnable.oDrawWaiter.wait();} catch (Exception e) {}
				}
			}
		}
	}
	
	@Override
	public void destroy() {
		// Clears bRun under the runnable's lock and wakes the thread, then joins it, so GL is torn
		// down before destroy returns.
		if (drawThreadRunnable != null) {
			synchronized (drawThreadRunnable) {
				drawThreadRunnable.bDraw = false;
				drawThreadRunnable.bRun = false;
				drawThreadRunnable.notify();
			}
			try {
				drawThread.join(); 
			} catch (Exception e) {}
			drawThread = null;
		}
	}
	
	
}
