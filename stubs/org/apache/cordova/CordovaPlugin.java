// Stand-in for Cordova's CordovaPlugin: the base of a native command that the web view's host (Cordova) creates and calls.
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class CordovaPlugin {
    /** Set by the host when it loads the plugin. */
    public CordovaInterface cordova;

    /** Returns false for an action this plugin does not know. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
