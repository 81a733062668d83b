// Stand-in for Cordova's CordovaInterface: what the hosting activity offers its plugins.
package org.apache.cordova;

import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {
    ExecutorService getThreadPool();

    /** The result comes back through the plugin's onActivityResult. */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);
}
