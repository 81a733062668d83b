/*
 * Serves as the game's full-screen drawing and input surface, with static mode and key constants
 * shared across the game. paint() draws the UI unless HCLib has blocked the screen, then always
 * draws the HCLib layer and, when flagged, the gift offer dialog on top. Key events go to HCLib
 * first, and only unhandled presses reach GetResource. Visibility callbacks pause and restart the
 * game once gameMIDlet.Game exists.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class ScreenCanvas extends Canvas {

    /**
     * MODE_START is a compile-time constant, so mode starts at 2 even though the constant is
     * declared below.
     */
    public static int mode = ScreenCanvas.MODE_START;
    static public final byte MODE_MENU = 0;
    static public final byte MODE_GAME = 1;
    static public boolean nachalo = true;
    static public final byte MODE_START = 2;
    static public final byte MODE_MAP = 3;
    static public final byte MODE_SHOP = 4;
    static public final byte MODE_HELP = 5;
    static public final byte MODE_VIP = 6;
    static public final byte MODE_AWARD = 7;
    static public final byte MODE_MEDVED = 8;
    static public final byte MODE_DOSKI = 9;
    static public final byte MODE_DOSKI_HLP = 10;
    // Keys
    static public final byte KEY_RIGHT = 0;
    static public final byte KEY_LEFT = 1;
    static public final byte KEY_UP = 2;
    static public final byte KEY_DOWN = 3;
    static public final byte KEY_SELECT = 4;
    static public final byte KEY_OK = 5;
    static public final byte KEY_BACK = 6;    
    static public final byte KEY_DEBUG = 7;
    static public final byte KEY_CHEAT = 8;
    static public final byte KEY_LEYKA = 9;
    static public final byte KEY_MASH = 10;
    static public final byte KEY_SLKAD = 11;
    static public final byte KEY_KOLOD = 12;
    static public final byte KEY_UPGR = 13;
    static public final boolean NOTKEYRELEASE = false;
    //выстота/ширина области рисования
    static public final int Width = 1280;
    static public final int Height = 752;
    public int keyCode = 0;

    public ScreenCanvas() {
        ScreenCanvas.this.setFullScreenMode(true);
    }

    public void paint(Graphics g) {
        // Skipping paintUI while the screen is blocked still lets HCLib and the gift dialog draw.
        if(!HCLib.isScreenBlocked()) {
            paintUI(g);
        }
        HCLib.draw(g);
        if (game.myDialOfferGift) {
            game.drawDialOfferGift(g);
        }
    }

    public void Init() {
    }
    public void paintUI(Graphics g) {
    }

    public void redraw() {
        // serviceRepaints makes the pending repaint finish before redraw returns.
        repaint();
        serviceRepaints();
    }

    public static boolean platformRequest(String url) {
        // Any exception is reported as false, the same as a refused request.
        try {
            return gameMIDlet.instance.platformRequest(url);
        } catch (Exception ex) {
            return false;
        }
    }

    public void sizeChanged(int width, int height) {
        // Size changes are passed to StringManager only when game.nNotRotate is nonzero.
        if (game.nNotRotate != 0) {
            StringManager.sizeChanged(width, height);
        }
    }

    public void keyPressed(int keyCode) {
        // Event type 0 marks a press; if HCLib handles it, the game never sees the key.
        if (HCLib.keyEvent(0, keyCode)) {
        	return;
        }
        GetResource.AndroidkeyPressed(keyCode);
    }

    public void keyReleased(int keyCode) {
        // Releases (type 1) and repeats (type 2) go only to HCLib; nothing else happens whether or
        // not it handles them.
        if (HCLib.keyEvent(1, keyCode)) {
        	return;
        }
    }

    protected void keyRepeated(int keyCode) {
        if (HCLib.keyEvent(2, keyCode)) {
        	return;
        }
    }

    protected void hideNotify() {
        // These callbacks can arrive before the game object is created, hence the null check.
        if (gameMIDlet.Game == null) {
            return;
        }
        gameMIDlet.Game.setPause();
        // Flags music to start again when play resumes.
        game.startMusic = true;
    }

    protected void showNotify() {
        if (gameMIDlet.Game == null) {
            return;
        }
        gameMIDlet.Game.start();
    }

    public static void setScreen(Displayable nextDisplayable) {
        // Switches the displayed screen through the Display of the running MIDlet instance.
        Display.getDisplay(gameMIDlet.instance).setCurrent(nextDisplayable);
    }
}
