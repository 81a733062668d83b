/*
 * Passes tracked events from producers to a consumer through an unbounded in-memory FIFO queue:
 * track wraps the name and parameters in a ZaltatorEvent and appends it, and handle blocks until
 * the oldest event can be removed.
 */
package com.zaltator.managers;

import com.zaltator.entities.ZaltatorEvent;

import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class ZaltatorEventManager {

    private static ZaltatorEventManager sInstance = null;
    private static final Object INSTANCE_LOCK = new Object();

    private LinkedBlockingQueue<ZaltatorEvent> mLinkedBlockingQueue;

    public static synchronized ZaltatorEventManager getInstance() {
        // Guarded by both the class monitor and INSTANCE_LOCK, so only one instance is ever
        // created.
        synchronized (INSTANCE_LOCK) {
            if (sInstance == null) {
                sInstance = new ZaltatorEventManager();
            }
            return sInstance;
        }
    }

    private ZaltatorEventManager() {
        mLinkedBlockingQueue = new LinkedBlockingQueue<>();
        Logger.v("ZaltatorEventManager", "initialized");
    }

    public void track(String event, JSONObject parameters) {
        ZaltatorEvent zaltatorEvent = new ZaltatorEvent(event, parameters);
        // The queue is unbounded, so add never blocks or rejects an event.
        mLinkedBlockingQueue.add(zaltatorEvent);
        Logger.v("ZaltatorEventManager", "tracked event [" + event +"]");
    }

    public ZaltatorEvent handle() {
        ZaltatorEvent event = null;
        // blocks until an event is available, retrying on interruption
        while (event == null) {
            try {
                // An interrupt does not end the wait; the loop calls take again, so handle returns
                // only with an event.
                event = mLinkedBlockingQueue.take();
            } catch (InterruptedException e) {
            }
        }
        Logger.i("ZaltatorEventManager", "event [" + event.getName() + "] was collected");
        return event;
    }
}
