/*
 * Sends analytics events to two Mixpanel projects, a product one and a tech one, each built from a
 * configured token, given the same super properties and identified by the installation id. Each
 * public send method first reads its own boolean switch from ConfigurationManager and returns
 * early when it is false; a missing switch is logged and the event dropped, except in sendError,
 * which still sends. Events then go through trackProduct or trackTech, which stamp the properties
 * with the send time before handing them to the matching MixpanelAPI instance. Logger.e forwards
 * its errors here through sendError.
 */
package com.zaltator.managers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zaltator.entities.Id;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MixpanelManager {
    /**
     * toString gives the snake-case string sent as the attribution_method property.
     */
    public static enum AttributionMethod {
        Installation("installation"), DeepLink("deep_link");

        private final String name;

        private AttributionMethod(String s) {
            name = s;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * toString gives the value sent as the button property of HostApp_Click_Button.
     */
    public static enum Button {
        Ask2Buy("ask_to_buy"), Ask2BuyMenu("ask_to_buy_menu"), Center("center");

        private final String name;

        private Button(String s) {
            name = s;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * toString gives the first half of a module event name; sendModuleState joins it with a
     * ModuleState, e.g. GcmRegistrar and Start give "Gcm_Registrar_Start".
     */
    public static enum ModuleName {
        ConfigDownloader("Config_Downloader"), PackageDownloader("Package_Downloader"), GcmRegistrar(
                "Gcm_Registrar");

        private final String name;

        private ModuleName(String s) {
            name = s;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static enum ModuleState {
        Start("Start"), Success("Success");

        private final String name;

        private ModuleState(String s) {
            name = s;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Created by the first getInstance call with that call's context; contexts passed later are
     * ignored.
     */
    private static MixpanelManager sInstance = null;
    private Context mAppContext;

    private MixpanelAPI mProductMixpanel;
    /**
     * Receives module states, service actions, screens and errors, while mProductMixpanel receives
     * push, attribution and host-click events.
     */
    private MixpanelAPI mTechMixpanel;

    public static synchronized MixpanelManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MixpanelManager(context);
        }
        return sInstance;
    }

    private MixpanelManager(Context appContext) {
        mAppContext = appContext.getApplicationContext();
        reloadConfigAndInit();
    }

    /**
     * Pushes the queued events of both projects at once instead of waiting for the library's own
     * flush schedule.
     */
    public void flushAll() {
        mProductMixpanel.flush();
        mTechMixpanel.flush();
    }

    /**
     * Public, so both projects can be rebuilt after the configuration changes. If either token is
     * missing, the catch replaces both, so the two projects fall back together.
     */
    public void reloadConfigAndInit() {
        String productToken;
        String techToken;

        try {
            Logger.v("MixpanelManager", "loading mixpanel projects from configuration");
            productToken = ConfigurationManager.getInstance().getConfig(mAppContext).getString(ConfigurationManager.Keys.MIXPANEL_TOKEN_PRODUCT.toString());
            techToken = ConfigurationManager.getInstance().getConfig(mAppContext).getString(ConfigurationManager.Keys.MIXPANEL_TOKEN_TECH.toString());
        } catch (JSONException | ConfigurationManager.ConfigNotFoundException e) {
            Logger.v("MixpanelManager", "missing configuration keys. Initializing with default projects");
            productToken = "YOUR_MIXPANEL_PRODUCT_TOKEN";
            techToken = "YOUR_MIXPANEL_TECH_TOKEN";
        }

        initProjects(productToken, techToken);
    }

    /**
     * Both projects get identical super properties and the same distinct id, so both attribute
     * events to the same installation.
     */
    private void initProjects(String productProjectToken, String techProjectToken) {
        mProductMixpanel = MixpanelAPI.getInstance(mAppContext, productProjectToken);
        mTechMixpanel = MixpanelAPI.getInstance(mAppContext, techProjectToken);

        JSONObject superProps = getSuperProperties(mAppContext);
        mProductMixpanel.registerSuperProperties(superProps);
        mTechMixpanel.registerSuperProperties(superProps);

        final String distinctId = Id.installationId(mAppContext);
        mProductMixpanel.identify(distinctId);
        mTechMixpanel.identify(distinctId);

        Logger.v("MixpanelManager", String.format("initialized with distinctId: %s", distinctId));
    }

    /**
     * Adds to the caller's object in place. time is whole seconds, e.g. 12345 ms gives 12, and
     * local_time is the device clock as HH:mm:ss. A JSON failure here is ignored and the event is
     * still tracked.
     */
    private void trackProduct(String eventName, JSONObject props) {
        if (props == null) {
            props = new JSONObject();
        }

        try {
            // add props local time
            props.put("time", System.currentTimeMillis() / 1000);
            props.put("local_time", new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
                    .format(new Date()));
        } catch (JSONException e) {}

        mProductMixpanel.track(eventName, props);
    }

    /**
     * Works like trackProduct, except the clock field is named now and includes milliseconds.
     */
    private void trackTech(String eventName, JSONObject props) {
        if (props == null) {
            props = new JSONObject();
        }

        try {
            // add props local time
            props.put("time", System.currentTimeMillis() / 1000);
            props.put("now", new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH)
                    .format(new Date()));
        } catch (JSONException e) {}

        mTechMixpanel.track(eventName, props);
    }

    /**
     * Fields are added in order, so if the package lookup fails only sdk_version_code and
     * package_name are set, and the partial object is still returned. The install and update times
     * use the default locale, unlike the fixed English locale of the event clock fields.
     */
    private JSONObject getSuperProperties(Context context) {
        JSONObject props = new JSONObject();
        try {
            props.put("sdk_version_code", 2004);
            props.put("package_name", context.getPackageName());
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    0);
            props.put("app_version_name", packageInfo.versionName);
            props.put("app_version_code", packageInfo.versionCode);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            props.put("first_install_time", sdf.format(new Date(packageInfo.firstInstallTime)));
            props.put("last_update_time", sdf.format(new Date(packageInfo.lastUpdateTime)));
        } catch (Exception e) {}

        return props;
    }

    /**
     * Flushes the product project right after tracking, so this event goes out without waiting for
     * a later flush.
     */
    public void sendPushNotificationReceivedEvent(boolean isPushSilent) {
        try {
            final boolean reportPushReceived = ConfigurationManager.getInstance().getConfig(mAppContext).getBoolean(ConfigurationManager.Keys.MIXPANEL_REPORT_PUSH_RECEIVED.toString());
            if (!reportPushReceived) {
                return;
            }

            JSONObject props = new JSONObject();
            props.put("is_silent", isPushSilent);

            trackProduct("Tmzp_Push_Notification_Received", props);
            mProductMixpanel.flush();
        } catch (JSONException e) {
            Logger.w("MixpanelManager", "Json exception");
        } catch (ConfigurationManager.ConfigNotFoundException e) {
            Logger.v("MixpanelManager", "missing configuration. ignoring sendPushNotificationReceivedEvent");
        }
    }

    /**
     * Attribution events go to the product project only.
     */
    public void sendAttributionEvent(String attributionOfferId, AttributionMethod attributionMethod, String referrer) {
        try {
            final boolean reportAttribution = ConfigurationManager.getInstance().getConfig(mAppContext).getBoolean(ConfigurationManager.Keys.MIXPANEL_REPORT_ATTRIBUTION.toString());
            if (!reportAttribution) {
                return;
            }

            JSONObject props = new JSONObject();
            props.put("offer_id", attributionOfferId);
            props.put("attribution_method", attributionMethod.toString());
            props.put("referrer", referrer);

            // The event is recorded with the offer id as distinct id, and the previous identity is
            // then restored, so only this one event is tied to the offer.
            String oldDistinctId = mProductMixpanel.getDistinctId();

            // identify by attribution id and track it
            mProductMixpanel.identify(attributionOfferId);
            trackProduct("Tmzp_Attribution", props);

            // return back previous id
            mProductMixpanel.identify(oldDistinctId);
        } catch (JSONException e) {
            Logger.w("MixpanelManager", "Json exception");
        } catch (ConfigurationManager.ConfigNotFoundException e) {
            Logger.v("MixpanelManager", "missing configuration. ignoring sendAttributionEvent");
        }
    }

    /**
     * Records which host-app button was pressed, on the product project.
     */
    public void sendHostClickEvent(Button buttonClicked) {
        try {
            final boolean reportHostappClick = ConfigurationManager.getInstance().getConfig(mAppContext).getBoolean(ConfigurationManager.Keys.MIXPANEL_REPORT_HOSTAPP_CLICK.toString());
            if (!reportHostappClick) {
                return;
            }

            JSONObject props = new JSONObject();
            props.put("button", buttonClicked.toString());

            trackProduct("HostApp_Click_Button", props);
        } catch (JSONException e) {
            Logger.w("MixpanelManager", "Json exception");
        } catch (ConfigurationManager.ConfigNotFoundException e) {
            Logger.v("MixpanelManager", "missing configuration. ignoring sendHostClickEvent");
        }
    }

    public void sendModuleState(ModuleName moduleName, ModuleState moduleState) {
        try {
            final boolean reportModuleState = ConfigurationManager.getInstance().getConfig(mAppContext).getBoolean(ConfigurationManager.Keys.MIXPANEL_REPORT_MODULE_STATE.toString());
            if (!reportModuleState) {
                return;
            }

            // The event name is the module and the state joined by an underscore, as in
            // "Config_Downloader_Success".
            String buildEventString = String.format("%s_%s", moduleName.toString(), moduleState.toString());
            // trackTech replaces a null props object with a new empty one.
            JSONObject props = null;

            trackTech(buildEventString, props);
        } catch (JSONException e) {
            // Only the configuration lookup can raise this here, since no properties are put.
            Logger.w("MixpanelManager", "Json exception in sendModuleState");
        } catch (ConfigurationManager.ConfigNotFoundException e) {
            Logger.v("MixpanelManager", "missing configuration. ignoring sendModuleState");
        }
    }

    /**
     * Gated by MIXPANEL_REPORT_ZALTATOR_SERVICE, not by the module-state key its local variable is
     * named after.
     */
    public void sendServiceActionReceived(String actionName) {
        try {
            final boolean reportModuleState = ConfigurationManager.getInstance().getConfig(mAppContext).getBoolean(ConfigurationManager.Keys.MIXPANEL_REPORT_ZALTATOR_SERVICE.toString());
            if (!reportModuleState) {
                return;
            }

            JSONObject props = new JSONObject();
            props.put("action", actionName);

            trackTech("ZaltatorService_Action_Received", props);
        } catch (JSONException e) {
            Logger.w("MixpanelManager", "Json exception in sendServiceActionReceived");
        } catch (ConfigurationManager.ConfigNotFoundException e) {
            Logger.v("MixpanelManager", "missing configuration. ignoring sendServiceActionReceived");
        }
    }

    /**
     * Records the shown screen's uri on the tech project.
     */
    public void sendScreenShown(String uri) {
        try {
            final boolean reportScreenShown = ConfigurationManager.getInstance().getConfig(mAppContext).getBoolean(ConfigurationManager.Keys.MIXPANEL_REPORT_SCREEN_SHOWN.toString());
            if (!reportScreenShown) {
                return;
            }

            JSONObject props = new JSONObject();
            props.put("uri", uri);

            trackTech("Screen_Shown", props);
        } catch (JSONException e) {
            Logger.w("MixpanelManager", "Json exception in sendScreenShown");
        } catch (ConfigurationManager.ConfigNotFoundException e) {
            Logger.v("MixpanelManager", "missing configuration. ignoring sendScreenShown");
        }
    }

    /**
     * Only an explicit false switch stops error reporting; a missing or unreadable switch is
     * logged and the error is sent anyway.
     */
    public void sendError(String errorDebugTag, String errorMsg, Throwable exception, String extra) {
        try {
            final boolean reportError = ConfigurationManager.getInstance().getConfig(mAppContext).getBoolean(ConfigurationManager.Keys.MIXPANEL_REPORT_ERRORS.toString());
            if (!reportError) {
                return;
            }
        } catch (JSONException | ConfigurationManager.ConfigNotFoundException e) {
            Logger.v("MixpanelManager", "missing configuration. continue anyway with sendError");
        }

        try {
            JSONObject props = new JSONObject();
            props.put("subject", errorDebugTag);
            props.put("description", errorMsg);
            // Exception message and stack trace are added only when a throwable is given, and
            // extra only when it is non-null, so an empty extra string is still sent.
            if (exception != null) {
                props.put("exception_message", exception.getMessage());
                props.put("stack_trace", Log.getStackTraceString(exception));
            }

            if (extra != null) {
                props.put("extra", extra);
            }

            trackTech("Error", props);
        } catch (JSONException e) {
            Logger.w("MixpanelManager", "Json exception in sendError");
        }
    }

}
