/*
 * Wraps an Android PopupWindow that shows one inner view, which can be placed inside an outer
 * layout's placeholder. The static popup method drives it: it creates the popup, lets a helper
 * take it and build its layout, sets a web view loading the URL as the inner view, measures and
 * attaches the content in internalOnShow, and then lets the helper place the window. A touch
 * outside the shown content dismisses the popup, and dismissal destroys the web view.
 */
package com.galtafen.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public final class GaltaFenPopup {

    /**
     * Set in measureContent, in pixels; zero until then.
     */
    protected int contentWidth;
    protected int contentHeight;

    protected final View anchorView;
    protected final Context context;
    private final PopupWindow popupWindow;
    /**
     * Set true in internalOnShow and false in dismiss.
     */
    private boolean visible;

    protected View innerView;
    protected View contentView;
    protected int classLayoutId;
    protected ViewGroup outerLayout;
    protected String placeholderIdName;
    protected ViewGroup placeholderViewGroup;
    protected Drawable popupBackground;
    protected int defaultXOffset, defaultYOffset;
    protected int maxWidth, maxHeight;

    /**
     * Returned from the touch interceptor, so an outside touch that dismisses the popup counts as
     * consumed.
     */
    public static final boolean ESCAPABLE = true;

    /**
     * Size 0 with UNSPECIFIED mode lets the inner view report its natural size.
     */
    private final int UNSPECIFIED = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);


    public boolean isVisible() {
        return visible;
    }


    protected void onShow() { }


    /**
     * Has to run after setInnerView and any setOuterLayout call, and before the window is shown,
     * because it sets the window's content view. With no outer layout the inner view is the
     * content. Otherwise the inner view is added to the placeholder, which is first looked up by
     * its id name when only a name was given.
     */
    private void internalOnShow() {
        if (innerView == null) throw new IllegalStateException(
                "setContentView was not called with a view to display.");

        measureContent();
        onShow();
        visible = true;
        popupWindow.setBackgroundDrawable(popupBackground);

        if (outerLayout == null) {
            contentView = innerView;
        } else {
            if (placeholderViewGroup == null) {
                // getIdentifier returns 0 when no id resource of that name exists in the app's
                // package.
                int placeholderId = outerLayout.getResources().getIdentifier(placeholderIdName, "id", this.outerLayout.getContext().getPackageName());
                if (placeholderId == 0) {
                    throw new RuntimeException("The resource ID for '" + placeholderIdName + "' wasn't found");
                }

                placeholderViewGroup = (ViewGroup) outerLayout.findViewById(placeholderId);
                if (placeholderViewGroup == null) {
                    throw new RuntimeException("The component '" + placeholderIdName + "' isn't included in the outer layout");
                }
            }
            placeholderViewGroup.addView(innerView);
            contentView = outerLayout;
        }

        popupWindow.setContentView(contentView);
    }


    public GaltaFenPopup(View anchoredTo) {
        this.anchorView = anchoredTo;
        this.context = anchoredTo.getContext();
        this.visible = false;
        this.popupBackground = new BitmapDrawable();

        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            // Reused buffer for the content view's position on screen.
            private int[] pos = new int[2];

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (isTouchOutside(event)) {
                    dismiss();
                    return ESCAPABLE;
                }
                return false;
            }


            private boolean isTouchOutside(MotionEvent event) {
                // Compares raw screen coordinates with the content view's bounds on screen. For
                // example, content at (40,100) sized 300x200 covers x 40–339 and y 100–299, so a
                // touch at (20,150) is outside.
                contentView.getLocationOnScreen(pos);
                Rect r = new Rect(pos[0], pos[1], pos[0] + contentView.getWidth(), pos[1] + contentView.getHeight());
                return !r.contains((int)event.getRawX(), (int)event.getRawY());
            }
        });
    }


    protected void setInnerView(View view) {
        this.innerView = view;
    }


    protected View setInnerView(int resId) {
        setInnerView(View.inflate(context, resId, null));
        return innerView;
    }


    public void setOuterLayout(ViewGroup layout, String placeholderIdName) {
        this.outerLayout = layout;
        this.placeholderIdName = placeholderIdName;
        // Cleared so that internalOnShow looks the placeholder up again under the new name.
        this.placeholderViewGroup = null;
    }


    public ViewGroup setOuterLayout(int resId, String placeholderIdName) {
        ViewGroup v = (ViewGroup) View.inflate(context, resId, null);
        setOuterLayout(v, placeholderIdName);
        return outerLayout;
    }


    public void setOuterLayout(ViewGroup layout, ViewGroup placeholder) {
        this.outerLayout = layout;
        // placeholderIdName is left unchanged; it is only used when the placeholder is null.
        this.placeholderViewGroup = placeholder;
    }


    public void setBackgroundDrawable(Drawable d) {
        this.popupBackground = d;
    }


    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }


    public void dismiss() {
        this.visible = false;
        // Dismissing the window runs the dismiss listener, which in popup destroys the web view.
        popupWindow.dismiss();
    }


    public void setDefaultOffsets(int x, int y) {
        this.defaultXOffset = x;
        this.defaultYOffset = y;
    }


    private void measureContent() {
        // The popup only knows the size of its content after it is shown, so the content
        // is measured ahead of time, using Unspecified mode for both dimensions.
        innerView.measure(UNSPECIFIED, UNSPECIFIED);
        contentWidth = innerView.getMeasuredWidth();
        contentHeight = innerView.getMeasuredHeight();

        Log.i(GaltaFenConst.LOG_TAG, "contentView width=" + contentWidth);
        Log.i(GaltaFenConst.LOG_TAG, "contentView height=" + contentHeight);
    }


    // unit = PX
    public void setMaxContentDimensions(int width, int height) {
        this.maxWidth = width;
        this.maxHeight = height;
    }


    // unit = PX
    public int getContentWidth() {
        return contentWidth;
    }


    // unit = PX
    public int getContentHeight() {
        return contentHeight;
    }


    public Context getContext() {
        return this.context;
    }


    public View getAnchorView() {
        return this.anchorView;
    }


    public static void popup(View anchor, String url, GaltaFenPopupHelper helper) {
        GaltaFenPopup popup = new GaltaFenPopup(anchor);

        if (helper == null)
            helper = new GaltaFenPopupHelperDefault();

        helper.setPopup(popup);
        helper.inflate(popup.context);

        // The helper's progress bar, which is null unless the helper supplies one, is passed to
        // the web view together with a verbose flag fixed to true.
        final GaltaFenWebView webView = new GaltaFenWebView(anchor.getContext(), helper.getProgressBar(), true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl(url);

        popup.setInnerView(webView);

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (webView != null) webView.destroy();
            }
        });

        // The content must be measured and set before the helper shows the window, because helpers
        // such as the default one read the content width to place it.
        popup.internalOnShow();
        helper.show(popup.popupWindow);
    }


}
