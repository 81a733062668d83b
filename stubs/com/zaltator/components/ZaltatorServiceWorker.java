// Stand-in for the SDK's ZaltatorServiceWorker: a task that ZaltatorService runs on its worker thread.
package com.zaltator.components;

import android.content.Context;

public abstract class ZaltatorServiceWorker implements Runnable {
    protected Context mCtx;

    public ZaltatorServiceWorker(Context ctx) {
        mCtx = ctx;
    }
}
