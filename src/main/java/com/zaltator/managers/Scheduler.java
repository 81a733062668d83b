/*
 * Schedules two recurring jobs, a sync (message 1) and an init (message 2), as delayed messages on
 * a PeriodicTaskHandler bound to the main looper. Each start works out its delay from two things:
 * the interval in the client configuration, or 30 minutes and one hour when that can't be read,
 * and the last completion time recorded through the matching setLast...Timestamp call. If no
 * completion is recorded, or the last one is older than the interval, the message is posted at
 * once; otherwise it waits out the rest of the interval. Stopping removes the pending messages of
 * that type, and startAll and stopAll act on both kinds together.
 */
package com.zaltator.managers;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.zaltator.components.PeriodicTaskHandler;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Scheduler {
    /**
     * Created by the first getInstance call and kept for the process; later calls ignore their
     * context argument.
     */
    private static Scheduler sInstance = null;

    private Context mCtx;
    private PeriodicTaskHandler mPeriodicTaskHandler;
    /**
     * Elapsed-realtime millis of the last completed sync; 0 means none has been recorded yet,
     * which makes the next start fire immediately.
     */
    private long mLastPeriodicSyncTimestamp;
    private long mLastPeriodicInitTimestamp;

    /**
     * Fallbacks used when the configuration, or its interval key, cannot be read.
     */
    private final static int DEFAULT_INTERVAL_IN_SECONDS_BETWEEN_SYNCS = 30*60; // 30 min
    private final static int DEFAULT_INTERVAL_IN_SECONDS_BETWEEN_INITS = 60*60; // 1h

    public static Scheduler getInstance(Context ctx) {
        if (sInstance == null) {
            // The application context is stored so the long-lived instance does not keep the
            // caller's context.
            sInstance = new Scheduler(ctx.getApplicationContext());
        }
        return sInstance;
    }

    private Scheduler(Context ctx) {
        mCtx = ctx;
        // Bound to the main looper, so both message kinds are delivered on the main thread
        // whichever thread calls start.
        mPeriodicTaskHandler = new PeriodicTaskHandler(Looper.getMainLooper(), mCtx);
        mLastPeriodicSyncTimestamp = 0;
        mLastPeriodicInitTimestamp = 0;
        Logger.v("Scheduler", "instance created");
    }

    public void startPeriodicSyncing() {
        // message type 1: periodic sync
        Message msg = mPeriodicTaskHandler.obtainMessage(1);
        long delay = calculateDelayToStartPeriodicSyncInMillis();
        // Each call enqueues another what=1 message; stopPeriodicSyncing removes every pending
        // one.
        mPeriodicTaskHandler.sendMessageDelayed(msg, delay);
        Logger.v("Scheduler", "periodic syncing have been started with delay (ms): " + delay);
    }

    public void stopPeriodicSyncing() {
        mPeriodicTaskHandler.removeMessages(1);
        Logger.v("Scheduler", "periodic syncing messages have been removed");
    }

    public void startPeriodicInitializing() {
        // message type 2: periodic init
        Message msg = mPeriodicTaskHandler.obtainMessage(2);
        long delay = calculateDelayToStartPeriodicInitInMillis();
        mPeriodicTaskHandler.sendMessageDelayed(msg, delay);
        Logger.v("Scheduler", "periodic initializing have been started with delay (ms): " + delay);
    }

    public void stopPeriodicInitializing() {
        mPeriodicTaskHandler.removeMessages(2);
        Logger.v("Scheduler", "periodic inits messages have been removed");
    }

    public void startAll() {
        startPeriodicSyncing();
        startPeriodicInitializing();
    }

    public void stopAll() {
        stopPeriodicSyncing();
        stopPeriodicInitializing();
    }

    public void setLastPeriodicSyncTimestamp() {
        // Uses elapsedRealtime, the same clock as the delay calculation, so wall-clock changes do
        // not skew the wait.
        mLastPeriodicSyncTimestamp = SystemClock.elapsedRealtime();
    }

    public void setLastPeriodicInitTimestamp() {
        mLastPeriodicInitTimestamp = SystemClock.elapsedRealtime();
    }

    public static int getIntervalInSecondsBetweenSyncs(Context ctx) {
        int intervalInSecondsBetweenSyncs;
        try {
            JSONObject clientConf = ConfigurationManager.getInstance().getConfig(ctx);
            // getInt throws JSONException when the key is absent or not numeric, which falls
            // through to the default.
            intervalInSecondsBetweenSyncs = clientConf.getInt(
                    ConfigurationManager.Keys.PROCESS_PERIODIC_SYNCS_INTERVAL_IN_SECONDS.toString());
        } catch (JSONException | ConfigurationManager.ConfigNotFoundException e) {
            Logger.w("Scheduler", "missing configuration - using default values for interval between syncs");
            intervalInSecondsBetweenSyncs = DEFAULT_INTERVAL_IN_SECONDS_BETWEEN_SYNCS;
        }
        return intervalInSecondsBetweenSyncs;
    }

    public static int getIntervalInSecondsBetweenInits(Context ctx) {
        int intervalInSecondsBetweenInits;
        try {
            JSONObject clientConf = ConfigurationManager.getInstance().getConfig(ctx);
            intervalInSecondsBetweenInits = clientConf.getInt(
                    ConfigurationManager.Keys.PROCESS_PERIODIC_INITS_INTERVAL_IN_SECONDS.toString());
        } catch (JSONException | ConfigurationManager.ConfigNotFoundException e) {
            Logger.w("Scheduler", "missing configuration - using default values for interval between inits");
            intervalInSecondsBetweenInits = DEFAULT_INTERVAL_IN_SECONDS_BETWEEN_INITS;
        }
        return intervalInSecondsBetweenInits;
    }

    private long calculateDelayToStartPeriodicSyncInMillis() {
        long nowElapsed = SystemClock.elapsedRealtime();
        // A zero timestamp is the "never" marker set by the constructor and is not treated as a
        // real completion time.
        boolean hasCompletedAtLeastOneSync = (mLastPeriodicSyncTimestamp != 0);
        long timeSinceLastSync = nowElapsed - mLastPeriodicSyncTimestamp;

        long intervalInSecondsBetweenSyncs = getIntervalInSecondsBetweenSyncs(mCtx);
        long intervalInMillisBetweenSyncs = TimeUnit.MILLISECONDS.convert(intervalInSecondsBetweenSyncs,
                TimeUnit.SECONDS);

        long delay;
        // With an interval of 1800 s (1,800,000 ms) and the last sync 600,000 ms ago, the delay is
        // 1,200,000 ms; at 2,000,000 ms ago the interval has passed and the delay is 0.
        if (hasCompletedAtLeastOneSync && timeSinceLastSync < intervalInMillisBetweenSyncs) {
            delay = intervalInMillisBetweenSyncs - timeSinceLastSync;
        } else {
            delay = 0;
        }

        return delay;
    }

    private long calculateDelayToStartPeriodicInitInMillis() {
        long nowElapsed = SystemClock.elapsedRealtime();
        boolean hasCompletedAtLeastOneInit = (mLastPeriodicInitTimestamp != 0);
        long timeSinceLastInit = nowElapsed - mLastPeriodicInitTimestamp;

        long intervalInSecondsBetweenInits = getIntervalInSecondsBetweenInits(mCtx);
        long intervalInMillisBetweenInits = TimeUnit.MILLISECONDS.convert(intervalInSecondsBetweenInits,
                TimeUnit.SECONDS);

        long delay;
        // Same rule as for syncs: with a 3600 s interval and the last init 1000 s ago, the delay
        // is 2,600,000 ms; at 4000 s ago it is 0.
        if (hasCompletedAtLeastOneInit && timeSinceLastInit < intervalInMillisBetweenInits) {
            delay = intervalInMillisBetweenInits - timeSinceLastInit;
        } else {
            delay = 0;
        }

        return delay;
    }
}
