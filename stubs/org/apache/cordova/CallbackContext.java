// Stand-in for Cordova's CallbackContext: the host's channel back to the JavaScript callback of one call.
package org.apache.cordova;

import org.json.JSONObject;

public interface CallbackContext {
    void sendPluginResult(PluginResult pluginResult);

    void success(JSONObject message);

    void error(int errorCode);
}
