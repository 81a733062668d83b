package com.zaltator.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltator.Utils;
import com.zaltator.managers.Logger;
import com.zaltator.managers.ZaltatorPackageManager;

/*
 * This receiver exists to determine if we switched from no connection at all
 * to a network connection.
 * In case it's the first time and the package was never downloaded, we start initializing.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    /**
     * used to make sure we actually init only on connect. the system sends the broadcast also when
     * the connection is kept alive etc.
     */
    private static boolean firstConnect = true;

    public ConnectivityChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // firstConnect is static and is reset below whenever the network is unavailable. So only
        // the first "available" broadcast after being offline is acted on, and repeats while still
        // connected are ignored.
        if (Utils.checkNetworkAvailable(context)) {
             if (firstConnect) {
                 firstConnect = false;
                 // Init is requested only if the package was never downloaded. Otherwise the
                 // reconnect just uses up the flag.
                 if (!ZaltatorPackageManager.isPackageDownloaded(context)) {
                    Logger.v("ConnectivityChangeReceiver", "package was never downloaded. Starting initialize");

                    ZaltatorService.requestInit(context);
                } else {
                    Logger.v("ConnectivityChangeReceiver", "broadcast received but is not relevant");
                }
             } else {
                 Logger.v("ConnectivityChangeReceiver", "connect broadcast has been received already. ignored");
             }
        } else {
            firstConnect = true;
        }
    }
}
