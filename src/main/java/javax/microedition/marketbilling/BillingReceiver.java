package javax.microedition.marketbilling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrorel.game.farmfrenzy.freemium.Market;

/**
 * The store's billing broadcasts, as CommonReceiver hands them on. A purchase-state change has
 * Market query its purchases again; a response code needs nothing, since Market's own billing
 * client gets its responses directly.
 */
public class BillingReceiver extends BroadcastReceiver {
	private static String inAppNotifyAction = "com.android.vending.billing.IN_APP_NOTIFY";
	private static String purchaseStateChangedAction = "com.android.vending.billing.PURCHASE_STATE_CHANGED";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// As on resume (gameMIDlet), purchases are refreshed only once Market holds its products.
		if ((inAppNotifyAction.equals(action) || purchaseStateChangedAction.equals(action)) && !Market.mDetailsGo.isEmpty()) {
			Market.getInstance().refreshPurchasesAsync();
		}
	}
}
