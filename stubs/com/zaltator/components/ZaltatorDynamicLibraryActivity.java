// Stand-in for the SDK's dynamic-library screen: runs the library page of the web package (the intent's data) in a web view.
package com.zaltator.components;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class ZaltatorDynamicLibraryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getDataString());
    }
}
