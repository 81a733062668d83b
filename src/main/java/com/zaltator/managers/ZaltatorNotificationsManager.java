/*
 * Syncs this user with the backend and tells the host app when notifications are pending. sync
 * checks that the network and the package are available, fetches a GCM registration id (null on
 * failure) and posts a users request through Communicator. A response with pending notifications
 * calls the host's listener with extras that hold an Intent for ZaltatorActivity's notifications
 * page. Four flags gate that call: it runs only between start and stop, only once until
 * cleanHostAppTriggeredFlag, and not while blocked, and a trigger that arrives while stopped is
 * replayed by start. A sync response that carries a user is recorded in preferences.
 */
package com.zaltator.managers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zaltator.Utils;
import com.zaltator.api.ZaltatorListener;
import com.zaltator.components.ZaltatorActivity;
import com.zaltator.messages.GsonVolleyRequest;
import com.zaltator.messages.PostUsersRequest;
import com.zaltator.messages.PostUsersResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaltatorNotificationsManager {
    private static ZaltatorNotificationsManager sInstance = null;

    /**
     * SharedPreferences key set to true after a sync whose response carried a user.
     */
    private static final String PREF_KEY_SYNCED_SUCCESSFULLY_SINCE_INSTALLED = "synced_since_installed";
    private static final String EXTRAS_KEY_INTENT = "com.zaltator.intent.EXTRAS.INTENT";
    private boolean mIsRunning;
    private Context mCtx;
    private boolean mIsHostAppTriggered;
    /**
     * Set when a server-driven trigger arrives while the manager is stopped; start replays it. It
     * defaults to false because the constructor does not set it.
     */
    private boolean mIsShowNotificationTriggeredWhileNotRunning;
    private boolean mIsTriggerNotificationsBlocked;

    /**
     * Keeps the context from the first call only; that context is used for network checks,
     * preferences and intents, and the contexts of later calls are ignored.
     */
    public static ZaltatorNotificationsManager getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new ZaltatorNotificationsManager(ctx);
        }
        return sInstance;
    }

    private ZaltatorNotificationsManager(Context ctx) {
        mCtx = ctx;
        mIsRunning = false;
        mIsHostAppTriggered = false;
        mIsTriggerNotificationsBlocked = false;
    }

    public static Intent extractIntentFromShowNotificationExtras(Bundle extras) {
        // Reads back the Intent that the build methods store under EXTRAS_KEY_INTENT; it returns
        // null when the key is absent.
        return (Intent) extras.get(EXTRAS_KEY_INTENT);
    }

    public void sync() {
        // Syncing needs both a network connection and a downloaded package; otherwise nothing is
        // sent and no flag changes.
        if (!Utils.checkNetworkAvailable(mCtx) || !isAllowedToSync()) {
            Logger.v("ZaltatorNotificationsManager", "unable to sync. not allowed or internet unavailable");
            return;
        }
        Logger.v("ZaltatorNotificationsManager", "getting GCM regId");
        GcmManager.getInstance(mCtx).getGcmRegistrationId(new GcmManager.IGcmRegisterationListener() {
            @Override
            public void onGcmRegistered(String gcmRegisterId) {
                sendPostUsersRequest(gcmRegisterId);
            }

            @Override
            public void onGcmRegistrationFailed() {
                // A registration failure still posts the user, with a null registration id.
                sendPostUsersRequest(null);
            }
        });
    }

    public void start() {
        Logger.v("ZaltatorNotificationsManager", "started");
        mIsRunning = true;

        // A replayed trigger can still be dropped while triggers are blocked; the deferred flag
        // then stays set for the next start.
        if (mIsShowNotificationTriggeredWhileNotRunning) {
            Logger.v("ZaltatorNotificationsManager", "notification was triggered while app was not running. triggering now");
            triggerHostAppShowNotification();
        }
    }

    public void stop() {
        Logger.v("ZaltatorNotificationsManager", "stopped");
        mIsRunning = false;
    }

    public void cleanHostAppTriggeredFlag() {
        mIsHostAppTriggered = false;
    }

    public void blockTriggerNotifications(boolean shouldEnable) {
        mIsTriggerNotificationsBlocked = shouldEnable;
        Logger.v("ZaltatorNotificationsManager", String.format("set block to: %s", mIsTriggerNotificationsBlocked));
    }

    public boolean triggerHostAppShowRandomNotification(Uri notificationRelativePath, boolean addParams) {
        if (!mIsRunning) {
            Logger.v("ZaltatorNotificationsManager", "manager was not started. HostApp will not be triggered with random page.");
            return false;
        }

        // This path checks mIsHostAppTriggered but never sets it, and ignores the blocked flag, so
        // a random page does not prevent a later server-driven trigger.
        if (mIsHostAppTriggered) {
            Logger.v("ZaltatorNotificationsManager", "HostApp was triggered already. ignoring trigger request");
            return false;
        }

        final ZaltatorListener listener = ZaltatorManager.getInstance().getListener();
        final Bundle notificationExtras = buildExtrasForShowRandomNotification(notificationRelativePath, addParams);
        // buildExtrasForShowRandomNotification always returns a bundle, so in practice only a
        // missing listener fails here.
        boolean isExtrasOrListenerNullEqualsFalse = (listener != null && notificationExtras != null);
        if (!isExtrasOrListenerNullEqualsFalse) {
            Logger.w("ZaltatorNotificationsManager", "ZaltatorListener or extras are null. unable to trigger HostApp");
            return false;
        }

        Logger.i("ZaltatorNotificationsManager", "Calling listener's onIncomingNotification callback to show notifications");
        // new Handler() uses the calling thread's looper; posting defers the listener call until
        // after this method has returned true.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                listener.onIncomingNotification(notificationExtras);
            }
        });

        return true;
    }

    public static boolean getIfSyncedSuccessfullySinceInstalled(Context ctx) {
        SharedPreferences prefs = Utils.getZaltatorPreferences(ctx);
        return prefs.getBoolean(PREF_KEY_SYNCED_SUCCESSFULLY_SINCE_INSTALLED, false);
    }

    private boolean isAllowedToSync() {
        return ZaltatorPackageManager.isPackageDownloaded(mCtx);
    }

    final void sendPostUsersRequest(String registrationId){
        PostUsersRequest body = new PostUsersRequest(mCtx);
        body.gcmRegisterId = registrationId;

        Response.Listener<PostUsersResponse> listener = new Response.Listener<PostUsersResponse>() {
            @Override
            public void onResponse(PostUsersResponse response) {
                handlePostUsersResponse(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With no response at all, only the cause is logged; otherwise the body is decoded
                // with the charset named in the response headers.
                if (error.networkResponse == null) {
                    Logger.w("ZaltatorNotificationsManager", "PostUsersResponse error. no network response", error.getCause());
                } else {
                    String data = null;
                    try {
                        // If the charset is unsupported, data stays null and the status code is
                        // still logged.
                        data = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                    } catch (UnsupportedEncodingException e) {
                    }
                    Logger.e("ZaltatorNotificationsManager", String.format("PostUsersResponse error. statusCode: %d", error.networkResponse.statusCode), error.getCause(), data);
                }
            }
        };

        GsonVolleyRequest volleyReq = new GsonVolleyRequest<>(mCtx, body, PostUsersRequest.class, PostUsersResponse.class, listener, errorListener);
        Logger.v("ZaltatorNotificationsManager", "sending PostUsersRequest");
        Communicator.getInstance(mCtx).sendRequestToBackend(volleyReq);
    }

    final void handlePostUsersResponse(PostUsersResponse res){
        // A response without a user changes no flags and leaves the synced preference unset.
        if (res.user == null) {
            Logger.v("ZaltatorNotificationsManager", "user not found in response");
        } else {
            int pendingNotificationsCount = res.user.pendingNotifications;
            // For example, 3 pending notifications trigger the host app, while 0 only clears a
            // deferred trigger.
            if (pendingNotificationsCount > 0) {
                Logger.i("ZaltatorNotificationsManager", String.format("%d pending notifications on server", pendingNotificationsCount));
                triggerHostAppShowNotification();
            } else {
                Logger.v("ZaltatorNotificationsManager", "no pending notifications on server.");
                untriggerHostAppShowNotification();
            }

            storeSyncedSuccessfullyFlag();
        }
    }

    /**
     * Synchronized because it reads and writes the shared flags and is reached from both
     * handlePostUsersResponse and start.
     */
    private synchronized void triggerHostAppShowNotification() {
        // A blocked trigger returns before any flag changes, so a pending deferred trigger is
        // kept.
        if (mIsTriggerNotificationsBlocked) {
            Logger.v("ZaltatorNotificationsManager", "trigger is blocked. ignored");
            return;
        }

        if (!mIsRunning) {
            Logger.v("ZaltatorNotificationsManager", "manager was not started. HostApp will not be triggered.");
            mIsShowNotificationTriggeredWhileNotRunning = true; // triggered again on start()
            return;
        }

        // Status bar notifications are removed whenever the manager is running, even if the host
        // app was already triggered.
        Utils.removeBarNotifications(mCtx);

        if (mIsHostAppTriggered) {
            Logger.v("ZaltatorNotificationsManager", "HostApp was triggered already. ignoring trigger request");
        } else {
            // Set before delivery is attempted, so a missing listener or missing configuration
            // still counts as triggered until cleanHostAppTriggeredFlag resets it.
            mIsHostAppTriggered = true;
            final ZaltatorListener listener = ZaltatorManager.getInstance().getListener();
            final Bundle notificationExtras = buildExtrasForShowNotification();
            boolean isExtrasOrListenerNullEqualsFalse = (listener != null && notificationExtras != null);
            if (!isExtrasOrListenerNullEqualsFalse) {
                Logger.w("ZaltatorNotificationsManager", "ZaltatorListener or extras are null. unable to trigger HostApp");
            } else {
                Logger.i("ZaltatorNotificationsManager", "Calling listener's onIncomingNotification callback to show notifications");
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onIncomingNotification(notificationExtras);
                    }
                });
            }
        }

        // Reached in every running, unblocked case, so a deferred trigger is replayed at most
        // once.
        mIsShowNotificationTriggeredWhileNotRunning = false;
    }

    private void untriggerHostAppShowNotification() {
        mIsShowNotificationTriggeredWhileNotRunning = false;
    }

    private Bundle buildExtrasForShowNotification() {
        Bundle extras = null;
        Intent intent = null;
        try {
            extras = new Bundle();
            intent = new Intent(mCtx, ZaltatorActivity.class);
            intent.setAction(Intent.ACTION_VIEW);

            JSONObject clientConf = ConfigurationManager.getInstance().getConfig(mCtx);
            String notificationsPageRelativePath = clientConf.getString(ConfigurationManager.Keys.RELATIVE_PATH_NOTIFICATIONS.toString());
            Uri notificationsPageUri = Uri.parse(notificationsPageRelativePath);
            // The configured relative path becomes the Intent data unchanged.
            intent.setData(notificationsPageUri);

            // This Intent carries BLOCK_TRIGGER_NOTIFICATIONS=true, unlike the random-page Intent,
            // which carries ADD_PARAMS instead.
            intent.putExtra("com.zaltator.intent.EXTRAS.BLOCK_TRIGGER_NOTIFICATIONS", true);
            extras.putParcelable(EXTRAS_KEY_INTENT, intent);
        } catch (JSONException e) {
            // Null extras make triggerHostAppShowNotification skip the listener.
            extras = null;
            Logger.w("ZaltatorNotificationsManager", "missing configuration key - unable to signal pending notifications");
        } catch (ConfigurationManager.ConfigNotFoundException e) {
            extras = null;
            Logger.w("ZaltatorNotificationsManager", "missing configuration - unable to signal pending notifications");
        }
        return extras;
    }

    private Bundle buildExtrasForShowRandomNotification(Uri path, boolean addParams) {
        Bundle extras = new Bundle();
        Intent intent = new Intent(mCtx, ZaltatorActivity.class);
        intent.setAction(Intent.ACTION_VIEW);

        intent.setData(path);
        // Passes addParams through unchanged for the receiving activity to read.
        intent.putExtra("com.zaltator.intent.EXTRAS.ADD_PARAMS", addParams);
        extras.putParcelable(EXTRAS_KEY_INTENT, intent);
        return extras;
    }

    private void storeSyncedSuccessfullyFlag() {
        SharedPreferences prefs = Utils.getZaltatorPreferences(mCtx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_KEY_SYNCED_SUCCESSFULLY_SINCE_INSTALLED, true);
        // apply writes to disk asynchronously, but the in-memory value is visible to
        // getIfSyncedSuccessfullySinceInstalled at once.
        editor.apply();
    }
}
