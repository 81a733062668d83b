/*
 * Supplies a GCM registration id to callers through a listener. It looks first in an in-memory
 * field, then in shared preferences, and registers over the network only when neither has one. A
 * network registration runs on a new thread that prepares its own Looper. RegisterRunnable
 * instances are posted to that thread's Handler; after an IOException they retry with a growing
 * delay, and they post the final success or failure back onto the same loop before quitting it. A
 * new id is written to preferences with the app version, and a stored id is reused only while that
 * version is unchanged; retry count, base delay, multiplier and sender id are read from
 * ConfigurationManager once, when the singleton is built.
 */
package com.zaltator.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zaltator.Utils;

import java.io.IOException;

import org.json.JSONException;

public class GcmManager {
    /**
     * Receives the outcome of a registration request: the id on success, or a call with no reason
     * on failure.
     */
    public interface IGcmRegisterationListener {
        void onGcmRegistered(String regId);

        void onGcmRegistrationFailed();
    }

    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Set by the first successful getInstance call; if the constructor throws, it stays null and
     * the next call builds again.
     */
    private static GcmManager sInstance;

    Context mAppContext;
    /**
     * Null until an id is found in preferences or registered; a failed registration leaves it
     * null, so a later request starts over.
     */
    String mCacheGcmRegId;

    // retry settings
    private long mMsToWaitInFailure;
    private int mMaxRetries;
    private float mBackoffMult;
    private String mSenderId;

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized GcmManager getInstance(Context appContext) {
        if (sInstance == null) {
            sInstance = new GcmManager(appContext);
        }

        return sInstance;
    }

    // Constructors
    private GcmManager(Context appContext) {
        try {
            mAppContext = appContext.getApplicationContext();
            mMsToWaitInFailure = ConfigurationManager.getInstance().getConfig(appContext).getLong(ConfigurationManager.Keys.GCM_REGISTER_RETRIES_INTERVAL.toString());
            mMaxRetries = ConfigurationManager.getInstance().getConfig(appContext).getInt(ConfigurationManager.Keys.GCM_REGISTER_MAX_RETRIES.toString());
            mBackoffMult = (float) ConfigurationManager.getInstance().getConfig(appContext).getDouble(ConfigurationManager.Keys.GCM_REGISTER_BACKOFF_MULT.toString());
            mSenderId = ConfigurationManager.getInstance().getConfig(appContext).getString(ConfigurationManager.Keys.GCM_SENDER_ID.toString());
        } catch (JSONException | ConfigurationManager.ConfigNotFoundException e) {
            // Both JSON and missing-configuration failures become one unchecked exception, so no
            // partly configured instance is stored.
            throw new IllegalStateException("missing configuration for GcmManager", e);
        }
    }

    // Public Methods
    public void getGcmRegistrationId(final IGcmRegisterationListener listener) {
        // Cached and stored ids reach the listener synchronously on the caller's thread; a fresh
        // registration reaches it later on the worker thread that RegisterRunnable runs on.
        if (mCacheGcmRegId != null) {
            Logger.v("GcmManager", "GCM regId was retrieved from cache");
            listener.onGcmRegistered(mCacheGcmRegId);
        } else {
            // The preference result is cached even when it is null; null then falls through to a
            // network registration.
            mCacheGcmRegId = getRegistrationIdFromPrefs(mAppContext);
            if (mCacheGcmRegId != null) {
                Logger.v("GcmManager", "GCM regId was retrieved from shared preferences");
                listener.onGcmRegistered(mCacheGcmRegId);
            } else {
                // Only the network path reports Start and Success to Mixpanel; a failure sends no
                // module state.
                MixpanelManager.getInstance(mAppContext).sendModuleState(MixpanelManager.ModuleName.GcmRegistrar, MixpanelManager.ModuleState.Start);
                registerInBackground(new IGcmRegisterationListener() {
                    @Override
                    public void onGcmRegistered(String regId) {
                        Logger.v("GcmManager", "GCM regId was generated");
                        // Storing comes before caching and notifying, and a storage failure is not
                        // passed on to the listener.
                        storeRegistrationId(mAppContext, regId);
                        mCacheGcmRegId = regId;
                        MixpanelManager.getInstance(mAppContext).sendModuleState(MixpanelManager.ModuleName.GcmRegistrar, MixpanelManager.ModuleState.Success);
                        listener.onGcmRegistered(regId);
                    }

                    @Override
                    public void onGcmRegistrationFailed() {
                        listener.onGcmRegistrationFailed();
                    }
                });
            }
        }
    }

    // Private Methods
    private void registerInBackground(final IGcmRegisterationListener listener) {
        Logger.v("GcmManager", "starting a new handler thread for GCM registering");
        // Each call starts its own thread. Looper.prepare must come before the Handler
        // constructors here and in RegisterRunnable, which bind to this thread's looper.
        // Looper.loop blocks until a final callback calls quit, so the thread stays alive across
        // delayed retries.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                RegisterRunnable rr = new RegisterRunnable(listener);
                Handler h = new Handler();
                h.post(rr);
                Looper.loop();
            }
        }).start();
    }

    /**
     * Returns true once the write is queued with apply, which writes to disk asynchronously.
     * Returns false without touching preferences if the app version cannot be read, since that
     * lookup comes before the editor is opened.
     */
    static boolean storeRegistrationId(Context context, String regId) {
        boolean success = false;
        try {
            final SharedPreferences prefs = Utils.getZaltatorPreferences(context);
            int appVersion = Utils.getAppVersion(context);
            Logger.i("GcmManager", "Storing locally GCM regId on app version: " + appVersion);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PROPERTY_REG_ID, regId);
            // The version is stored so getRegistrationIdFromPrefs can drop the id after the app
            // version changes.
            editor.putInt(PROPERTY_APP_VERSION, appVersion);
            editor.apply();

            success = true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w("GcmManager", "Failed to store GCM regId", e);
        }

        return success;
    }

    /**
     * Returns null when no id is stored, when the stored version differs from the running one, or
     * when the running version cannot be read. For example, an id stored under version 5 is
     * dropped once the app reports version 6, which forces a new registration. A missing stored
     * version compares as 0.
     */
    private static String getRegistrationIdFromPrefs(Context context) {
        String registrationId = null;
        SharedPreferences prefs = Utils.getZaltatorPreferences(context);
        String registeredId = prefs.getString(PROPERTY_REG_ID, null);
        if (TextUtils.isEmpty(registeredId)) {
            // We don't have a registration ID yet
        } else {
            final int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, 0);
            try {
                final int os_currentVersion = Utils.getAppVersion(context);
                if (registeredVersion != os_currentVersion) {
                    Logger.v("GcmManager", String.format("App version changed. registered: %s. New: %s", registeredVersion, os_currentVersion));
                } else {
                    // yay, we have a valid registration id
                    registrationId = registeredId;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.w("GcmManager", "Failed to get current app version. must register new GCM.");
            }
        }

        return registrationId;
    }

    // Classes
    class RegisterRunnable implements Runnable {
        /**
         * The same listener is handed to each follow-up RegisterRunnable, so the whole retry chain
         * reports to one callback.
         */
        IGcmRegisterationListener mListener;
        /**
         * Attempt number, counted from 1 for the first try.
         */
        private int mRetry;
        private long mWait;

        public RegisterRunnable(IGcmRegisterationListener listener) {
            // Starts from the configured wait interval.
            this(listener, 1, mMsToWaitInFailure);
        }

        /**
         * Used for follow-up attempts, with the next attempt number and the wait already
         * multiplied.
         */
        public RegisterRunnable(IGcmRegisterationListener listener, int currRetry, long nextWait) {
            mListener = listener;
            mRetry = currRetry;
            // Kept per runnable, so the wait belongs to this registration only.
            mWait = nextWait;
        }

        @Override
        public void run() {
            // Bound to the current thread's looper, the one prepared in registerInBackground, so
            // retries and results stay on that thread.
            final Handler h = new Handler();
            try {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(mAppContext);
                Logger.v("GcmManager", String.format("Registering GCM with senderId: %s", mSenderId));
                // Blocking network call; running it here keeps it off the caller's thread.
                final String regId = gcm.register(mSenderId);
                Logger.i("GcmManager", String.format("Registered successfully. regId: %s", regId));
                // The result is posted rather than delivered directly, so the listener runs from
                // the loop and the looper is quit right after it.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onGcmRegistered(regId);
                        Looper.myLooper().quit();
                    }
                });

            } catch (IOException e) {
                // With mMaxRetries of 3, failures on attempts 1 and 2 lead to retries and a
                // failure on attempt 3 ends the chain, so there are at most mMaxRetries attempts;
                // a value of 1 or less gives up after the first failure.
                if (mRetry >= mMaxRetries) {
                    Logger.e("GcmManager", "exception in registerInBackground. no more retries", e);
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onGcmRegistrationFailed();
                            Looper.myLooper().quit();
                        }
                    });

                } else {
                    Logger.w("GcmManager", "exception in registerInBackground", e);
                    // The new runnable holds the multiplied wait, which is also used as this
                    // delay. With 1000 ms and multiplier 2, retries wait 2000, 4000, then 8000 ms.
                    // The int cast drops fractions.
                    RegisterRunnable next = new RegisterRunnable(mListener, mRetry + 1, (int) (mWait * mBackoffMult));
                    h.postDelayed(next, next.mWait);
                }
            } catch (SecurityException e) {
                Logger.e("GcmManager", "Required permissions are missing. Please fix it", e);
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onGcmRegistrationFailed();
                        Looper.myLooper().quit();
                    }
                });
            }
        }
    }
}
