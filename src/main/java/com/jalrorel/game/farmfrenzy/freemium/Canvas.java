package com.jalrorel.game.farmfrenzy.freemium;

/**
 * MIDP Canvas: a screen the game paints itself. MidletView delivers its keys, touches and size,
 * and repaint draws it through the live view.
 */
public abstract class Canvas extends Displayable {

	public static final int UP = 1;
	public static final int DOWN = 6;
	public static final int LEFT = 2;
	public static final int RIGHT = 5;
	public static final int FIRE = 8;
	public static final int GAME_A = 9;
	public static final int GAME_B = 10;
	public static final int GAME_C = 11;
	public static final int GAME_D = 12;

	public static final int KEY_NUM0 = 48;
	public static final int KEY_NUM1 = 49;
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM3 = 51;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;
	public static final int KEY_STAR = 42;
	public static final int KEY_POUND = 35;

	protected abstract void paint(Graphics g);

	/**
	 * Maps MidletView's key codes (the DPAD's 19..23 and the digits) to game actions; 0 for others.
	 */
	public int getGameAction(int keyCode) {
		switch (keyCode) {
		case 19:
		case KEY_NUM2:
			return UP;
		case 20:
		case KEY_NUM8:
			return DOWN;
		case 21:
		case KEY_NUM4:
			return LEFT;
		case 22:
		case KEY_NUM6:
			return RIGHT;
		case 23:
		case KEY_NUM5:
			return FIRE;
		}
		return 0;
	}

	/**
	 * Paints at once through the view, on the caller's thread.
	 */
	public void repaint() {
		MidletView v = AppCtrl.view;
		if (v != null) v.draw(this);
	}

	/**
	 * repaint has already painted, so nothing is pending.
	 */
	public void serviceRepaints() {
	}

	/**
	 * The view always fills the screen.
	 */
	public void setFullScreenMode(boolean mode) {
	}

	@Override
	protected void onSetCurrent() {
		showNotify();
	}

	@Override
	protected void onUnsetCurrent() {
		hideNotify();
	}

	protected void showNotify() {
	}

	protected void hideNotify() {
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void keyRepeated(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}
}
