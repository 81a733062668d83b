package com.galtafen.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.net.URLEncoder;

/**
 * Public entry point of the SDK. The fields without a modifier are package-private so that the
 * background thread in getPoints can read them; it reads them when it runs, not when it is
 * started.
 */
public final class GaltaFenAgent {
	
	public static final String SDK_VERSION = "2.5.0";
	
	boolean verbose;
	String appId;
	String secretKey;
	String uuid;
	String clientId;
	
	private Activity activity;
	private String itemId;
	private String customParams;
	
	Handler handler;

	
	/**
	 * Creates a new instance of the Galtafen-Agent
	 * 
	 * @param activity instance of the Android application's active activity
	 * @param appId application's id provided by the Galtafen backend when the application was registered
	 * @param secretKey application's secret key provided by the Galtafen backend when the application was registered
	 * @param clientId [optional] user's identifier. when more than a single user use the same app's instance.
	 * 	if not provided, the uuid of the device will be used as clientId 
	 * @param itemId [optional] item id that user can win applying some action. when not provided, points will be counted (eg 13,456 points)
	 */
	public GaltaFenAgent(Activity activity, String appId, String secretKey, String clientId, String itemId) {
		this.verbose = false;
		// new Handler() binds to the looper of the constructing thread, and every getPoints
		// callback runs on that thread. Create the agent on the UI thread if listeners touch
		// views.
		this.handler = new Handler();
		
		// Empty strings are rejected as well as nulls. clientId and itemId may be null.
		if ((activity == null) || (appId == null || appId.length() == 0) || (secretKey == null || secretKey.length() == 0))
			throw new NullPointerException("Not all mandatory values passed"); 		
		
		this.activity = activity;
		this.appId = appId;
		this.secretKey = secretKey;
		
		/* store device-id internally for reuse (also, use it as client-id, when needed) */
		this.uuid = GaltaFenUtils.generateDeviceId(this.activity).toString();		
		// Only a null clientId falls back to the device uuid. An empty clientId is kept as it is.
		this.clientId = (clientId == null) ? this.uuid : clientId;		
		
		this.itemId = itemId;
	}	
	
	
	/**
	 * When set to verbose TRUE, the Galtafen SDK will write trace logs while it's working 
	 * 
	 * @param verbose TRUE to write trace logs, FALSE to stop writing logs
	 */
	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}
	
	
	/**
	 * Allows to set custom URL parameters (eg a marketing campaign's identifier etc) that will
	 * be added to all calls to the application's offer-wall. Multiple parameters can be added
	 * when separated by ampersand, eg: campaignid=12345&keyword=abcde 
	 * 
	 * @param parametersString URL parameters, not URL encoded
	 */
	public void setCustomParams(String parametersString) {
		this.customParams = parametersString;
	}
	
	
	/**
	 * Orderly shows the Galtafen' offer-wall
	 */
	public void showOffers() {
		Intent intent = new Intent(this.activity, GaltaFenOffersActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		/* add extra information to intent to allow use in the activity that will render the 
		 * galtafen' offers web-page */
		intent.putExtra(GaltaFenConst.EXTRA_APP_ID, this.appId);
		// These extra keys must match the ones GaltaFenOffersActivity reads back. Null itemId or
		// customParams are passed through as null extras.
		intent.putExtra(GaltaFenConst.EXTRA_CLIENT_ID, this.clientId);
		intent.putExtra(GaltaFenConst.EXTRA_ITEM_ID, this.itemId);
		intent.putExtra(GaltaFenConst.EXTRA_UUID, this.uuid);
		intent.putExtra(GaltaFenConst.EXTRA_CUSTOM_PARAMS, this.customParams);
		intent.putExtra(GaltaFenConst.EXTRA_VERBOSE, this.verbose);
		
		/* run activity */
		this.activity.startActivity(intent);
	}
	
	
	/**
	 * Popups the Galtafen' offer-wall
	 */
	public void showPopup() {
		showPopup(null);
	}
	
	
	/**
	 * Popups the Galtafen' offer-wall
     * 
     * @param helper instance of GaltaFenPopupHelper class or null to use the default popup
     */
	public void showPopup(GaltaFenPopupHelper helper) {
		View targetView = activity.findViewById(android.R.id.content);
		String url = GaltaFenUtils.generatePopupOfferUrl(activity, this.appId, this.clientId, this.itemId, this.uuid, this.customParams);
		if (this.verbose) Log.v(GaltaFenConst.LOG_TAG, url);
		
		// Show the GaltaFen offers in a popup anchored to the activity's content view.
		GaltaFenPopup.popup(targetView, url, helper);
	}
	
	
	/**
	 * Each getPoints call ends in exactly one of these, always on the agent's handler thread.
	 * points is the server's text, checked only to be a float.
	 */
	public interface GaltaFenBalanceListener {
		public void onReceivePoints(String points);		
		public void onError(String errMsg);
	}
	
		
	/**
	 * Retrieves the user's current balance. The request runs in a background thread and
	 * the result is delivered to the listener through the agent's handler.
	 * 
	 * @param listener implementation of the GaltaFenBalanceListener interface 
	 */
	public void getPoints(final GaltaFenBalanceListener listener) {
		if (listener == null) throw new NullPointerException("Balance-listener is mandatory"); 						
		
		new Thread(new Runnable() {
		    public void run() {
		    	/* perform the request (in another thread, so the activity will not hang) */
		    	String response;
		    	try {
		    		/* build request's url */
					String requestToken = GaltaFenUtils.md5(clientId + appId + secretKey);
					String requestUrl = String.format(GaltaFenConst.GET_POINTS_URL, appId, URLEncoder.encode(clientId, "UTF-8"), requestToken, uuid);
		    		if (verbose) Log.v(GaltaFenConst.LOG_TAG, requestUrl);
		    		
		    		/* execute HTTP request */
					response = GaltaFenUtils.executeHttpGet(requestUrl);
					if (verbose) Log.v(GaltaFenConst.LOG_TAG, response);
					
				} catch (Exception e) {
	    			e.printStackTrace();
					reportError("HTTP Error: " + e.getClass().getSimpleName() + " - " + e.getMessage());
					return;
	    		}
	    		
	    		if (response == null) {
	    			reportError("HTTP Error: Empty response received from server");
					return;
				}
	    		
	    		/* parse response */
	    		String[] tokens = response.split(",");
	    		// The reply must be "<key>,<points>" with exactly one comma, e.g. "<key>,13.5".
	    		// Anything else, including a second comma, counts as a server error.
	    		if (tokens.length != 2 || !GaltaFenUtils.isFloat(tokens[1])) {
					reportError("Server error: " + response);
					return;
				}
	    		
	    		String clientKey = tokens[0];
	    		final String points = tokens[1];
	    		
	    		/* test security, security key should be identical to calculated key */
	    		if (!clientKey.contentEquals(GaltaFenUtils.md5(clientId + appId + points + secretKey))) {
	    			reportError("Security error: Key mismatch");
					return;
				}
	    		
	    		/* everything went fine, send results to caller */
	    		handler.post(new Runnable() {
	                @Override
	                public void run() {	                	
	                	if (verbose) Log.i(GaltaFenConst.LOG_TAG, "getPoints() returned '" + points + "' points");
	                	listener.onReceivePoints(points);
	                }
	            });	    	
		    }
		    
		    
		    // Errors are logged whether or not verbose is set. The listener is then called through
		    // the handler, never on the worker thread.
		    private void reportError(String errMsg) {
		    	Log.e(GaltaFenConst.LOG_TAG, errMsg);
				final String msg = errMsg;
				
				handler.post(new Runnable() {
	                @Override
	                public void run() {	                	
	                	listener.onError(msg);
	                }
	            });
		    }
		}).start();
	}
	
	
	public String getAppId() {
		return appId;
	}
	
	
	public String getClientId() {
		return clientId;
	}
	
	
	public String getItemId() {
		return itemId;
	}
	
	
	public String getUuid() {
		return uuid;
	}
	
	
	public String getCustomParams() {
		return customParams;
	}
	

}
