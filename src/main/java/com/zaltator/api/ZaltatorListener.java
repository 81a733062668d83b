package com.zaltator.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zaltator.managers.Logger;

/**
 * The <code>ZaltatorListener</code> is used by the SDK to execute in-app consequences of events,
 * such as incoming notifications, credit grants and SKU unlocking.
 * <p/>
 * The host activity registers its listener by passing it to <code>ZaltatorSDK.onCreate</code>.
 */
public abstract class ZaltatorListener {
    /**
     * <code>ZaltatorExitCodes</code> exit codes the SDK can return on exit from the SDK activity
     */
    public enum ZaltatorExitCodes {
        /**
         * Each constant matches one result code handled in ZaltatorSDK.handleActivityResult. OK
         * also stands for any result code the SDK does not recognise, such as a cancel.
         */
        OK(1),
        UNAVAILABLE(2),
        START_NATIVE_STORE(3),
        GO_TO_GAME_SHOP(4);

        @SuppressWarnings("unused")
        ZaltatorExitCodes(int value) {
            this.value = value;
        }

        @SuppressWarnings("unused")
        private int value;
    }

    /**
     * Grant SKU callback from the SDK.
     * @param callbackId callback identifier the SDK uses to match between outgoing request and incoming response
     * @param sku SKU that should be unlocked
     * @param sponsorInviteToken invite token passed along with the grant
     */
    public abstract void grantSku(String callbackId, String sku, String sponsorInviteToken);

    /**
     * Grant credits callback from the SDK.
     * @param callbackId callback identifier the SDK uses to match between outgoing request and incoming response.
     * @param sku SKU the grant call came from
     * @param credits number of credits that were bought by the user
     */
    public abstract void grantCredits(String callbackId, String sku, String credits);

    /**
     * Called with the extras of an incoming notification so the host application can show it.
     * @param notificationExtras bundle with the notification parameters
     */
    public abstract void onIncomingNotification(Bundle notificationExtras);

    /**
     * Generate developer payload for the purchase flow and commit it back by calling
     * ZaltatorSDK.setDeveloperPayload.
     * <p/>
     * Default implementation:
     * <pre>
     * {
     *      ZaltatorSDK.setDeveloperPayload(callbackId, "");
     * }
     * </pre>
     * Override it to implement a custom developer payload strategy.
     * @param callbackId callback identifier to pass back along with the payload
     */
    public void generateDeveloperPayload(String callbackId)
    {
        // An empty payload still answers the pending request. An override must also end by calling
        // ZaltatorSDK.setDeveloperPayload with the same callbackId, since that call is what answers
        // it.
        ZaltatorSDK.setDeveloperPayload(callbackId, "");
    }

    /**
     * Callback that indicates the SDK activity was closed. Shows an alert when the service is unavailable.
     * @param context host application context
     * @param code {@see ZaltatorExitCodes}
     * @param sku SKU associated with the exit code, if any
     */
    public void onZaltatorClosed(Context context, ZaltatorExitCodes code, String sku)
    {
        // A failure while building or showing the dialog, for example from a context that cannot
        // host a window, is only logged, so this callback never throws into the host.
        try {
            // Only UNAVAILABLE has a default reaction. The other codes do nothing unless a
            // subclass overrides this method.
            if (code == ZaltatorExitCodes.UNAVAILABLE) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Please check your internet connection and try again in a few seconds").
                       setTitle("Brightpay is unavailable").

                       setPositiveButton("Close", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int which) {
                               dialog.dismiss();
                           }
                       });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

        }
        catch (Exception e)
        {
            Logger.e("ZaltatorListener", "exception in showDialog", e);
        }
    }
}
