/*
 * Modal product picker on Android: create() is called from a worker thread, posts a Creator to the
 * UI thread to build and show the dialog, and polls until it exists. Each row of items becomes a
 * button whose tag is the whole row. Clicking a row, the cancel button or the back key goes
 * through close(), which stores the chosen row (or null) and then clears active. Callers poll
 * isActive() and read getSelectedItem() once it turns false.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ShopDialog extends Dialog implements DialogInterface.OnKeyListener, View.OnClickListener
{

	/**
	 * Identity sentinel used as the cancel button's tag, so onClick can tell it apart from item
	 * rows, which are String arrays.
	 */
	private static final Object CANCEL = new Object();

	/**
	 * Volatile so a polling thread sees the change made on the UI thread; it becomes false only in
	 * close(), after selected_item is written.
	 */
	private volatile boolean active = true;
	private String[] selected_item = null;
	private Drawable icon = null;

	public final boolean isActive()
	{
		return active;
	}


	public final String[] getSelectedItem()
	{
		return selected_item;
	}

	private ShopDialog(String[][] items, String strTitle, String strCancel)
	{
        super(AppCtrl.context);

        try {
            PackageManager pm = AppCtrl.context.getPackageManager();
            PackageInfo    pi = pm.getPackageInfo(AppCtrl.context.getPackageName(), 0);
            icon = pi.applicationInfo.loadIcon(pm);
            // The left-icon feature has to be requested before setContentView; if loading the icon
            // fails, the error is only logged and the dialog shows without one.
            if (icon != null)
                requestWindowFeature(Window.FEATURE_LEFT_ICON);
        } catch (Throwable th) {
            th.printStackTrace();
        }

		// The dialog is not cancelable and the key listener consumes every key, so close() is the
		// only way out and active always ends false.
		setCancelable(false);
		setOnKeyListener(this);

		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
			WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_BLUR_BEHIND
		);

		final LinearLayout.LayoutParams lpWRAP = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT
		);

		final LinearLayout.LayoutParams lpFILL_WRAP = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT
		);


		if (strTitle != null)
			setTitle(strTitle);

		final LinearLayout productsLayout = new LinearLayout(AppCtrl.context);
		productsLayout.setLayoutParams(lpFILL_WRAP);
		productsLayout.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < items.length; ++i)
		{
			final android.widget.Button product = new android.widget.Button(AppCtrl.context);
			product.setText(items[i][0]);
			product.setTag(items[i]);
			product.setOnClickListener(this);
			product.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			productsLayout.addView(product, lpFILL_WRAP);
		}

		final ScrollView scroll = new ScrollView(AppCtrl.context);
		scroll.setPadding(5,5,5,5);
		scroll.addView(productsLayout, lpFILL_WRAP);

		final DisplayMetrics dm = new DisplayMetrics();
		AppCtrl.context.getWindowManager().
			getDefaultDisplay().getMetrics(dm);

		// The margin is taken from the width alone and subtracted from both dimensions: on a
		// 480x800 display it is 68, which gives a minimum layout of 412x732.
		final int border_sizes = dm.widthPixels / 7;

		final LinearLayout mainLayout = new LinearLayout(AppCtrl.context);
		mainLayout.setLayoutParams(lpFILL_WRAP);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setMinimumWidth(dm.widthPixels - border_sizes);
		mainLayout.setMinimumHeight(dm.heightPixels - border_sizes);
		// Weight 1 lets the scrolling list take the spare height, so the cancel row stays below
		// it.
		mainLayout.addView(scroll, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT,
			1.0f
		));

		final LinearLayout buttons = new LinearLayout(AppCtrl.context);
		buttons.setLayoutParams(lpFILL_WRAP);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		buttons.setPadding(10,10,10,10);
		mainLayout.addView(buttons, lpFILL_WRAP);

		final android.widget.Button btnCancel = new android.widget.Button(AppCtrl.context);
		btnCancel.setText(strCancel);
		btnCancel.setTag(CANCEL);
		btnCancel.setOnClickListener(this);
		btnCancel.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		buttons.addView(btnCancel, lpWRAP);

		setContentView(mainLayout, lpFILL_WRAP);

	}

    @Override
    public void show() {
        super.show();
        // The drawable can only be set once the window exists, which is after show().
        if (icon != null) {
            setFeatureDrawable(Window.FEATURE_LEFT_ICON, icon);
        }
    }

	@Override
	public void onClick(View view)
	{
		try {
			final android.widget.Button v = (android.widget.Button)view;
			final Object param = v.getTag();

			// Compared by identity; other tags are item rows, and a failed cast is swallowed by
			// the catch below.
			if (param == CANCEL)
			{
				close(null);
			}
			else if (param != null)
			{
				close((String[])param);
			}
		}
		catch (Exception e) { }
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			close(null);
		}
		// Returns true for every key, so no key reaches the default dialog handling.
		return true;
	}

	private final void close(String[] selected)
	{
		// The selection is written before the volatile active flag, so a thread that sees active
		// false also sees this value.
		selected_item = selected;
		dismiss();
		Thread.yield();
		active = false;
	}

	// Builds and shows the dialog on the UI thread and waits until it exists
	public static final ShopDialog create(String[][] items, String strTitle, String strCancel)
	{
		final Creator creator = new Creator(items, strTitle, strCancel);
		AppCtrl.context.runOnUiThread(creator);
		// Must not be called on the UI thread, because this loop would block the thread that has
		// to run the creator. Returns null if constructing the dialog threw, since working is
		// cleared in a finally block.
		while (creator.working)
			SystemClock.sleep(50);
		return creator.result;
	}


	/*____________________________________________________________________________
	
                                                                          Create
	____________________________________________________________________________*/
	private static final class Creator implements Runnable
	{
		private volatile boolean
			working = true;
		private ShopDialog
			result = null;
		private String[][]
			items = null;
		private String
			strTitle = null,
			strCancel = null;

		protected Creator(String[][] items_, String strTitle_, String strCancel_)
		{
			items = items_;
			strTitle = strTitle_;
			strCancel = strCancel_;
		}

		public void run()
		{
			try {
				result = new ShopDialog(items, strTitle, strCancel);
				result.show();
			}
			finally {
				// Cleared in finally so create() stops waiting even when construction fails;
				// result then stays null.
				working = false;
			}
		}
	}
}
