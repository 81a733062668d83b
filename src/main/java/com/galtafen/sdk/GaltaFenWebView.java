/*
 * WebView for offer pages. Every constructor ends in initialize, which hides the view, enables
 * JavaScript and script-opened windows, turns off zoom and installs a GaltaFenWebViewListener. The
 * listener reads the progressBar and verbose fields and makes the view visible once a page
 * finishes.
 */
package com.galtafen.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

final class GaltaFenWebView extends WebView {
    public GaltaFenWebView(Context context, ProgressBar progressBar,
                           boolean verbose) {
        super(context);
        initialize(progressBar, verbose);
    }

    public GaltaFenWebView(Context context) {
        super(context);
        initialize(null, false);
    }

    public GaltaFenWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(null, false);
    }

    public GaltaFenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(null, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initialize(ProgressBar progressBar, boolean verbose) {
        this.progressBar = progressBar;
        this.verbose = verbose;
        setVisibility(View.INVISIBLE);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setSupportZoom(false);
        setWebViewClient(new GaltaFenWebViewListener(this));
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
    }

    /**
     * Spinner the listener shows while a page loads. It is null for the constructors without a
     * ProgressBar, and the listener checks for that.
     */
    ProgressBar progressBar;
    /**
     * When true, the listener logs each URL it keeps in the view or hands off to an intent.
     */
    boolean verbose;
}
