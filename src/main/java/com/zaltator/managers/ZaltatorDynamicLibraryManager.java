/*
 * Launches the dynamic library activity once per process. The constructor reads the library's
 * relative path from the client configuration, resolves it to an absolute Uri through
 * ZaltatorPackageManager, and starts ZaltatorDynamicLibraryActivity with ACTION_RUN and that Uri.
 * Any configuration, package or lookup failure becomes an IllegalStateException, which safeInit
 * logs instead of throwing. safeTrack forwards events to the ZaltatorEventManager queue and logs
 * any failure rather than rethrowing it.
 */
package com.zaltator.managers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zaltator.components.ZaltatorDynamicLibraryActivity;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaltatorDynamicLibraryManager {
    private static ZaltatorDynamicLibraryManager sInstance = null;

    /**
     * Callers outside this class never receive the instance; it exists only to run the
     * constructor's side effect once. If the constructor throws, sInstance stays null and the next
     * call tries again.
     */
    private synchronized static ZaltatorDynamicLibraryManager getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new ZaltatorDynamicLibraryManager(ctx);
        }
        return sInstance;
    }

    private ZaltatorDynamicLibraryManager(Context ctx) {
        Logger.v("ZaltatorDynamicLibraryManager", "init started");
        try {
            JSONObject clientConf = ConfigurationManager.getInstance().getConfig(ctx);
            String dynamicLibraryRelativePath =
                    clientConf.getString(ConfigurationManager.Keys.RELATIVE_PATH_DYNAMIC_LIBRARY.toString());
            ZaltatorPackageManager tpm = ZaltatorPackageManager.getInstance(ctx);
            // A null result means the library file could not be resolved, and it becomes an
            // IllegalStateException below.
            Uri dynamicLibraryAbsoluteUri = tpm.getZaltatorAbsoluteUri(Uri.parse(dynamicLibraryRelativePath));
            if (dynamicLibraryAbsoluteUri != null) {
                Logger.v("ZaltatorDynamicLibraryManager", "initializing. Starting DynamicLibrary activity");
                Intent activityStartInitIntent = new Intent(ctx, ZaltatorDynamicLibraryActivity.class);
                activityStartInitIntent.setAction(Intent.ACTION_RUN);
                activityStartInitIntent.setData(dynamicLibraryAbsoluteUri);
                // NEW_TASK is required because ctx may be a non-Activity context;
                // EXCLUDE_FROM_RECENTS keeps the launched activity out of the recents list.
                activityStartInitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityStartInitIntent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                activityStartInitIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                ctx.startActivity(activityStartInitIntent);
                Logger.i("ZaltatorDynamicLibraryManager", "initialized");
            } else {
                throw new IllegalStateException("could not find dynamic library file");
            }
        } catch (JSONException | ConfigurationManager.ConfigNotFoundException e) {
            throw new IllegalStateException("missing configuration for ZaltatorDynamicLibraryManager", e);
        } catch (IOException e) {
            throw new IllegalStateException("zaltator package is not ready", e);
        }
    }

    /**
     * Catches every exception, including one from the event queue, so callers never see a tracking
     * failure.
     */
    public static void safeTrack(String eventName, JSONObject eventParams) {
        try {
            ZaltatorEventManager el = ZaltatorEventManager.getInstance();
            el.track(eventName, eventParams);
        } catch (Exception e) {
            Logger.e("ZaltatorDynamicLibraryManager", "track failed", e);
        }
    }

    public static void safeInit(Context ctx) {
        try {
            ZaltatorDynamicLibraryManager.getInstance(ctx);
        } catch (IllegalStateException e) {
            Logger.w("ZaltatorDynamicLibraryManager", "init failed due to IllegalStateException");
        } catch (Exception e) {
            Logger.e("ZaltatorDynamicLibraryManager", "init failed", e);
        }
    }
}
