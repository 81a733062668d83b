/*
 * Lets a caller wait for a one-off callback identified by a random transaction id, delivered
 * through local broadcasts. waitForCall registers a receiver under that id and schedules a timeout
 * broadcast on the main looper, and incomingCall broadcasts a result carrying the same id.
 * Whichever broadcast for that id reaches the receiver first removes it from the shared map and
 * unregisters it, then calls onSuccess or onTimeout, so the listener hears at most one outcome.
 */
package com.zaltator.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class AsyncCallbacksHelper {

    private static AsyncCallbacksHelper sInstance;

    /**
     * Receivers still waiting, keyed by transaction id; every read and write of this map happens
     * inside a block synchronized on the map itself.
     */
    private final HashMap<String, CallbackBroadcastReceiver> mReceivers = new HashMap<>();

    public static AsyncCallbacksHelper getInstance () {
        if (sInstance == null) {
            sInstance = new AsyncCallbacksHelper();
        }

        return sInstance;
    }

    private AsyncCallbacksHelper () {

    }

    /**
     * Returns the transaction id that the other side must pass to incomingCall. Only the
     * application context is captured for registering and for the delayed broadcast, so the passed
     * context is not held until the timeout fires.
     */
    public String waitForCall (Context ctx, ICallbackListener cb) {
        final Context applicationContext = ctx.getApplicationContext();
        final String transactionId = UUID.randomUUID().toString();
        Logger.v("AsyncCallbacksHelper", "start waiting for call with transactionId: " + transactionId);

        registerReceiver(applicationContext, transactionId, new CallbackBroadcastReceiver(transactionId, cb));

        // The timeout broadcast is sent after the delay even when the call already arrived; by
        // then this id's receiver is unregistered, and any other waiting receivers ignore it
        // because the id differs.
        Handler h = new Handler (Looper.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent (CallbackBroadcastReceiver.ACTION_TIMEOUT);
                i.putExtra(CallbackBroadcastReceiver.EXTRAS_KEY_TRANSACTION_ID, transactionId);
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(i);
            }
        }, getGameCallbackTimeoutInMs(ctx));

        return transactionId;
    }

    /**
     * Delivers params to the receiver waiting on transactionId; an unknown or already finished id
     * matches no registered receiver and is ignored.
     */
    public void incomingCall (Context ctx, String transactionId, Bundle params)
    {
        Intent i = new Intent(CallbackBroadcastReceiver.ACTION_CALLBACK_CALL);
        i.putExtra(CallbackBroadcastReceiver.EXTRAS_KEY_TRANSACTION_ID, transactionId);
        i.putExtra(CallbackBroadcastReceiver.EXTRAS_KEY_PARAMS, params);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(i);
    }

    /**
     * Each receiver listens for both actions from all transactions and filters by its own id in
     * onReceive.
     */
    private static IntentFilter getReceiverIntentFilter () {
        IntentFilter out = new IntentFilter();
        out.addAction(CallbackBroadcastReceiver.ACTION_CALLBACK_CALL);
        out.addAction(CallbackBroadcastReceiver.ACTION_TIMEOUT);
        return out;
    }

    private void registerReceiver (Context ctx, String transactionId, CallbackBroadcastReceiver callbackBroadcastReceiver) {
        synchronized (mReceivers) {
            Logger.v("AsyncCallbacksHelper", String.format("registering receiver (transactionId: %s)", transactionId));
            LocalBroadcastManager.getInstance(ctx).registerReceiver(callbackBroadcastReceiver, getReceiverIntentFilter());
            mReceivers.put(transactionId, callbackBroadcastReceiver);
        }
    }

    /**
     * Removing from the map first makes a second unregister for the same id a logged no-op instead
     * of a second call to LocalBroadcastManager.
     */
    private void unregisterReceiver (Context ctx, String transactionId) {
        synchronized (mReceivers) {
            CallbackBroadcastReceiver receiver = mReceivers.remove(transactionId);
            if (receiver != null) {
                Logger.v("AsyncCallbacksHelper", String.format("unregistering receiver (transactionId: %s)", transactionId));
                LocalBroadcastManager.getInstance(ctx.getApplicationContext()).unregisterReceiver(receiver);
            } else {
                Logger.v("AsyncCallbacksHelper", String.format("receiver not found. unable to unregister. (transactionId: %s)", transactionId));
            }
        }
    }

    /**
     * Falls back to 10 seconds when the configuration cannot be loaded or lacks the key; a
     * configured 5 gives 5000 ms, and the fallback gives 10000 ms.
     */
    private long getGameCallbackTimeoutInMs (Context ctx) {
        int out = 10;

        try {
            final JSONObject conf = ConfigurationManager.getInstance().getConfig(ctx);
            out = conf.getInt(ConfigurationManager.Keys.WAITING_FOR_GAME_CALLBACKS_TIMEOUT_IN_SECONDS.toString());
        } catch (Exception ex) {
        }

        return TimeUnit.MILLISECONDS.convert(out, TimeUnit.SECONDS);
    }

    public interface ICallbackListener
    {
        public abstract void onSuccess(Bundle params);
        public abstract void onTimeout();
    }

    /**
     * Declared as an inner class so onReceive can call the enclosing helper's unregisterReceiver.
     */
    public class CallbackBroadcastReceiver extends BroadcastReceiver {
        private static final String ACTION_CALLBACK_CALL = "com.zaltator.action.CALLBACK_CALL";
        private static final String ACTION_TIMEOUT = "com.zaltator.action.CALLBACK_TIMEOUT";

        private static final String EXTRAS_KEY_TRANSACTION_ID = "com.zaltator.extras.TRANSACTION_ID";
        private static final String EXTRAS_KEY_PARAMS = "com.zaltator.extras.PARAMS";

        public static final String EXTRAS_KEY_PARAM1 = "com.zaltator.extras.INTERNAL_PARAM1";

        private String mTransactionId;
        private AsyncCallbacksHelper.ICallbackListener mCallbackListener;

        public CallbackBroadcastReceiver(String transactionId, AsyncCallbacksHelper.ICallbackListener callbackListener) {
            mTransactionId = transactionId;
            mCallbackListener = callbackListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final Bundle extras = intent.getExtras();

            Logger.v("CallbackBroadcastReceiver", String.format("onReceive started. action: %s", action));

            try {
                switch (action) {
                    case ACTION_CALLBACK_CALL:
                        // the transactionId must match
                        String receivedTransactionId = extras.getString(EXTRAS_KEY_TRANSACTION_ID);
                        if (mTransactionId.equals(receivedTransactionId)) {
                            Logger.v("CallbackBroadcastReceiver", "incoming call with transactionId: " + receivedTransactionId);

                            Bundle params = extras.getBundle(EXTRAS_KEY_PARAMS);
                            // Unregistering before calling the listener ends the transaction
                            // first, so a later timeout or duplicate call for this id finds
                            // nothing to deliver to.
                            AsyncCallbacksHelper.this.unregisterReceiver(context, receivedTransactionId);
                            mCallbackListener.onSuccess(params);
                        }
                        break;
                    case ACTION_TIMEOUT:
                        // the transactionId must match
                        receivedTransactionId = extras.getString(EXTRAS_KEY_TRANSACTION_ID);
                        if (mTransactionId.equals(receivedTransactionId)) {
                            Logger.v("CallbackBroadcastReceiver", "time-out interrupt for transactionId: " + receivedTransactionId);

                            AsyncCallbacksHelper.this.unregisterReceiver(context, receivedTransactionId);
                            mCallbackListener.onTimeout();
                        }
                        break;
                }
            } catch (Exception ex) {
                // A null action or missing extras throws inside the switch; the exception is
                // logged here so it does not escape onReceive.
                Logger.e("CallbackBroadcastReceiver", "error while handling incoming intent", ex);
            }
        }
    }
}
