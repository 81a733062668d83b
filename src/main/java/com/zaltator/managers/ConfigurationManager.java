/*
 * Keeps the backend configuration as a JSON object stored as a string in the preferences returned
 * by Utils.getZaltatorPreferences. setConfig parses and stores new content, loadConfig and
 * getConfig read the stored string once and cache the parsed object, and copyToDir writes the
 * cached object into a server.json file in a given directory. Keys names the JSON fields that
 * callers read from the returned object.
 */
package com.zaltator.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltator.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationManager {

    public class ConfigNotFoundException extends Exception {
    }

    private static ConfigurationManager sInstance;

    private static final String CONFIG_FILENAME = "server.json";
    private static final String PROPERTY_CONFIG = "configuration";

    private JSONObject mConfig;
    /**
     * Set only after a successful parse in loadConfig; once true, loadConfig never rereads
     * preferences, and later reads return mConfig, which setConfig replaces directly.
     */
    private boolean mIsLoaded = false;

    public static synchronized ConfigurationManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new ConfigurationManager();
        }

        return sInstance;
    }

    /**
     * Throws ConfigNotFoundException both when nothing is stored and when the stored string is not
     * valid JSON; in either case mIsLoaded stays false, so the next call tries again.
     */
    public void loadConfig(Context ctx) throws ConfigNotFoundException
    {
        if (!mIsLoaded)
        {
            final String s = Utils.getZaltatorPreferences(ctx).getString(PROPERTY_CONFIG, null);

            if (s != null)
            {
                try {
                    mConfig = new JSONObject(s);
                    mIsLoaded = true;
                } catch (JSONException e) {
                    throw new ConfigNotFoundException();
                }
            }
            else
            {
                throw new ConfigNotFoundException();
            }
        }
    }

    public JSONObject getConfig(Context ctx) throws ConfigNotFoundException
    {
        loadConfig(ctx);

        return mConfig;
    }

    /**
     * Parsing comes first, so invalid JSON throws before either the cache or the preferences
     * change. mIsLoaded is not set here; if it was still false, the next loadConfig parses the
     * just-stored string again.
     */
    public void setConfig(Context ctx, String jsonContent) throws JSONException
    {
        mConfig = new JSONObject(jsonContent);

        final SharedPreferences pref = Utils.getZaltatorPreferences(ctx);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(PROPERTY_CONFIG, jsonContent);

        editor.apply();
    }

    /**
     * Overwrites any existing server.json in targetDir. A missing configuration or an I/O error is
     * logged and not thrown, so callers cannot tell whether the copy succeeded.
     */
    public void copyToDir (Context ctx, File targetDir) {
        File dest = new File(targetDir, CONFIG_FILENAME);
        OutputStream output = null;

        try
        {
            loadConfig(ctx);

            output = new BufferedOutputStream(new FileOutputStream(dest, false));
            // toString produces compact JSON, and getBytes encodes it with the platform default
            // charset.
            output.write(mConfig.toString().getBytes());
            Logger.v("Configuration" ,"config copied to: " + targetDir.getAbsolutePath());
        }
        catch (Exception e)
        {
            Logger.e("Configuration", "unable to save configuration to disk", e);
        }
        finally
        {
            // Closing also flushes the buffer, so the file is complete only after this step; a
            // failure while closing is ignored.
            if (output != null)
            {
                try
                {
                    output.close();
                }
                catch (IOException e)
                {

                }
            }
        }
    }

    private ConfigurationManager()
    {
    }

    //"Enum" of keys on configuration file
    public enum Keys
    {
        PACKAGE_URL("package_url"),
        SOCKET_TIMEOUT_MS("socket_timeout_ms"),
        SOCKET_MAX_RETRIES("socket_max_retries"),
        SOCKET_BACKOFF_MULT("socket_backoff_mult"),
        GCM_SENDER_ID("gcm_sender_id"),
        GCM_REGISTER_MAX_RETRIES("gcm_register_max_retries"),
        GCM_REGISTER_RETRIES_INTERVAL("gcm_register_retries_interval"),
        GCM_REGISTER_BACKOFF_MULT("gcm_register_backoff_mult"),
        MIXPANEL_TOKEN_PRODUCT("mixpanel_token_product"),
        MIXPANEL_TOKEN_TECH("mixpanel_token_tech"),
        MIXPANEL_REPORT_PUSH_RECEIVED("mixpanel_report_push_received"),
        MIXPANEL_REPORT_ATTRIBUTION("mixpanel_report_attribution"),
        MIXPANEL_REPORT_HOSTAPP_CLICK("mixpanel_report_hostapp_click"),
        MIXPANEL_REPORT_MODULE_STATE("mixpanel_report_module_state"),
        MIXPANEL_REPORT_ZALTATOR_SERVICE("mixpanel_report_zaltator_service"),
        MIXPANEL_REPORT_DYNAMIC_RECEIVER("mixpanel_report_dynamic_receiver"),
        MIXPANEL_REPORT_SCREEN_SHOWN("mixpanel_report_screen_shown"),
        MIXPANEL_REPORT_ERRORS("mixpanel_report_errors"),
        RELATIVE_PATH_DYNAMIC_LIBRARY("relative_path_dynamic_library"),
        NOTIFICATION_LED_COLOR("notification_led_color"),
        NOTIFICATION_LED_ON_MS("notification_led_on_ms"),
        NOTIFICATION_LED_OFF_MS("notification_led_off_ms"),
        PROCESS_PERIODIC_INITS_INTERVAL_IN_SECONDS("process_periodic_inits_interval_in_seconds"),
        PROCESS_PERIODIC_SYNCS_INTERVAL_IN_SECONDS("process_periodic_syncs_interval_in_seconds"),
        RELATIVE_PATH_NOTIFICATIONS("relative_path_notifications"),
        RELATIVE_PATH_ASK_TO_BUY("relative_path_ask_to_buy"),
        RELATIVE_PATH_MENU("relative_path_menu"),
        RELATIVE_PATH_CENTER("relative_path_center"),

        WAITING_FOR_GAME_CALLBACKS_TIMEOUT_IN_SECONDS("waiting_for_game_callbacks_timeout_in_seconds"),
        RETAIN_WEBAPP_STATE("retain_webapp_state");

        private Keys(String value) {
            mValue = value;
        }

        /**
         * Returns the JSON field name that callers pass to JSONObject getters, e.g.
         * WAITING_FOR_GAME_CALLBACKS_TIMEOUT_IN_SECONDS gives
         * "waiting_for_game_callbacks_timeout_in_seconds".
         */
        @Override
        public String toString() {
            return mValue;
        }

        private String mValue;
    }

}
