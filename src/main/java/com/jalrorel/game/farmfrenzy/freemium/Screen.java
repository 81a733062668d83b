/*
 * Presents a screen as an Android Dialog whose content is a scroll view holding the screen's
 * widgets above a horizontal row of command buttons. Every change to the dialog goes through
 * action(), which stores an action code and a parameter in two shared fields, posts
 * ScreenInternals to the UI thread and polls until run() resets the code. The constructor runs
 * ACT_INIT at once, so the dialog and all layouts exist once it returns. Each command becomes a
 * button tagged with its Command, and clicks are passed to commandListener. Subclasses extend it
 * through onInit and through onAction, which receives any action code the built-in switch does not
 * handle.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public abstract class Screen extends Displayable {
	
	/**
	 * Idle marker: action() keeps waiting until run() writes this value back.
	 */
	private static final byte ACT_NONE = 0;
	
    /**
     * Codes 1 to 6 are handled by the switch in ScreenInternals.run; any other code falls to
     * onAction.
     */
    private static final byte ACT_INIT = 1;
    private static final byte ACT_SHOW = 2;
    private static final byte ACT_HIDE = 3;
    private static final byte ACT_SET_TITLE = 4;
    private static final byte ACT_ADD_COMMAND = 5;
    private static final byte ACT_REMOVE_COMMAND = 6;

	/**
	 * Volatile because the calling thread polls isShowing() on it while the UI thread assigns it
	 * during ACT_INIT.
	 */
	protected volatile Dialog dialogScreen = null;
    protected ScrollView scrollView = null;
    protected LinearLayout layoutScreenDialog = null;
    protected LinearLayout layoutScreenCommands = null;
    protected LinearLayout layoutScreen = null;
    protected ItemStateListener itemStateListener = null;
    /**
     * Stays null when no icon was requested, loading failed, or the dialog refused
     * FEATURE_LEFT_ICON; ACT_SHOW only applies a non-null icon.
     */
    protected Drawable icon = null;
    private ScreenInternals screenInternals = null;
    
	/**
	 * A single pending-action slot shared by the caller and the UI thread, so only one action can
	 * be in flight at a time.
	 */
	private byte runAction = ACT_NONE;
	private Object runParam = null;

	public Screen(boolean hasIcon, boolean isFullScreenWindow) {
		// Must exist before the first action() call, since that is the Runnable posted to the UI
		// thread.
		screenInternals = new ScreenInternals(this);
        // The flags are boxed in the order hasIcon, isFullScreenWindow, and ACT_INIT reads them
        // back by index 0 and 1.
        action(ACT_INIT, new Boolean[]{new Boolean(hasIcon), new Boolean(isFullScreenWindow)});
	}

	public Screen() {
        this(false, false);
	}

    /**
     * Hook run on the UI thread at the end of ACT_INIT, after the content view is set.
     */
    protected void onInit() {
    
    }
	
    public void setTitle(String s) {
        // The superclass keeps the title string, and ACT_INIT later reads it as strTitle; the
        // action pushes the new value to a dialog that already exists.
        super.setTitle(s);
        action(ACT_SET_TITLE, s);
    }
    
    protected void onSetCurrent() {
    	synchronized(layoutScreenDialog) {
    		// Returns only after the dialog reports isShowing(), because action() waits for that
    		// after ACT_SHOW.
    		action(ACT_SHOW, null);
		}
    }
    
    protected void onUnsetCurrent() {
    	synchronized(layoutScreenDialog) {
    		action(ACT_HIDE, null);
		}
    }

    public boolean isShown() {
        return this.dialogScreen.isShowing();
    }

    public int getHeight() {
        return this.layoutScreen.getHeight();
    }

    public int getWidth() {
        return this.layoutScreen.getWidth();
    }    
    
    public void addCommand(Command command) {
    	// Locking on the commands layout makes the superclass update and the button change one
    	// step against concurrent add or remove calls.
    	synchronized(layoutScreenCommands) {
	        super.addCommand(command);
	        action(ACT_ADD_COMMAND, command);
    	}
    }

	public void removeCommand(Command command) {
    	synchronized(layoutScreenCommands) {
			super.removeCommand(command);
			action(ACT_REMOVE_COMMAND, command);
    	}
    }

    // Runs the action on the UI thread and waits until it is done
    protected final void action(byte action, Object param) {
    	runAction = action;
    	runParam = param;
    	AppCtrl.context.runOnUiThread(screenInternals);
    	// After yielding, the caller polls every 5 ms until the finally block in run() resets
    	// runAction.
    	Thread.yield();
    	while(runAction != ACT_NONE) {
    		SystemClock.sleep(5);
    	}
    	// show() and dismiss() can complete after run() returns, so showing state is polled
    	// separately every 10 ms.
    	if(action == ACT_SHOW) {
    		while(!dialogScreen.isShowing()) {
    			SystemClock.sleep(10);
    		}
    	} else if(action == ACT_HIDE) {
    		while(dialogScreen.isShowing()) {
        		SystemClock.sleep(10);
    		}
    	}
    }
    
    /**
     * Receives unknown action codes on the UI thread with the parameter passed to action().
     */
    protected void onAction(byte action, Object param) {
    	
    }
    
    private final class ScreenInternals implements Runnable, View.OnClickListener, DialogInterface.OnKeyListener {

    	private Screen screen;
    	
    	public ScreenInternals(Screen screen) {
			this.screen = screen;
		}

		@Override
		public void run() {
			try {
	        	switch(runAction) {
	        		case ACT_INIT: {
	        	        // Created first because Android requires requestWindowFeature before
	        	        // setContentView, which comes later in this case.
	        	        dialogScreen = new Dialog(AppCtrl.context);
	        	        	
	        	        // Initialize flags        	        
	        	        Boolean[] param = (Boolean[])runParam;
	        	        Boolean hasIcon = param[0];
	        	        Boolean isFullScreenWindow = param[1];
	        	        
	        	        // Icon
	        	        if(hasIcon) {
	        	        	try {
	        	        		PackageManager pm = AppCtrl.context.getPackageManager();
	        	        		PackageInfo pi = pm.getPackageInfo(AppCtrl.context.getPackageName(), 0);
	        	        		icon = pi.applicationInfo.loadIcon(pm);
	        	        		// If the window refuses the left-icon feature, the icon is dropped
	        	        		// so ACT_SHOW will not try to set it.
	        	        		if(icon != null && !dialogScreen.requestWindowFeature(Window.FEATURE_LEFT_ICON)) {
	        	        			icon = null;
	        	        		}
	        	        	} catch (Throwable e) {
	        	        	    e.printStackTrace();
	        	        	}	
	        	        }
	        	        
	        	        // Title
	        	        try {
	        	        	// Set single line = false:
	        	        	TextView titleView = ((TextView)dialogScreen.findViewById(android.R.id.title));
	    		            // Any failure, such as the title view not being found, is swallowed
	    		            // and the title stays as the dialog builds it.
	    		            titleView.setSingleLine(false);
	    		        } catch (Exception e) {
	    		        	// Ignore
	    		        }

	        	        //  Scroll View
	        	        scrollView = new ScrollView(AppCtrl.context);
	        	        scrollView.setPadding(3, 3, 3, 3);

	        	        // Main Container
	        	        layoutScreenDialog = new LinearLayout(AppCtrl.context);

	        	        // Container for Commands
	        	        layoutScreenCommands = new LinearLayout(AppCtrl.context);

	        	        // Main widgets container for Screen	         
	        	        layoutScreen = new LinearLayout(AppCtrl.context);
	        	        layoutScreen.setOrientation(LinearLayout.VERTICAL);
	        	        scrollView.addView(layoutScreen, new LinearLayout.LayoutParams(
	        	                LinearLayout.LayoutParams.MATCH_PARENT,
	        	                LinearLayout.LayoutParams.WRAP_CONTENT));

	        	        // Initialize Container for Commands
	        	        layoutScreenCommands.setOrientation(LinearLayout.HORIZONTAL);
	        	        
	        	        // Determine suitable dialog size:
	        			DisplayMetrics dm = new DisplayMetrics();
	        			AppCtrl.context.getWindowManager().getDefaultDisplay().getMetrics(dm);
	        			// The margin defaults to one seventh of the width for both axes, e.g. 1080
	        			// px wide gives 154, so the minimum width is 1080 - 154 = 926.
	        			int dialogMarginPixelsX = dm.widthPixels / 7;
	        			int dialogMarginPixelsY = dialogMarginPixelsX;
	        			
	        			if(isFullScreenWindow) {
	        				// Full-screen mode reserves 66% of the width, e.g. 1280 gives a margin
	        				// of 844 and a minimum width of 436, and leaves a minimum height of
	        				// 100 px.
	        				dialogMarginPixelsX = (int) (dm.widthPixels * 0.66);
	        				dialogMarginPixelsY = dm.heightPixels - 100;
	        			} else {
	        				if(dm.widthPixels >= 1024) {
	        					// On displays at least 1024 px wide or high, the margin grows by
	        					// half, e.g. 182 becomes 273.
	        					dialogMarginPixelsX *= 1.5;
	        				}
	        				if(dm.heightPixels >= 1024) {
	        					dialogMarginPixelsY *= 1.5;
	        				}
	        			}
	        	        	        	
	        	        // Initialize Main container for Screen
	        	        layoutScreenDialog.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	        	        layoutScreenDialog.setOrientation(LinearLayout.VERTICAL);
	        	        layoutScreenDialog.setMinimumWidth(dm.widthPixels - dialogMarginPixelsX);
	        	        layoutScreenDialog.setMinimumHeight(dm.heightPixels - dialogMarginPixelsY);
	        	        layoutScreenDialog.setPadding(2, 2, 2, 2);

	        	        // Bind Scroll view   	            
	        	        layoutScreenDialog.addView(scrollView, new LinearLayout.LayoutParams(
	        	            LinearLayout.LayoutParams.MATCH_PARENT,
	        	            LinearLayout.LayoutParams.WRAP_CONTENT,
	        	            1.0F));

	        	        // Bind Commands Container
	        	        layoutScreenDialog.addView(layoutScreenCommands, new LinearLayout.LayoutParams(
	        	            LinearLayout.LayoutParams.MATCH_PARENT,
	        	            LinearLayout.LayoutParams.WRAP_CONTENT));

	        	        // Initialize Dialog
	        	        dialogScreen.setTitle(strTitle);
	        	        dialogScreen.getWindow().setFlags(
	        	        	WindowManager.LayoutParams.FLAG_BLUR_BEHIND | WindowManager.LayoutParams.FLAG_FULLSCREEN,
	        	        	WindowManager.LayoutParams.FLAG_BLUR_BEHIND | WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        	        // Not cancelable, so the back key does not dismiss the dialog on its own.
	        	        dialogScreen.setCancelable(false);

	        	        // Bind key listener
	        	        dialogScreen.setOnKeyListener(this);

	        	        // Add container to Dialog
	        	        dialogScreen.setContentView(layoutScreenDialog);

	        	        // Initialize screen
	        	        onInit();
	    	        } break;
	    	        case ACT_SHOW: {     
		        		dialogScreen.show();
		        		// Set title icon if not null:
    	        		try {
    	        			if(icon != null) {
    	        				dialogScreen.setFeatureDrawable(Window.FEATURE_LEFT_ICON, icon);
    	        			}
		        		} catch (Exception e) {
		        			e.printStackTrace();
		        		}
	    	        } break;
	    	        case ACT_HIDE: {
	    	        	dialogScreen.dismiss();
	    	        } break;
            		case ACT_SET_TITLE: {
            			dialogScreen.setTitle((String)runParam);
            		} break;
            		case ACT_ADD_COMMAND: {
            			Command command = (Command)runParam;
    		            Button button = new Button(AppCtrl.context);
    		            button.setTag(command);
    		            button.setText(command.strLongLabel != null ? command.strLongLabel : command.strShortLabel);
    		            button.setOnClickListener(this);
    		            // iPriority is used as an insertion position: with 2 buttons, priority 1
    		            // inserts at position 1; priority 0, a negative value or 5 appends at
    		            // position 2.
    		            int index = command.iPriority;
    		            if(index <= 0 || index > layoutScreenCommands.getChildCount()) {
    		            	index = layoutScreenCommands.getChildCount();
    		            }
    		            layoutScreenCommands.addView(button, index, new LinearLayout.LayoutParams(
    		                LinearLayout.LayoutParams.WRAP_CONTENT,
    		                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
            		} break;
    				case ACT_REMOVE_COMMAND: {
    					Command command = (Command)runParam;
    					int size = layoutScreenCommands.getChildCount();
    					for(int i = 0; i < size; ++i) {
    						View child = layoutScreenCommands.getChildAt(i);
    						// Matches by reference to the Command tag and removes only the first
    						// matching button.
    						if(child != null && child.getTag() == command) {
    							layoutScreenCommands.removeViewAt(i);
    							break;
    						}
    					}
    				} break;
            		default: {
            			screen.onAction(runAction, runParam);
            		} break;
	        	}
			} finally {
				// Reset even when a case throws, so the loop in action() can end.
				runAction = ACT_NONE;
			}
		}
		
		@Override
		public void onClick(View view) {

			// Only views tagged with a Command are forwarded, and only when a listener is set.
			if (view != null && commandListener != null && view.getTag() instanceof Command) {
				commandListener.commandAction((Command)view.getTag(), screen);
			}

		}

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Consumes the search key; returning false for every other key leaves it to the
			// dialog's default handling.
			switch(keyCode) {
				case KeyEvent.KEYCODE_SEARCH:
					return true;
			}
			return false;
		}
    	
    }
}
