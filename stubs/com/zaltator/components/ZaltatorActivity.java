// Stand-in for the SDK's web screen: shows the page of the downloaded web package that the intent names, or answers at once when there is none.
package com.zaltator.components;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.zaltator.api.ZaltatorSDK;
import com.zaltator.managers.MixpanelManager;
import com.zaltator.managers.ZaltatorNotificationsManager;
import com.zaltator.managers.ZaltatorPackageManager;

public class ZaltatorActivity extends Activity {
    private static final String EXTRAS_KEY_SKU = "com.zaltator.intent.EXTRAS.SKU";
    private static final String EXTRAS_KEY_STORE_FALLBACK = "com.zaltator.intent.EXTRAS.STORE_FALLBACK";
    private static final String EXTRAS_KEY_BLOCK_TRIGGER_NOTIFICATIONS = "com.zaltator.intent.EXTRAS.BLOCK_TRIGGER_NOTIFICATIONS";

    private boolean mBlocksNotifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri page = null;
        try {
            if (intent.getData() != null) {
                page = ZaltatorPackageManager.getInstance(this).getZaltatorAbsoluteUri(intent.getData());
            }
        } catch (java.io.IOException e) {
        }
        if (page == null) {
            // Without the web package the purchase goes to the host's own store when it allowed
            // that, otherwise the SDK is unavailable.
            if (intent.getBooleanExtra(EXTRAS_KEY_STORE_FALLBACK, false)) {
                setResult(ZaltatorSDK.RESULT_CODE_START_NATIVE_STORE, new Intent().putExtra(EXTRAS_KEY_SKU, intent.getStringExtra(EXTRAS_KEY_SKU)));
            } else {
                setResult(ZaltatorSDK.RESULT_CODE_UNAVAILABLE);
            }
            finish();
            return;
        }
        mBlocksNotifications = intent.getBooleanExtra(EXTRAS_KEY_BLOCK_TRIGGER_NOTIFICATIONS, false);
        if (mBlocksNotifications) {
            ZaltatorNotificationsManager.getInstance(this).blockTriggerNotifications(true);
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(page.toString());
        MixpanelManager.getInstance(this).sendScreenShown(page.toString());
    }

    @Override
    protected void onDestroy() {
        if (mBlocksNotifications) {
            ZaltatorNotificationsManager.getInstance(this).blockTriggerNotifications(false);
        }
        super.onDestroy();
    }
}
