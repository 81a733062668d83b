package com.galtafen.sdk;

import android.content.Context;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

/**
 * Lays out and places a popup. GaltaFenPopup.popup calls setPopup, then inflate, then show, so
 * popup is set in both abstract methods.
 */
public abstract class GaltaFenPopupHelper {

    protected GaltaFenPopup popup;


    public GaltaFenPopupHelper() { }


    public void setPopup(GaltaFenPopup popup) {
        if (popup == null) throw new NullPointerException("popup reference is required");
        this.popup = popup;
    }


    public GaltaFenPopup getPopup() {
        return this.popup;
    }


    public abstract void inflate(Context context);


    public abstract void show(PopupWindow popupWindow);


    /**
     * null means the web-view has no progress bar to manage.
     */
    public ProgressBar getProgressBar() { return null; }


}
