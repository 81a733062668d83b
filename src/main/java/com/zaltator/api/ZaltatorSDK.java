package com.zaltator.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.zaltator.Utils;
import com.zaltator.components.ZaltatorActivity;
import com.zaltator.components.ZaltatorService;
import com.zaltator.managers.AsyncCallbacksHelper;
import com.zaltator.managers.ConfigurationManager;
import com.zaltator.managers.Logger;
import com.zaltator.managers.MixpanelManager;
import com.zaltator.managers.Scheduler;
import com.zaltator.managers.ZaltatorDynamicLibraryManager;
import com.zaltator.managers.ZaltatorManager;
import com.zaltator.managers.ZaltatorNotificationsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main entry point for the SDK functions.
 *
 * @see ZaltatorListener
 *
 */
@SuppressWarnings({"unused", "UnusedParameters"})
public class ZaltatorSDK {

    /**
     * Result code for handleActivityResult that indicates the services are currently unavailable
     */
    public static final int RESULT_CODE_UNAVAILABLE = 10;

    /**
     * Result code for handleActivityResult that indicates implementation should start native store flow for SKU
     */
    public static final int RESULT_CODE_START_NATIVE_STORE = 11;

    /**
     * Result code for handleActivityResult that indicates implementation should open Game Shop menu
     */
    public static final int RESULT_CODE_GO_TO_GAME_SHOP = 12;

    // private utility definitions
    private static final String DEEP_LINK_SCHEME_PREFIX = "tz";
    // The leading dot makes the suffix match subdomains only. Host "a.brightpay.example" passes,
    // while "brightpay.example" itself and "xbrightpay.example" do not.
    private static final String DEEP_LINK_HOST_SUFFIX = ".brightpay.example";
    private static final String DEEP_LINK_OPERATION_INVITE = "invite";

    // handleActivityResult claims any activity result carrying this code, so it must differ from
    // the host's own request codes. 62491 stays below 65536, the limit support-library activities
    // put on request codes.
    private static int RC_ZALTATOR_ACTIVITY = 62491;

    public static final int SDK_VERSION_CODE = 2004;

    /**
     * Report store purchase success
     *
     * @param context - context
     * @param sku - sku that was purchased
     *
     * @see ZaltatorSDK#trackStorePurchaseStarted(android.content.Context, String)
     */
    public static void trackStorePurchaseSuccess(Context context, String sku)
    {
        // this should not cause host applications to fail
        try {
            JSONObject eventParams = new JSONObject();
            // A failed put still sends the event, just without the SKU attribute. The outer catch
            // keeps any tracking failure away from the host.
            try {
                eventParams.put("sku", sku);
            } catch (JSONException e) {
                // just ignore parameter creation
            }
            track(context, "storeSuccess", eventParams);
        }
        catch (Exception e)
        {
            // nothing else pass
        }
    }

    /**
     * Report store purchase failure
     *
     * @param context - context
     *
     * @see ZaltatorSDK#trackStorePurchaseStarted(android.content.Context, String)
     */
    public static void trackStorePurchaseFailure(Context context)
    {
        // this should not cause host applications to fail
        try {
            // This uses the same event name as the overload with a reason, here without
            // attributes.
            track(context, "storeFailed", null);
        }
        catch (Exception e)
        {
            // nothing else pass
        }
    }

    /**
     * Report store purchase failure reason
     *
     * @param context - context
     * @param reason - failure reason
     *
     * @see ZaltatorSDK#trackStorePurchaseStarted(android.content.Context, String)
     */
    public static void trackStorePurchaseFailure(Context context, StoreFailureReasons reason)
    {
        // this should not cause host applications to fail
        try {
            JSONObject eventParams = new JSONObject();
            try {
                eventParams.put("reason", reason);
            } catch (JSONException e) {
                // just ignore parameter creation
            }
            track(context, "storeFailed", eventParams);
        }
        catch (Exception e)
        {
            // nothing else pass
        }
    }

    /**
     * Report store purchase start
     *
     * @param context - context
     * @param sku - sku that was started
     */
    public static void trackStorePurchaseStarted(Context context, String sku)
    {
        // this should not cause host applications to fail
        try {
            JSONObject eventParams = new JSONObject();
            try {
                eventParams.put("sku", sku);
            } catch (JSONException e) {
                // just ignore parameter creation
            }
            track(context, "storeStarted", eventParams);
        }
        catch (Exception e)
        {
            // nothing else pass
        }
    }

    /**
     * Report an event.
     *
     * @param context host application context
     * @param eventName Event name you want to report
     * @param eventParams Event attributes you want to report along
     */
    public static void track(Context context, String eventName,JSONObject eventParams)
    {
        ZaltatorDynamicLibraryManager.safeTrack( eventName, eventParams);
    }

    /**
     * Report an event without attributes.
     * @param context host application context
     * @param eventName Event name you want to report
     *
     * @see track
     */
    public static void track(Context context, String eventName)
    {
        track(context, eventName, null);
    }

    /**
     * Show in-app notification
     * @param activity activity we want to show the notification on
     * @param extras notification extras including the notification payload itself
     *
     */
    public static void showNotification(Activity activity, Bundle extras){
        Logger.v("ZaltatorSDK", "showNotification started");
        // Starting with RC_ZALTATOR_ACTIVITY routes the result back through handleActivityResult.
        // The host-triggered flag is cleared only after the start call returns.
        activity.startActivityForResult(ZaltatorNotificationsManager.extractIntentFromShowNotificationExtras(extras), RC_ZALTATOR_ACTIVITY);
        // remove host app triggered flag
        ZaltatorNotificationsManager.getInstance(activity).cleanHostAppTriggeredFlag();
    }

    /**
     * Starts the SDK activity for purchase of 'SKU'.
     *
     * @param menuSku SKU id that points to native store valid SKU
     * @param storeFallback - true to start the menu flow with store fallback, false to start the ask to buy flow
     */
    public static void startPurchase(Activity activity, String menuSku, boolean storeFallback)
    {
        Logger.v("ZaltatorSDK", "startPurchase started");

        // With store fallback, a configuration failure tells the listener START_NATIVE_STORE with
        // the SKU so the host can sell it natively. The ask-to-buy branch reports UNAVAILABLE
        // instead.
        if (storeFallback)
        {
            try {
                Intent purchaseIntent = new Intent(activity, ZaltatorActivity.class);
                purchaseIntent.setAction(Intent.ACTION_VIEW);
                // The target path comes from the loaded configuration. A missing key throws
                // JSONException and a missing configuration throws ConfigNotFoundException; both
                // are caught below.
                purchaseIntent.setData(Uri.parse(ConfigurationManager.getInstance().getConfig(activity).
                                              getString(ConfigurationManager.Keys.RELATIVE_PATH_MENU.toString())));
                purchaseIntent.putExtra("com.zaltator.intent.EXTRAS.SKU", menuSku);
                purchaseIntent.putExtra("com.zaltator.intent.EXTRAS.STORE_FALLBACK", true);

                activity.startActivityForResult(purchaseIntent, RC_ZALTATOR_ACTIVITY);
                // The click event is only sent once the activity start call has returned without
                // throwing.
                MixpanelManager.getInstance(activity).sendHostClickEvent(MixpanelManager.Button.Ask2BuyMenu);
            } catch (JSONException e) {
                Logger.w("ZaltatorSDK", "missing configuration key - unable to start menu flow");
                ZaltatorManager.getInstance().getListener().onZaltatorClosed(activity, ZaltatorListener.ZaltatorExitCodes.START_NATIVE_STORE, menuSku);
            }
            catch (ConfigurationManager.ConfigNotFoundException e) {
                Logger.w("ZaltatorSDK", "missing configuration - unable to start menu flow");
                ZaltatorManager.getInstance().getListener().onZaltatorClosed(activity, ZaltatorListener.ZaltatorExitCodes.START_NATIVE_STORE, menuSku);
            }
        }
        else {
            try {
                Intent purchaseIntent = new Intent(activity, ZaltatorActivity.class);
                purchaseIntent.setAction(Intent.ACTION_VIEW);
                purchaseIntent.setData(Uri.parse(ConfigurationManager.getInstance().getConfig(activity).getString(ConfigurationManager.Keys.RELATIVE_PATH_ASK_TO_BUY.toString())));
                purchaseIntent.putExtra("com.zaltator.intent.EXTRAS.SKU", menuSku);
                activity.startActivityForResult(purchaseIntent, RC_ZALTATOR_ACTIVITY);
                MixpanelManager.getInstance(activity).sendHostClickEvent(MixpanelManager.Button.Ask2Buy);
            }
            catch (JSONException e)
            {
                Logger.w("ZaltatorSDK", "missing configuration key - unable to start purchase flow");
                ZaltatorManager.getInstance().getListener().onZaltatorClosed(activity, ZaltatorListener.ZaltatorExitCodes.UNAVAILABLE, null);
            }
            catch (ConfigurationManager.ConfigNotFoundException e) {
                Logger.w("ZaltatorSDK", "missing configuration - unable to start purchase flow");
                ZaltatorManager.getInstance().getListener().onZaltatorClosed(activity, ZaltatorListener.ZaltatorExitCodes.UNAVAILABLE, null);
            }
        }
    }

    /**
     * Starts the center menu
     *
     */
    public static void startZaltatorCenter(Activity activity)
    {
        Logger.v("ZaltatorSDK", "startZaltatorCenter started");

        try {
            Intent navIntent = new Intent(activity, ZaltatorActivity.class);
            navIntent.setAction(Intent.ACTION_VIEW);
            navIntent.setData(Uri.parse(ConfigurationManager.getInstance().getConfig(activity).getString(ConfigurationManager.Keys.RELATIVE_PATH_CENTER.toString())));

            activity.startActivityForResult(navIntent, RC_ZALTATOR_ACTIVITY);
            MixpanelManager.getInstance(activity).sendHostClickEvent(MixpanelManager.Button.Center);
        }
        catch (JSONException e) {
            Logger.w("ZaltatorSDK", "missing configuration key - unable to start Brightpay center");
            ZaltatorManager.getInstance().getListener().onZaltatorClosed(activity, ZaltatorListener.ZaltatorExitCodes.UNAVAILABLE, null);
        }
        catch (ConfigurationManager.ConfigNotFoundException e) {
            Logger.w("ZaltatorSDK", "missing configuration - unable to start Brightpay center");
            ZaltatorManager.getInstance().getListener().onZaltatorClosed(activity, ZaltatorListener.ZaltatorExitCodes.UNAVAILABLE, null);
        }
    }

    /**
     * Pass developer payload back to the pending callback
     * @param callbackId callback identifier used to match the payload with the request
     * @param payload developer payload
     */
    public static void setDeveloperPayload(String callbackId, String payload)
    {
        Logger.v("ZaltatorSDK", "setDeveloperPayload started. callbackId: " + callbackId );

        Bundle invocationParams = new Bundle();
        // This shares its extra key with grantResult, which stores a boolean there, so the value's
        // type depends on which call answers the callbackId.
        invocationParams.putString("com.zaltator.extras.INTERNAL_PARAM1", payload);
        // This uses the app context held by ZaltatorManager, which onCreate prepares, so it should
        // follow onCreate.
        AsyncCallbacksHelper.getInstance().incomingCall(ZaltatorManager.getInstance().getAppContext(), callbackId, invocationParams);
    }

    /**
     * Pass a grant operation result back to the pending callback
     * @param callbackId callback identifier used to match the result with the request
     * @param inApp result passed back to the callback
     */
    public static void grantResult(String callbackId, boolean inApp)
    {
        Logger.v("ZaltatorSDK", "grantResult started. callbackId: " + callbackId );

        Bundle invocationParams = new Bundle();
        invocationParams.putBoolean("com.zaltator.extras.INTERNAL_PARAM1", inApp);
        AsyncCallbacksHelper.getInstance().incomingCall(ZaltatorManager.getInstance().getAppContext(), callbackId, invocationParams);
    }

    /**
     * onCreate needs to be called at the onCreate method of the main host activity
     */
    public static void onCreate(Activity activity, ZaltatorListener listener) {
        Logger.i("ZaltatorSDK", "onCreate");
        // ZaltatorManager is set up first, because the getListener and getAppContext calls
        // elsewhere in this class depend on it.
        ZaltatorManager.getInstance().onGameActivityCreate(activity);
        ZaltatorManager.getInstance().setListener(listener);

        // A deep link that launched the activity arrives in the starting intent; later ones come
        // through onNewIntent.
        handleDeepLinkIfNeeded(activity, activity.getIntent());

        Utils.removeBarNotifications(activity);
    }

    // Call this before starting any SDK activity. A result for an activity started under the
    // previous code is no longer recognised by handleActivityResult and goes to the host instead.
    public static void setZaltatorRequestCode(int newZaltatorRequestCode) {
        RC_ZALTATOR_ACTIVITY = newZaltatorRequestCode;
    }

    public static void onNewIntent(Context context, Intent newIntent) {
        // This must be called from the host's onNewIntent, otherwise links delivered to an already
        // running activity are not handled.
        handleDeepLinkIfNeeded(context, newIntent);
    }

    public static void onResume(Context context) {
        Logger.i("ZaltatorSDK", "onResume");
        // Notifications start before the scheduler, and onPause stops them in reverse order.
        ZaltatorNotificationsManager.getInstance(context).start();
        Scheduler.getInstance(context).startAll();
    }

    public static void onPause(Context context) {
        Logger.i("ZaltatorSDK", "onPause");
        Scheduler.getInstance(context).stopAll();
        ZaltatorNotificationsManager.getInstance(context).stop();
    }

    /**
     * When onActivityResult is called, pass all the params to this method, so the SDK can handle the result code.
     *
     * @see ZaltatorListener#onZaltatorClosed
     *
     * Recommended pattern:
     *
     * onActivityResult:<pre>{@code
     *      if (!ZaltatorSDK.handleActivityResult(this, requestCode, resultCode, data))
     *          super.onActivityResult(requestCode, resultCode, data);
     * }</pre>
     *
     * @param context Activity triggered activity result
     * @param requestCode request code passed to SDK method when instantiating activity.
     * @param resultCode result Activity returns
     * @param data intent data associated with the activity result
     * @return true if the request code is recognized as the SDK request code, otherwise - false.
     */
    public static boolean handleActivityResult(final Context context, int requestCode, final int resultCode, final Intent data)
    {
        try {
            if (requestCode == RC_ZALTATOR_ACTIVITY) {
                Logger.i("ZaltatorSDK", String.format("handleActivityResult started with BRIGHTPAY request code. resultCode: %d", resultCode));
                // The Handler is bound to the calling thread's looper, so the listener runs on a
                // later turn of it, after the host's onActivityResult has returned. The caller
                // must be on a looper thread such as the main thread.
                new Handler().post( new Runnable() {
                    @Override
                    public void run() {
                        ZaltatorListener listener = ZaltatorManager.getInstance().getListener();
                        // Without a listener set through onCreate the result is dropped, while
                        // this method still returns true.
                        if (listener != null) {
                            if (resultCode == RESULT_CODE_UNAVAILABLE) {
                                listener.onZaltatorClosed(context, ZaltatorListener.ZaltatorExitCodes.UNAVAILABLE, null);
                            } else {
                                if (resultCode == RESULT_CODE_START_NATIVE_STORE) {
                                    // The SKU comes back under the same extra key that
                                    // startPurchase puts on its intent.
                                    String sku = data.getStringExtra("com.zaltator.intent.EXTRAS.SKU");
                                    listener.onZaltatorClosed(context, ZaltatorListener.ZaltatorExitCodes.START_NATIVE_STORE, sku);
                                } else {
                                    if (resultCode == RESULT_CODE_GO_TO_GAME_SHOP) {
                                        listener.onZaltatorClosed(context, ZaltatorListener.ZaltatorExitCodes.GO_TO_GAME_SHOP, null);
                                    } else {
                                        // Every other code, including the platform's OK and
                                        // canceled results, becomes OK.
                                        listener.onZaltatorClosed(context, ZaltatorListener.ZaltatorExitCodes.OK, null);
                                    }
                                }
                            }
                        }
                    }
                });

                return true;
            } else {
                // Results for other request codes are only reported as an analytics event, then
                // returned as not handled so the host processes them.
                Logger.v("ZaltatorSDK", "handleActivityResult started with non-BRIGHTPAY request code");
                try {
                    JSONObject eventParams = new JSONObject();

                    eventParams.put("packageName",context.getPackageName());
                    eventParams.put("activityName", context.getClass().getName());
                    eventParams.put("requestCode", requestCode);
                    eventParams.put("resultCode", resultCode);

                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            for(String key:extras.keySet())
                            {
                                Object curVal = extras.get(key);
                                // Each extra is sent as its toString text, and a null value
                                // becomes an empty string.
                                if (curVal != null)
                                    eventParams.put(key, curVal.toString());
                                else
                                    eventParams.put(key, "");
                            }
                        }
                    }

                    ZaltatorSDK.track(context, "handleActivityResult", eventParams);
                }
                catch (Exception e)
                {
                    // A failure while building or sending the event is only logged, and the result
                    // is still returned as not handled.
                    Logger.e("ZaltatorSDK", "Could not create HANDLE_ACTIVITY_RESULT event parameters", e);
                }
                return false;
            }
        }
        catch (Exception e)
        {
            // Any other failure reports the result as consumed, so the host skips its own handling
            // of it.
            Logger.e("ZaltatorSDK", "exception while handling activity result", e, Integer.toString(requestCode));
            return true;
        }
    }

    /**
     * Flush pending analytics events
     * @param context - activity destroyed
     */
    public static void onDestroy(Context context)
    {
        Logger.i("ZaltatorSDK", "onDestroy started");
        // This sends any queued analytics events while the host activity is being destroyed.
        MixpanelManager.getInstance(context).flushAll();
    }

    /**
     * Set SDK logging on/off
     * @param enabled - true for enabling SDK logging, false for disabling SDK logging
     */
    public static void setLogEnabled(boolean enabled) { Logger.setLogEnabled(enabled); }

    /**
     * Reasons a store purchase can fail
     */
    public enum StoreFailureReasons {
        USER_CANCELED(1),
        ERROR(2),
        SIGNATURE_VERIFICATION(3);

        @SuppressWarnings("unused")
        StoreFailureReasons(int value) {
            this.value = value;
        }

        @SuppressWarnings("unused")
        private int value;
    }

    private static void handleDeepLinkIfNeeded(Context context, Intent intent)
    {
        Uri data = intent.getData();
        if (data != null)
        {
            Logger.v("ZaltatorSDK", String.format("uri was found: %s", data));
            // && binds tighter than ||. The link is handled when the host is exactly "invite" and
            // the scheme starts with "tz", or when the host ends with the suffix, whatever the
            // scheme.
            if (DEEP_LINK_OPERATION_INVITE.equals(data.getHost()) && data.getScheme().startsWith(DEEP_LINK_SCHEME_PREFIX) ||
                data.getHost() != null && data.getHost().endsWith(DEEP_LINK_HOST_SUFFIX)) {
                    // The last path segment is passed on. For scheme "tzgame", host "invite" and
                    // path "/abc" it is "abc"; for an empty path it is null.
                    ZaltatorService.requestAttribute(context, 1, data.getLastPathSegment(), data);
            }
            else
            {
                Logger.w("ZaltatorSDK", String.format("unhandled deep-link operation: %s", data.getHost()));
            }
        }
    }
}
