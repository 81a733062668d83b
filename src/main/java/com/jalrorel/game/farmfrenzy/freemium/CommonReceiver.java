/*
 * Routes each broadcast this receiver gets to exactly one handler picked by its action string: the
 * install-referrer action to the analytics receiver, the three billing actions to BillingReceiver,
 * the Amazon notify action to its response receiver, and everything else to
 * InstallReferrerReceiver.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sponsorpay.sdk.android.advertiser.InstallReferrerReceiver;

public class CommonReceiver extends BroadcastReceiver {
	private static String installReferrerAction = "com.android.vending.INSTALL_REFERRER";
	private static String inAppNotifyAction = "com.android.vending.billing.IN_APP_NOTIFY";
	private static String responseCodeAction =  "com.android.vending.billing.RESPONSE_CODE";
	private static String purchaseStateChangedAction = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
	private static String amazonNotifyAction = "com.amazon.inapp.purchasing.NOTIFY";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent is dropped here because getAction below would throw.
		if (intent==null)
			return;
		
		String action = intent.getAction();

		// The constant sits on the left of each equals, so a null action matches nothing and falls
		// through to the last branch instead of throwing.
		if (installReferrerAction.equals(action)) {
			new com.google.analytics.tracking.android.AnalyticsReceiver().onReceive(context, intent);
		} else if (inAppNotifyAction.equals(action) || responseCodeAction.equals(action) || purchaseStateChangedAction.equals(action)) {
			new BillingReceiver().onReceive(context, intent);
		} else if (amazonNotifyAction.equals(action)) {
			new com.amazon.inapp.purchasing.ResponseReceiver().onReceive(context, intent);
		} else {
			// Unmatched actions, including a null one, land here; the install-referrer action
			// itself never reaches this handler.
			new InstallReferrerReceiver().onReceive(context, intent);
		}
	}
}
