/*
 * WebViewClient tied to one GaltaFenWebView through owner, whose progressBar and verbose fields it
 * reads. A page start shows the progress bar; a page finish hides it and reveals the view; load
 * errors are logged and toasted. Clicked URLs matching GaltaFenConst.INTERNAL_URL_PATTERN load in
 * place, and all others go to an external ACTION_VIEW intent.
 */
package com.galtafen.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class GaltaFenWebViewListener extends WebViewClient {
    GaltaFenWebView owner;

    GaltaFenWebViewListener(GaltaFenWebView galtaFenWebView) {
        super();
        owner = galtaFenWebView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (owner.progressBar != null) {
            owner.progressBar.setVisibility(View.VISIBLE);
            owner.progressBar.bringToFront();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (owner.progressBar != null) {
            owner.progressBar.setVisibility(View.GONE);
        }
        // Reveals the view. initialize leaves it INVISIBLE, and shouldOverrideUrlLoading hides it
        // again before launching an external link.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String errorString, String failingUrl) {
        Log.e("GaltaFen", "Web Error: " + errorString);
        Toast.makeText(owner.getContext(), "Web Error: " + errorString,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (GaltaFenConst.INTERNAL_URL_PATTERN.matcher(url).matches()) {
            if (owner.verbose) {
                Log.v("GaltaFen", "Switching To: " + url);
            }
            return false;
        } else {
            url = url.replaceFirst("https?://play\\.google\\.com/store/apps/",
                    "market://");
            if (owner.verbose) {
                Log.v("GaltaFen", "Launching: " + url);
            }
            // The view stays hidden until the next onPageFinished makes it visible again.
            view.setVisibility(View.INVISIBLE);
            try {
                owner.getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
                GaltaFenUtils
                        .showMessageDialog(
                                owner.getContext(),
                                "Couldn't open the particular offer you chose. Please try another one.");
            }
            // Returning true stops the WebView from loading the URL itself, even when no activity
            // could open it.
            return true;
        }
    }

}
