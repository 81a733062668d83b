/*
 * Downloads and prepares packages when the network is up, then initializes the dynamic library
 * and, if notifications have never synced successfully since install, asks the service for a sync.
 * run performs these steps in that order using the context held by the superclass, and an
 * exception from any step is logged rather than thrown, so later steps are skipped.
 */
package com.zaltator.components;

import android.content.Context;

import com.zaltator.Utils;
import com.zaltator.managers.Logger;
import com.zaltator.managers.ZaltatorDynamicLibraryManager;
import com.zaltator.managers.ZaltatorNotificationsManager;
import com.zaltator.managers.ZaltatorPackageManager;

public class PackageDownloaderWorker extends ZaltatorServiceWorker {

    public PackageDownloaderWorker (Context ctx) {
        super(ctx);
    }

    @Override
    public void run () {
        try {
            if (Utils.checkNetworkAvailable(mCtx)) {
                Logger.v("PackageDownloaderWorker", "Preparing Packages...");
                ZaltatorPackageManager.getInstance(mCtx).prepareAll();
                ZaltatorDynamicLibraryManager.safeInit(mCtx);
                syncNotificationsIfNeverDone();
                Logger.i("PackageDownloaderWorker", "done");
            } else {
                Logger.v("PackageDownloaderWorker", "unable to download package. network unavailable");
            }
        } catch (Exception ex) {
            Logger.e("PackageDownloaderWorker", "error occurred", ex);
        }

    }

    /**
     * This only requests a sync from the service and returns without waiting; the sync runs
     * elsewhere, so its outcome is not known here.
     */
    private void syncNotificationsIfNeverDone () {
        if (!ZaltatorNotificationsManager.getIfSyncedSuccessfullySinceInstalled(mCtx)) {
            Logger.i("PackageDownloaderWorker", "sync was never done and package has just been downloaded. starting sync");
            ZaltatorService.requestSync(mCtx);
        }
    }
}
