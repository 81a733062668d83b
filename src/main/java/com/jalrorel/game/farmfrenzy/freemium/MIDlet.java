/*
 * Base class that maps a MIDlet-style lifecycle and services onto Android. setState drives the
 * startApp and pauseApp callbacks. getAppProperty reads properties from a bundled resource and
 * from the package info. platformRequest opens a URI with a browsable VIEW intent, and
 * getKeyAction maps key codes to small action numbers.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;

public abstract class MIDlet {
    
    protected abstract void  startApp ();
    protected abstract void pauseApp ();
    protected abstract void destroyApp (boolean unconditional);
    protected abstract void onNewIntent(Intent intent);
    
    protected static final int STATE_NONE = 0;
    protected static final int STATE_RUN = 1;
    protected static final int STATE_PAUSE = 2;
    
    protected int state = STATE_NONE;
    
    protected void setState(int newState) {
    	// A request for the current state calls nothing, and STATE_NONE triggers no callback. The
    	// state is recorded in finally, so it changes even when startApp or pauseApp throws.
    	if (newState != state) {
    		try {
    			switch (newState) {
    			case STATE_RUN:
    				this.startApp();
    				break;
    			case STATE_PAUSE:
    				this.pauseApp();
    				break;
    			}
			} finally {
				this.state = newState;
			}
    	}
    }
    
    public final void notifyDestroyed() {
        try {
        	if (AppCtrl.appcontrol != null) AppCtrl.appcontrol.destroy();
		} catch (Exception e) {}
    }
    
    public final void notifyPaused() {
    }

    public final void resumeRequest() {
    }
    
    private static final byte[] appPropertiesPath = { '/', 'r', 's', 'u' };
    /**
     * Filled on the first getAppProperty call and kept afterwards, even if reading failed partway.
     */
    private static Hashtable    htAppProperties = null;
    
    public static int GET_SIGNATURES = 0;
    
    public final String getAppProperty(String paramString) {
    	if (htAppProperties == null) {
    		htAppProperties = new Hashtable();
    		try {
    			BufferedReader b = new BufferedReader(new InputStreamReader(AppCtrl
    					.getResourceAsStream(new String(appPropertiesPath))), 8192);
    			String line;
    			int idx;
    			while ((line = b.readLine()) != null) {
    				// Lines have the form "key: value", and the value starts two characters after
    				// the first colon. "MIDlet-Name: Farm" stores "Farm" under "MIDlet-Name",
    				// while "a:b" is skipped because it has nothing after that offset.
    				if ((idx = line.indexOf(':')) > 0 && line.length() > idx + 2)
    					htAppProperties.put(line.substring(0, idx), line.substring(idx + 2,
    							line.length()));
    			}
    			b.close();
    		} catch (Exception e) {
    		}
    	}
    	String s = null;
    	try {
			PackageInfo p = AppCtrl.context.getPackageManager().getPackageInfo(
					AppCtrl.context.getPackageName(), GET_SIGNATURES);
			// Version keys come from the installed package and take precedence over the resource
			// file. A null paramString throws here, the exception is caught, and null is returned.
			if (paramString.equals("MIDlet-Version") || paramString.equals("versionName"))
				s = p.versionName;
			else if (paramString.equals("versionCode"))
				s = AppCtrl.VERSION_CODE + "";
		} catch (Exception e) {
		}
    	// Any other key, or a version key whose package lookup failed, falls back to the parsed
    	// table.
    	return (s == null && paramString != null) ? (String)htAppProperties.get(paramString) : s;
	}
    
    public final int checkPermission(String permission) {
    	return 1;
    }
    
    public final boolean platformRequest(String paramString) throws ConnectionNotFoundException {
    	boolean req = false;
    	try {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setData(Uri.parse(paramString));
			AppCtrl.context.startActivity(i);
			SystemClock.sleep(10);
		} catch (Exception e) {
		}
    	return req;
    }
    
    // digit keys '2','8','4','6','5' and the matching game actions map to action codes 0..4
    public int getKeyAction(int keyCode) {
    	if (keyCode == 50)
    		return 0;
    	if (keyCode == 56)
    		return 1;
    	if (keyCode == 52)
    		return 2;
    	if (keyCode == 54)
    		return 3;
    	if (keyCode == 53)
    		return 4;
    	if (keyCode == 1048560)
    		return 7;
    	// Other keys go through the current displayable's game action. If that displayable is not
    	// a Canvas, the cast throws and the fallback value is returned.
    	try {
			switch (((Canvas)Display.getDisplay(this).getCurrent()).getGameAction(keyCode)) {
			case 1:
				return 0;
			case 2:
				return 2;
			case 5:
				return 3;
			case 6:
				return 1;
			case 8:
				return 4;
		}
    	} catch (Exception e) {
    	}
        return 2013265919;
    }
}
