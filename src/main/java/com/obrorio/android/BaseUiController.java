/*
 * Fans activity lifecycle and web-view reward events out to registered listeners, and forwards
 * video requests to a VideoManager, doing all of this work inside runnables posted to
 * ObrorioThread.getInstance() rather than on the caller's thread. Listener registration and event
 * delivery both go through that same post call, so the listener lists are touched only from the
 * queued runnables. The nested BaseVideoController wraps the VideoManager given to the
 * constructor, and getVideoController hands out that one wrapper for the life of this object.
 */
package com.obrorio.android;

import android.app.Activity;

import com.obrorio.android.internal.ObrorioThread;
import com.obrorio.android.internal.UiController;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.video.VideoManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The {@link UiController} implementation.
 */
class BaseUiController implements UiController {

    /**
     * Child of the root logger created per instance, used for the debug and verbose lines written
     * when each event is delivered.
     */
    Logger logger = Logger.getRootLogger().createChildLogger(this);
    /**
     * Both listener lists are only read or changed inside runnables posted to ObrorioThread,
     * never directly on the caller's thread.
     */
    ArrayList<OnActivityStateChangeListener> stateChangeListeners = new ArrayList<>();
    ArrayList<OnRewardReceivedListener> rewardReceivedListeners = new ArrayList<>();

    /**
     * Built once in the constructor around the supplied VideoManager, so every caller of
     * getVideoController shares this wrapper.
     */
    private final BaseVideoController videoController;

    public BaseUiController(final VideoManager videoManager) {
        videoController = new BaseVideoController(videoManager);
    }

    @Override
    public void addStateChangeListener(final OnActivityStateChangeListener listener) {
        // The add is queued on ObrorioThread rather than done before this method returns.
        getObrorioThread().post(new Runnable() {
            @Override
            public void run() {
                stateChangeListeners.add(listener);
            }
        });
    }

    @Override
    public void removeStateChangeListener(final OnActivityStateChangeListener listener) {
        // ArrayList.remove(Object) drops only the first equal entry, so a listener added twice
        // stays registered after a single removal.
        getObrorioThread().post(new Runnable() {
            @Override
            public void run() {
                stateChangeListeners.remove(listener);
            }
        });
    }

    @Override
    public void addRewardIssuedListener(final OnRewardReceivedListener listener) {
        // Rewards are delivered only to listeners whose add runnable has already run on
        // ObrorioThread when the reward runnable runs.
        getObrorioThread().post(new Runnable() {
            @Override
            public void run() {
                rewardReceivedListeners.add(listener);
            }
        });
    }

    /**
     * synchronized only covers posting the runnable. The listeners are called later on
     * ObrorioThread, outside that lock.
     */
    @Override
    public synchronized void onSdkActivityCreated(final Class<? extends Activity> activityClass) {
        getObrorioThread().post(new Runnable() {
            @Override
            public void run() {
                logger.d("activity created");
                logger.v("activityGetClass", activityClass);

                // Listeners are called one after another in registration order; an exception from
                // one stops the loop and the rest are not notified for this event.
                for (OnActivityStateChangeListener listener : stateChangeListeners) {
                    listener.onActivityCreated(activityClass);
                }
            }
        });
    }

    /**
     * The ObrorioThread instance is looked up on every call rather than kept in a field.
     */
    private ObrorioThread getObrorioThread() {
        return ObrorioThread.getInstance();
    }

    @Override
    public synchronized void onSdkActivityDestroyed(final Activity activity) {
        // The Activity reference is held by the queued runnable until ObrorioThread runs it, after
        // the activity has been reported destroyed.
        getObrorioThread().post(new Runnable() {
            @Override
            public void run() {
                logger.d("activity destroyed");
                // The activity argument must be non-null, since getClass() is called on it inside
                // the runnable.
                logger.v("activityGetClass", activity.getClass());

                for (OnActivityStateChangeListener listener : stateChangeListeners) {
                    listener.onActivityDestroyed(activity);
                }
            }
        });
    }

    @Override
    public void onWebViewRewardReceived(final JSONObject parsed) {
        // The same JSONObject is passed to every reward listener, so a change one listener makes
        // is seen by those called after it.
        getObrorioThread().post(new Runnable() {
            @Override
            public void run() {
                logger.d("reward received");
                logger.v("parsed", parsed);

                for (OnRewardReceivedListener listener : rewardReceivedListeners) {
                    listener.onRewardReceived(parsed);
                }
            }
        });
    }

    @Override
    public VideoController getVideoController() {
        // Returns the instance built in the constructor, never a new one.
        return videoController;
    }

    /**
     * Base implementation of {@link VideoController} interface proxying all communications
     * to {@link VideoManager} object.
     */
    class BaseVideoController implements VideoController {

        /**
         * Every method below only queues its call on ObrorioThread. VideoManager is never called
         * directly from the caller's thread.
         */
        final VideoManager videoManager;

        public BaseVideoController(final VideoManager videoManager) {
            this.videoManager = videoManager;
        }

        private ObrorioThread getObrorioThread() {
            return ObrorioThread.getInstance();
        }

        @Override
        public void fireEndcapPixel(final String url, final VideoManager.FirePixelCallback callback) {
            getObrorioThread().post(new Runnable() {
                @Override
                public void run() {
                    // The callback is handed to VideoManager unchanged; whatever calls it does so
                    // from VideoManager, not from here.
                    videoManager.fireEndcapPixel(url, callback);
                }
            });
        }

        @Override
        public void fireVideoPixel(final String url) {
            getObrorioThread().post(new Runnable() {
                @Override
                public void run() {
                    videoManager.fireVideoPixel(url);
                }
            });
        }

        @Override
        public void fireCompletionPixel(final String completionUrl) {
            getObrorioThread().post(new Runnable() {
                @Override
                public void run() {
                    videoManager.fireCompletionPixel(completionUrl);
                }
            });
        }

        @Override
        public void playVideo(final String videoDownloadUrl, final String vic,
                              final boolean shouldFireImpressionOnOstart) {
            getObrorioThread().post(new Runnable() {
                @Override
                public void run() {
                    // playVideo maps to VideoManager.open, passing the download URL, vic and
                    // impression flag through unchanged.
                    videoManager.open(videoDownloadUrl, vic, shouldFireImpressionOnOstart);
                }
            });
        }

        @Override
        public void markVideoAsInvalid(final String videoDownloadUrl) {
            getObrorioThread().post(new Runnable() {
                @Override
                public void run() {
                    // Queued like every other call, so it takes effect only once ObrorioThread
                    // gets to it.
                    videoManager.markVideoAsInvalid(videoDownloadUrl);
                }
            });
        }
    }
}
