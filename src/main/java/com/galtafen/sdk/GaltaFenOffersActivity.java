/*
 * Shows the offer wall full screen. onCreate reads the extras, builds a layout with a web view
 * under a centred progress bar, turns the extras into the offers URL and loads it. onResume
 * reloads the same URL whenever both the URL and the web view exist, and onDestroy destroys the
 * web view. When the intent has no extras, only an error dialog is shown and both fields stay
 * null, which is why the later callbacks check for null.
 */
package com.galtafen.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Full-screen offer-wall. It expects the extras put by GaltaFenAgent.showOffers.
 */
public final class GaltaFenOffersActivity extends Activity {
	
	private String offersURL;
	private GaltaFenWebView offersWebView;
	private ProgressBar progressBar;
	private boolean verbose;
	
	
	public GaltaFenOffersActivity() {
		this.verbose = false;			
	}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // requestWindowFeature has to be called before setContentView, so it runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        /* retrieve all parameters necessary to render the offers' url */
        Bundle extras = getIntent().getExtras(); 
        if (extras == null) {
        	Log.e(GaltaFenConst.LOG_TAG, "Illegal invocation of the offer-wall. Please consult the manual");
        	GaltaFenUtils.showMessageDialog(this, "Illegal invocation of the offer-wall");        	
        } else {
        	// getBoolean gives false when the extra is missing.
        	this.verbose = extras.getBoolean(GaltaFenConst.EXTRA_VERBOSE);
        	
        	/* create progress bar to display while the web-view is loading data */
    		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
    		progressBar.setVisibility(View.VISIBLE);
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
    				ViewGroup.LayoutParams.WRAP_CONTENT, 
    				ViewGroup.LayoutParams.WRAP_CONTENT);
    		params.addRule(RelativeLayout.CENTER_IN_PARENT);
    		progressBar.setLayoutParams(params);
        	
        	/* create web-view & add all views to layout */
        	offersWebView = new GaltaFenWebView(this, this.progressBar, this.verbose);
        	RelativeLayout layout = new RelativeLayout(this);
        	layout.addView(offersWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);               

        	// Added after the web view, so the progress bar is drawn on top of it.
        	layout.addView(this.progressBar);        	
        	
            setContentView(layout);
            
            /* generate offer-urls */
            this.offersURL = generateOffersUrl(extras);
        	if (this.verbose) Log.v(GaltaFenConst.LOG_TAG, this.offersURL);
        	
            /* start loading offers */
        	offersWebView.loadUrl(this.offersURL);
		}        
    }	    
	
	
	private String generateOffersUrl(Bundle extras) {
    	// A missing extra comes back as a null string and is handed to the URL builder as is.
    	return GaltaFenUtils.generateOffersUrl(this, 
    			extras.getString(GaltaFenConst.EXTRA_APP_ID),
    			extras.getString(GaltaFenConst.EXTRA_CLIENT_ID), 
    			extras.getString(GaltaFenConst.EXTRA_ITEM_ID),
    			extras.getString(GaltaFenConst.EXTRA_UUID),
    			extras.getString(GaltaFenConst.EXTRA_CUSTOM_PARAMS));
	}
	
	
	@Override
    protected void onResume() {
	    super.onResume();
	    // onResume also runs right after onCreate, so the URL is loaded again on first start as
	    // well as on each return to the activity.
	    if (this.offersURL != null && this.offersWebView != null) {
	    	this.offersWebView.loadUrl(this.offersURL);
	    }
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.offersWebView != null) this.offersWebView.destroy();
	}
	
	
}
