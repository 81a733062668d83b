/*
 * Verbose, info and warning output depend on a static flag set through setLogEnabled, while errors
 * are always written to the log and are also passed to MixpanelManager.sendError.
 */
package com.zaltator.managers;

import android.text.TextUtils;
import android.util.Log;

/**
 * Static-only wrapper that logs under the single tag "ZALTATOR", with the caller's tag prefixed to
 * the message, e.g. "GcmManager: text".
 */
public abstract class Logger {
    /**
     * Off by default, so v, i and w stay silent until setLogEnabled(true) is called.
     */
    private static boolean isLoggingEnabled = false;
    private static final String TAG = "ZALTATOR";

    public static void setLogEnabled(boolean isLoggingEnabled) {
        Logger.isLoggingEnabled = isLoggingEnabled;
    }

    public static void v(String debugTag, String msg) {
        if (isLoggingEnabled) {
            Log.v(TAG, String.format("%s: %s", debugTag, msg));
        }
    }

    public static void i(String debugTag, String msg) {
        if (isLoggingEnabled) {
            Log.i(TAG, String.format("%s: %s", debugTag, msg));
        }
    }

    public static void w(String debugTag, String msg) {
        // Delegates with a null throwable, which skips the exception suffix.
        w(debugTag, msg, null);
    }

    public static void w(String debugTag, String msg, Throwable e) {
        if (isLoggingEnabled) {
            StringBuilder b = new StringBuilder();
            b.append(String.format("%s: %s", debugTag, msg));
            if (e != null) {
                String eTrace = Log.getStackTraceString(e);
                // Appends the full stack trace, or the exception message when the trace string
                // comes back empty.
                b.append(String.format(" exception: %s", TextUtils.isEmpty(eTrace) ? e.getMessage() : eTrace));
            }

            Log.w(TAG, b.toString());
        }
    }

    public static void e(String debugTag, String msg) {
        e(debugTag, msg, null, null);
    }

    public static void e(String debugTag, String msg, Throwable e) {
        e(debugTag, msg, e, null);
    }

    /**
     * Not gated by isLoggingEnabled. Extra text is added only when non-empty and comes before any
     * exception text, e.g. "Tag: msg extra: a=1 exception: ...".
     */
    public static void e(String debugTag, String msg, Throwable e, String parameters) {
        StringBuilder b = new StringBuilder();
        b.append(String.format("%s: %s", debugTag, msg));
        if (!TextUtils.isEmpty(parameters)) {
            b.append(String.format(" extra: %s", parameters));
        }

        if (e != null) {
            String eTrace = Log.getStackTraceString(e);
            b.append(String.format(" exception: %s", TextUtils.isEmpty(eTrace) ? e.getMessage() : eTrace));
        }

        Log.e(TAG, b.toString());

        try {
            // Failures while forwarding are swallowed, so logging an error never throws. sendError
            // itself logs only through v and w, which do not forward, so this does not loop.
            MixpanelManager.getInstance(ZaltatorManager.getInstance().getAppContext()).sendError(debugTag, msg, e, parameters);
        } catch (Exception ex) {
        }
    }
}
