/*
 * Asks the user for an e-mail address in a modal Android dialog and hands the typed text back to a
 * background caller. getEmail calls messageBox repeatedly. messageBox posts the dialog
 * construction to the UI thread through AppCtrl.context and then polls messageBoxWait every 50 ms
 * until a button clears it. The button handlers talk to the caller through the shared fields nada
 * (show again), messageBoxRes (result) and messageBoxWait (release the poll). Because the caller
 * sleeps while the UI thread builds the dialog, getEmail must not be called on the UI thread.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmailInput
{

	private static AlertDialog adMessageBox;
	/**
	 * Loop flag for getEmail that stays true while the dialog must be shown again; only an
	 * accepted entry or the negative button set it to false.
	 */
	private static boolean nada = true;
	/**
	 * Volatile because the button handlers write it on the UI thread while the polling loop reads
	 * it on the caller's thread.
	 */
	private volatile boolean messageBoxWait = false;
	/**
	 * Holds the last text taken from the dialog, or null after the negative button; it is static
	 * and not reset by getEmail, so it carries over between calls.
	 */
	private static String messageBoxRes;

	public EmailInput()
	{
	}
	
	public String getEmail(String title, String msg, String defaultEmail)
	{
		// Reset before the loop. A rejected address such as "abc" leaves nada true, so the dialog
		// reopens prefilled with defaultEmail rather than with the rejected text.
		nada = true;
		// repeat the dialog until an empty or plausible e-mail is entered, or it is cancelled
		while (nada)
			messageBox(title, msg, new String[] { StringManager.getProperty("T5"), StringManager.getProperty("T146") }, defaultEmail, 100);
	
		return (messageBoxRes != null ? messageBoxRes : defaultEmail);
	}


	private void messageBox(final String title,
			final String msg, String[] btnLabels, final String initialValue, final int maxLen)
	{
		if (adMessageBox != null)
		{
			adMessageBox.cancel();
			adMessageBox = null;
		}
		
		// Set before posting so the wait loop below cannot exit before the dialog exists.
		messageBoxWait = true;
		final String [] btns = btnLabels;
		AppCtrl.context.runOnUiThread(new Runnable()
		{
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AppCtrl.context);
				if (title != null)
					builder.setTitle(title);
				
				// The device ID from Utils is shown above the caller's message.
				String str = "userId (" + Utils.getDeviceID() + ")\n" + msg;
				builder.setMessage(str);

				LinearLayout lay = new LinearLayout(AppCtrl.context);
				lay.setOrientation(LinearLayout.VERTICAL);
				final EditText editText = new EditText(lay.getContext());
				

				InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(maxLen);
                editText.setFilters(FilterArray);

				editText.setText(initialValue);
					editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

				editText.setOnEditorActionListener(new EditText.OnEditorActionListener() 
				{
						   @Override
						   public boolean onEditorAction(TextView v,
						     int actionId, KeyEvent event) {
							   if (actionId == EditorInfo.IME_ACTION_DONE) 
							   {
								   // The Done key only records the text; it neither validates it
								   // nor clears messageBoxWait, so the caller keeps waiting for a
								   // button.
								   messageBoxRes = editText.getText().toString();
							   }
							   // Returning false leaves the action unconsumed, so the editor's
							   // default Done handling still runs.
							   return false;
						   }
					});
				lay.addView(editText);
				builder.setView(lay);

				builder.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface dialog)
					{
						// Runs whenever either button calls dialog.cancel(), hiding the soft
						// keyboard for the edit field's window.
						InputMethodManager imm = (InputMethodManager) AppCtrl.context.getSystemService(AppCtrl.context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					}
				});
				
				if (btns[0] != null)
				{
					builder.setPositiveButton(btns[0],
											  new DialogInterface.OnClickListener()
		                                        {
			                                   public void onClick(DialogInterface dialog, int id)
									        {
		                                    		try {
		                                    			String ml = editText.getText().toString();
		                                    			boolean isEmail = true;
		                                    			// Empty text passes. Non-empty text needs an '@' and
		                                    			// a '.' anywhere in it, so "a.b@c" passes and
		                                    			// "abc@def" fails.
		                                    			if (ml.length() > 0 && !(ml.contains("@") && ml.contains(".")))
		                                    				isEmail = false;
		                                    			if (isEmail)
		                                    			{
		                                    				nada = false;
														}
	                                                    // The text is stored and the wait is released even
	                                                    // for a rejected entry; only nada decides whether
	                                                    // getEmail shows the dialog again.
	                                                    messageBoxRes = editText.getText().toString();
	                                                    dialog.cancel();
	                                                    messageBoxWait = false;
	                                                } catch (Exception e)
	        				                        {
	        				                        }
			                                   }
		                                        }
	                                          );
				}

				if (btns[1] != null)
				{
					builder.setNegativeButton(btns[1],
											  new DialogInterface.OnClickListener()
		                                        {
			                                   	public void onClick(DialogInterface dialog, int id)
			                                   	{
			                                   		nada = false;
			                                   		messageBoxRes = null;
			                                   		dialog.cancel();
			                                   		messageBoxWait = false;
			                                   	}
		                                        }
	                                          );
				}

				adMessageBox = builder.create();
					// Not cancelable, so the back key or an outside tap cannot close it; only the
					// buttons release messageBoxWait.
					adMessageBox.setCancelable(false);
				adMessageBox.show();
			}
		});

		// block the calling thread until a button closes the dialog
		while (messageBoxWait)
		{
			try
			{
				Thread.sleep(50);
			}
			catch (Exception e)
			{
			}
		}
	}
}
