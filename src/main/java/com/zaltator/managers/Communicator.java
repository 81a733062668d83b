/*
 * Holds one process-wide Volley request queue, created lazily from the application context, and
 * hands backend requests to it; Volley then sends them and runs each request's own callbacks.
 */
package com.zaltator.managers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class Communicator {

    private static Communicator sInstance = null;

    private RequestQueue mRequestQueue;

    synchronized public static Communicator getInstance (Context ctx) {
        if (sInstance == null) {
            sInstance = new Communicator(ctx.getApplicationContext());
        }

        return sInstance;
    }

    private Communicator (Context ctx)
    {
        mRequestQueue = Volley.newRequestQueue(ctx);
        Logger.v("Communicator", "Volley request queue initialized");
    }

    /**
     * Returns as soon as the request is queued; results arrive through the request's listeners.
     */
    public void sendRequestToBackend (Request r) {
        mRequestQueue.add(r);
    }
}
