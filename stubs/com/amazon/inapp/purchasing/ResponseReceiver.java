// Stand-in for Amazon IAP v1's ResponseReceiver: the Amazon store is not here, so its notices are logged and nothing is bought.
package com.amazon.inapp.purchasing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ResponseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w("ResponseReceiver", "Amazon store notice ignored: " + intent.getAction());
    }
}
