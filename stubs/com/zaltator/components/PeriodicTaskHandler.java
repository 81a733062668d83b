// Stand-in for the SDK's PeriodicTaskHandler: runs the Scheduler's messages, 1 a sync and 2 an init, then schedules the next one.
package com.zaltator.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltator.managers.Scheduler;

public class PeriodicTaskHandler extends Handler {
    private final Context mCtx;

    public PeriodicTaskHandler(Looper looper, Context ctx) {
        super(looper);
        mCtx = ctx;
    }

    @Override
    public void handleMessage(Message msg) {
        Scheduler scheduler = Scheduler.getInstance(mCtx);
        if (msg.what == 1) {
            ZaltatorService.requestSync(mCtx);
            scheduler.setLastPeriodicSyncTimestamp();
            scheduler.startPeriodicSyncing();
        } else if (msg.what == 2) {
            ZaltatorService.requestInit(mCtx);
            scheduler.setLastPeriodicInitTimestamp();
            scheduler.startPeriodicInitializing();
        }
    }
}
