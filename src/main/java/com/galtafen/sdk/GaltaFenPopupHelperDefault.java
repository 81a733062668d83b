/*
 * Gives the popup its default look. It builds a padded outer frame holding a rounded grey
 * placeholder with a centred spinning progress bar and hands both to the popup as its outer
 * layout. It then shows the window centred horizontally and 100 pixels down from the top of the
 * anchor's window.
 */
package com.galtafen.sdk;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

public class GaltaFenPopupHelperDefault extends GaltaFenPopupHelper {

    private ProgressBar progressBar;
    private ViewGroup outerView;
    private FrameLayout placeholder;


    public GaltaFenPopupHelperDefault() {  }


    @Override
    public void inflate(Context context) {
        generateLayout(context);
        popup.setOuterLayout(outerView, placeholder);
    }


    @Override
    public void show(PopupWindow popupWindow) {
        showAtop(popupWindow, 100);
    }


    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }



    private void generateLayout(Context context) {

        // All eight radii are 5, an x and a y value for each corner, which gives rounded corners
        // with no inner cut-out.
        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(new float[] {5, 5, 5, 5, 5, 5, 5, 5}, null, null));
        // The colour is ARGB; the high byte BB makes the grey partly transparent.
        shape.getPaint().setColor(0xBB888888);

        placeholder = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        placeholder.setLayoutParams(params);
        placeholder.setPadding(10, 10, 10, 10);
        placeholder.setMinimumHeight(185);
        placeholder.setBackgroundDrawable(shape);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(params);
        progressBar.setIndeterminate(true);
        // The progress bar sits in the placeholder, where the web view is later added after it.
        placeholder.addView(progressBar);

        outerView = new FrameLayout(context);
        params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        outerView.setLayoutParams(params);
        outerView.setPadding(10, 10, 10, 10);
        outerView.addView(placeholder);
    }


    private void showAtop(PopupWindow popupWindow, int yOffset) {
        WindowManager wm = (WindowManager) popup.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Centres the popup by halving the spare width. For example, a 1080 px display and 600 px
        // content give (1080-600)/2 = 240. Content wider than the display gives a negative offset.
        int xOffset = (wm.getDefaultDisplay().getWidth() - popup.getContentWidth()) / 2;
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.showAtLocation(popup.getAnchorView(), Gravity.NO_GRAVITY, xOffset, yOffset);
    }

}
