/*
 * Stands in for a UiController that does not exist yet. Each call made before setDecorated is
 * wrapped in a Runnable and queued; setDecorated then replays the queue in arrival order on the
 * real controller and empties it. After that, calls go straight through. Video calls go through
 * the inner VideoControllerDecorator, which adds to the same queue, so their order relative to
 * other calls is kept. One shared instance is handed out by getInstance.
 */
package com.obrorio.android.views;

import android.app.Activity;

import com.obrorio.android.internal.UiController;
import com.obrorio.android.video.VideoManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Decorator which buffers all UI calls until the setDecorated(UiController) function is called
 */
public class UiControllerBufferedDecorator implements UiController {

    /**
     * Null means buffering; once set, calls are forwarded directly.
     */
    UiController decorated;
    /**
     * Holds buffered calls in the order they were made.
     */
    private ArrayList<Runnable> queue = new ArrayList<Runnable>();
    /**
     * Always the same object, so callers can take the video controller before the real one exists.
     */
    private VideoController decoratedVideoController = new VideoControllerDecorator();

    /**
     * Will trigger all received calls at this moment on the given UiController
     */
    public synchronized void setDecorated(UiController decorated) {
        // Assigned before replaying, because each queued Runnable reads this field when it runs
        // rather than when it was queued.
        this.decorated = decorated;
        // Replay runs while holding this object's lock, so synchronized calls from other threads
        // wait until the queue is drained.
        for(Runnable r : queue) {
            r.run();
        }
        // Emptied after replay so a later setDecorated call does not repeat old calls.
        queue.clear();
    }

    @Override
    public synchronized void onSdkActivityCreated(final Class<? extends Activity> activityClass) {
        // The argument is captured in the Runnable, and the target is looked up only at replay.
        if(this.decorated == null) {
            this.queue.add(new Runnable() {
                @Override
                public void run() {
                    decorated.onSdkActivityCreated(activityClass);
                }
            });
        } else {
            this.decorated.onSdkActivityCreated(activityClass);
        }
    }

    @Override
    public synchronized void onSdkActivityDestroyed(final Activity activity) {
        if(this.decorated == null) {
            this.queue.add(new Runnable() {
                @Override
                public void run() {
                    decorated.onSdkActivityDestroyed(activity);
                }
            });
        } else {
            this.decorated.onSdkActivityDestroyed(activity);
        }
    }

    private static UiControllerBufferedDecorator instance;
    public static UiControllerBufferedDecorator getInstance() {
        // Created lazily on first request and shared from then on.
        if(instance == null) {
            instance = new UiControllerBufferedDecorator();
        }
        return instance;
    }

    @Override
    public synchronized void addStateChangeListener(final OnActivityStateChangeListener listener) {
        if(this.decorated == null) {
            this.queue.add(new Runnable() {
                @Override
                public void run() {
                    decorated.addStateChangeListener(listener);
                }
            });
        } else {
            this.decorated.addStateChangeListener(listener);
        }
    }

    @Override
    public synchronized void removeStateChangeListener(final OnActivityStateChangeListener listener) {
        // Queued after any earlier add, so an add and then a remove made before setDecorated leave
        // the listener unregistered once replayed.
        if(this.decorated == null) {
            this.queue.add(new Runnable() {
                @Override
                public void run() {
                    decorated.removeStateChangeListener(listener);
                }
            });
        } else {
            this.decorated.removeStateChangeListener(listener);
        }
    }

    @Override
    public synchronized void addRewardIssuedListener(final OnRewardReceivedListener listener) {
        if(this.decorated == null) {
            this.queue.add(new Runnable() {
                @Override
                public void run() {
                    decorated.addRewardIssuedListener(listener);
                }
            });
        } else {
            this.decorated.addRewardIssuedListener(listener);
        }
    }

    @Override
    public synchronized void onWebViewRewardReceived(final JSONObject reward) {
        // A reward arriving before the real controller exists is kept and delivered on replay.
        if(this.decorated == null) {
            this.queue.add(new Runnable() {
                @Override
                public void run() {
                    decorated.onWebViewRewardReceived(reward);
                }
            });
        } else {
            this.decorated.onWebViewRewardReceived(reward);
        }
    }

    @Override
    public VideoController getVideoController() {
        // Returns the wrapper even after setDecorated, so every video call passes through its null
        // check.
        return this.decoratedVideoController;
    }

    /**
     * Reaches the real video controller through decorated.getVideoController() each time a call is
     * forwarded or replayed, instead of holding on to one.
     */
    class VideoControllerDecorator implements VideoController {

        @Override
        public void fireEndcapPixel(final String url, final VideoManager.FirePixelCallback callback) {
            // Reads the outer decorated field, so buffering here ends at the same moment as for
            // the outer class's calls.
            if(UiControllerBufferedDecorator.this.decorated == null) {
                UiControllerBufferedDecorator.this.queue.add(new Runnable() {
                    @Override
                    public void run() {
                        // Both the callback and the URL are passed on unchanged when the queue is
                        // replayed.
                        UiControllerBufferedDecorator.this.decorated.getVideoController().fireEndcapPixel(url,callback);
                    }
                });
            } else {
                UiControllerBufferedDecorator.this.decorated.getVideoController().fireEndcapPixel(url,callback);
            }
        }

        @Override
        public void fireVideoPixel(final String url) {
            if(UiControllerBufferedDecorator.this.decorated == null) {
                UiControllerBufferedDecorator.this.queue.add(new Runnable() {
                    @Override
                    public void run() {
                        UiControllerBufferedDecorator.this.decorated.getVideoController().fireVideoPixel(url);
                    }
                });
            } else {
                UiControllerBufferedDecorator.this.decorated.getVideoController().fireVideoPixel(url);
            }
        }

        @Override
        public void fireCompletionPixel(final String url) {
            if(UiControllerBufferedDecorator.this.decorated == null) {
                UiControllerBufferedDecorator.this.queue.add(new Runnable() {
                    @Override
                    public void run() {
                        UiControllerBufferedDecorator.this.decorated.getVideoController().fireCompletionPixel(url);
                    }
                });
            } else {
                UiControllerBufferedDecorator.this.decorated.getVideoController().fireCompletionPixel(url);
            }
        }

        @Override
        public void playVideo(final String url,final  String vic,final  boolean shouldFireImpressionOnStart) {
            // A play request made early starts playback only when the queue is replayed in
            // setDecorated.
            if(UiControllerBufferedDecorator.this.decorated == null) {
                UiControllerBufferedDecorator.this.queue.add(new Runnable() {
                    @Override
                    public void run() {
                        UiControllerBufferedDecorator.this.decorated.getVideoController().playVideo(url,vic,shouldFireImpressionOnStart);
                    }
                });
            } else {
                UiControllerBufferedDecorator.this.decorated.getVideoController().playVideo(url,vic,shouldFireImpressionOnStart);
            }
        }

        @Override
        public void markVideoAsInvalid(final String url) {
            // Buffered like the other video calls and applied in order on replay.
            if(UiControllerBufferedDecorator.this.decorated == null) {
                UiControllerBufferedDecorator.this.queue.add(new Runnable() {
                    @Override
                    public void run() {
                        UiControllerBufferedDecorator.this.decorated.getVideoController().markVideoAsInvalid(url);
                    }
                });
            } else {
                UiControllerBufferedDecorator.this.decorated.getVideoController().markVideoAsInvalid(url);
            }
        }
    }
}
