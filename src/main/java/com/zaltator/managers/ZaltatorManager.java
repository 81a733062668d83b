/*
 * Holds process-wide host state: the application context, the host's ZaltatorListener and the app
 * id read from manifest meta-data. onGameActivityCreate records the context and starts the dynamic
 * library init. getZaltatorAppId reads the com.zaltator.app_id meta-data lazily and caches the
 * result. Other managers fetch the listener through getListener, which returns null and logs a
 * warning when none is set.
 */
package com.zaltator.managers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zaltator.api.ZaltatorListener;

public class ZaltatorManager {

    private static ZaltatorManager sInstance = null;
    private ManifestConfHolder mConfHolder = null;
    private Context mAppContext = null;
    private ZaltatorListener mListener = null;

    public static synchronized ZaltatorManager getInstance() {
        if (sInstance == null) {
            sInstance = new ZaltatorManager();
        }
        return sInstance;
    }

    private ZaltatorManager() { }

    /**
     * Stores the application context before starting the dynamic library init. After one
     * successful init, later calls reuse that instance and launch nothing.
     */
    public void onGameActivityCreate(Context ctx){
        Logger.v("ZaltatorManager", "onGameActivityCreate");
        setAppContext(ctx);
        ZaltatorDynamicLibraryManager.safeInit(ctx);
    }

    public void setListener(ZaltatorListener listener) {
        // Compares by identity, so setting the same listener again does nothing; passing null
        // clears it.
        if (mListener != listener) {
            Logger.v("ZaltatorManager", "setting a new listener");
            mListener = listener;
        }
    }

    public void setAppContext(Context ctx) {
        mAppContext = ctx.getApplicationContext();
        Logger.v("ZaltatorManager", "application context was set");
    }

    /**
     * Returns null when the manifest cannot be read or has no com.zaltator.app_id.
     */
    public String getZaltatorAppId(Context ctx) {
        loadManifestConf(ctx);
        return mConfHolder == null ? null : mConfHolder.zaltatorAppId;
    }

    public ZaltatorListener getListener() {
        if(mListener == null) {
            Logger.w("ZaltatorManager", "getListener was called but no listener is registered");
        }
        return mListener;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    private boolean loadManifestConf(Context ctx) {
        boolean success = true;
        // Loads only once: a holder is kept even when the app id is missing, so later calls return
        // true without rereading the manifest, and the id stays null.
        if (mConfHolder == null) {
            try {
                if (ctx == null) {
                    Logger.e("ZaltatorManager", "unable to load manifest. no context.");
                    success = false;
                } else {
                    PackageManager pm = ctx.getPackageManager();
                    ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = ai.metaData;

                    mConfHolder = new ManifestConfHolder();
                    // metaData is null when the manifest declares no meta-data at all.
                    mConfHolder.zaltatorAppId = bundle == null ? null : bundle.getString("com.zaltator.app_id");

                    // validate all mandatory metadata fields are set
                    if (mConfHolder.zaltatorAppId == null) {
                        Logger.e("ZaltatorManager", "mandatory metadata field is missing - com.zaltator.app_id");
                        success = false;
                    }

                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e("ZaltatorManager", "unable to retrieve metadata fields", e);
                // Dropping the holder lets the next call retry the lookup.
                mConfHolder = null;
                success = false;
            }
        }
        return success;
    }

    private class ManifestConfHolder {
        public String zaltatorAppId;
    }
}
