// Stand-in for Cordova's PluginResult: a status sent back to JavaScript, and whether the callback stays open.
package org.apache.cordova;

public class PluginResult {
    public enum Status {
        NO_RESULT
    }

    private final Status status;
    private boolean keepCallback = false;

    public PluginResult(Status status) {
        this.status = status;
    }

    public void setKeepCallback(boolean b) {
        this.keepCallback = b;
    }
}
