/*
 * Declares what the game's user-interface layer offers: per-frame update and drawing through a
 * RenderContext, key and pointer input that each return a boolean, windows (message, select,
 * profile manager, articles button, animation, wait screen) returned as WindowController objects
 * and taking OnResultListener callbacks, plus display-resize and background-state notifications.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public interface GUI 
{

	public void onUpdate();

	public void onDraw(RenderContext ctx);

	public boolean onKeyEvent(int keyCode, int type);

	public boolean onPointerEvent(int type, int x, int y);
	
	public boolean isFullScreen();
	
	public boolean isUseGraphics();
	
	/**
	 * The timer parameter is the only difference from the next overload.
	 */
	public WindowController showMessageBox(Label title, Label message, ButtonRu[] buttons, int timer, OnResultListener closeListener);
	
	public WindowController showMessageBox(Label title, Label message, ButtonRu[] buttons, OnResultListener closeListener);
	
	public WindowController showSelectBox(Label title, Label message, ButtonRu[] buttons, boolean showMenu, ButtonRu btnBuy, ButtonRu btnMenu, OnResultListener closeListener);
	
	public WindowController showProfileManager(OnResultListener closeListener);
	
	public WindowController showArticlesButton(int x, int y, int btnSize, int minTime, int maxTime, OnResultListener xml, OnResultListener clickListener);
	
	public WindowController showAnimation(final AsyncImage resBg, int timeRollingOut, int timeHidden, int timeRollingIn, boolean deactivate, OnResultListener closeListener, OnResultListener clickListener);
	
	public WindowController showWaitScreen(Label message, OnResultListener closeListener);
	
	public void onDisplayResize(int w, int h);

	public boolean isActive();

	public boolean isAppOnBackground();

	public void setAppOnBackground(boolean paused);

}
