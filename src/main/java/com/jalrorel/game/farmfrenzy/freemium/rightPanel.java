/*
 * Keeps the static state of a right-side panel of up to two buttons (KN_ENA and KN_ZAZO), their
 * notifier badges and the dialog that is open, if any. init or fromMapInit add or remove buttons
 * by the highest level reached, and process must run every frame to recompute the notifier flags,
 * rebuild the panel height and drive the open dialog. Touches are handled in two steps: the press
 * methods store a code in game.touch_flash (200 close, 201 yes, 34000 plus button index), and the
 * underscored release methods act on that stored code. setOpenDial copies the dialog's yes and
 * close rectangles, which every later hit test uses.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Vector;

public final class rightPanel {
	public static final int KN_ENA = 0;
	public static final int KN_ZAZO = 1;

	private static final int panelW = 136;
	private static final int panelY = 145;
	private static final int panelMidX = 1209;
	
	/**
	 * Vertical gap between stacked buttons, used by the hit-rectangle height, the background
	 * height and the button layout.
	 */
	private static final int panelKnopShitf = 40;

	public static boolean needENAdial;
	public static boolean needZAZOdial;
	
	/**
	 * Maps a button type to its sort priority for addKnop; the values equal the types, so KN_ENA
	 * always sorts above KN_ZAZO.
	 */
	private static final int KNOPI[] = { KN_ENA, KN_ZAZO };
	/**
	 * Button types in display order, top to bottom; touch codes 34000 + i refer to the index i in
	 * this list.
	 */
	private static Vector<Integer> knopi = new Vector<Integer>();
	/**
	 * Number of shown buttons, set by refreshPanel; 0 hides the panel and makes both panel hit
	 * tests return no hit.
	 */
	public static int panelState = 0;

	private static int[] yesRect = new int[] { 0, 0, 0, 0 };
	private static int[] closeRect = new int[] { 0, 0, 0, 0 };
	/**
	 * Panel hit rectangle; index 1 is the top of the first button (panelY + 40) and index 3 starts
	 * at 0 until refreshPanel writes the stacked button height.
	 */
	public static int[] rectPanel = new int[] { 1144, panelY + 40, 1280, 0 };
	/**
	 * -1 when no dialog is open, otherwise the button type whose dialog is open.
	 */
	private static int openDial = -1;

	private static boolean[] isKNOP = new boolean[] { false, false };
	private static boolean needRefreshPanel = false;

	private static boolean enaNotif = false;
	private static boolean zazoNotif = false;

	public static void init() {
		int lev = game.getMaxLevelNum();

		if (lev >= 2) {
			addKnop(KN_ENA);
			
			// Day rollover: once a later game day has begun and CP_EN_rolikBil is set, the flag is
			// cleared and CP_EN_kletkaDoZ advances, wrapping from 30 to 0 (29 becomes 30, then 0),
			// and the profile is saved.
			int t = gameUtils.getGameDay(System.currentTimeMillis());
			if (game.CP_EN_lastDay < t && game.CP_EN_rolikBil) {
				game.CP_EN_rolikBil = false;
				game.CP_EN_kletkaDoZ++;
				if (game.CP_EN_kletkaDoZ >= 30) {
					game.CP_EN_kletkaDoZ = 0;
				}
				game.saveProfile();
			}
			
			// The badge is on when a later day has begun, or on the same day while CP_EN_rolikBil
			// is still false; needENAdial is set as well, so the dialog is requested at startup.
			boolean tt = false;
			if (game.CP_EN_lastDay < t
					|| (game.CP_EN_lastDay == t && !game.CP_EN_rolikBil)) {
				tt = true;
			}
			
			enaNotif = tt;
			needENAdial = tt;
		}

		
		// These are cached even when the ZAZO button is not added, so refreshKN_ZAZO later has a
		// baseline to compare nagrZaZo.maxItap() against.
		game.ZazoVse = nagrZaZo.VseLi();
		game.ZazoMaxItap = nagrZaZo.maxItap();
		
		if (lev >= 5 && game.CP_levelsZaZo >= 1) {
			addKnop(KN_ZAZO);
			boolean vsaNagradi = game.ZazoVse;

			boolean tt = false;
			if (!vsaNagradi) {
				if (nagrZaZo.needNotifZaZo()) {
					tt = true;
				}
			}

			zazoNotif = tt;
			needZAZOdial = tt;
		}
	}

	/**
	 * Keeps knopi sorted by KNOPI priority and ignores duplicates; for example, with knopi = [1],
	 * adding 0 finds KNOPI[1] = 1 > 0 and inserts at index 0, giving [0, 1]. The panel height is
	 * recomputed on the next process call.
	 */
	public static void addKnop(int tip) {
		if (knopi.contains(new Integer(tip)) == false) {
			if (knopi.size() == 0) {
				knopi.add(new Integer(tip));
			} else {
				int toAdd = KNOPI[tip];
				boolean added = false;

				// insert before the first button with a higher priority value
				for (int i = 0; i < knopi.size(); i++) {
					int nextPriorTip = knopi.elementAt(i).intValue();
					if (KNOPI[nextPriorTip] > toAdd) {
						knopi.add(i, new Integer(tip));
						added = true;
						break;
					}
				}
				if (!added) {
					knopi.add(new Integer(tip));
				}
			}
			isKNOP[tip] = true;
			needRefreshPanel = true;
		}
	}

	public static boolean knopTut(int tip) {
		if (tip < 0 || tip >= isKNOP.length)
			return false;
		return isKNOP[tip];
	}

	public static void delKnop(int tip) {
		// contains and indexOf look the value up, and remove(int) then deletes by position. If
		// this button's dialog is open, openDial is reset without calling that dialog's cancel.
		if (knopi.contains(tip)) {
			int idx = knopi.indexOf(tip);
			knopi.remove(idx);
			isKNOP[tip] = false;
			needRefreshPanel = true;

			if (openDial == tip) {
				openDial = -1;
			}

			if (tip == KN_ENA) {
				enaNotif = false;
			}

			if (tip == KN_ZAZO) {
				zazoNotif = false;
			}
		}
	}

	/**
	 * Height is the sum of the shown buttons' image heights (index 4) plus one gap only when both
	 * are shown; for example, heights 80 and 90 give 80 + 90 + 40 = 210, which is the exact stack
	 * that drawKnopi lays out.
	 */
	private static void refreshPanel() {
		panelState = knopi.size();

		int ddy = 0;
		if (isKNOP[KN_ENA]) {
			ddy += hdG.iEN[4];
		}
		if (isKNOP[KN_ZAZO]) {
			ddy += hdG.iIscho[4];
		}

		if (isKNOP[KN_ENA] && isKNOP[KN_ZAZO]) {
			ddy += panelKnopShitf;
		}

		rectPanel[3] = ddy;
	}

	/**
	 * Notifier refresh runs first because it may add dialog requests; the panel is then rebuilt if
	 * a button changed, and finally the open dialog is advanced.
	 */
	public static void process() {
		refreshKN_ENA();
		refreshKN_ZAZO();

		if (needRefreshPanel) {
			needRefreshPanel = false;
			refreshPanel();
		}

		if (openDial >= 0) {
			switch (openDial) {
			case KN_ENA:
				egednNagr.process();
				break;
			case KN_ZAZO:
				nagrZaZo.process();
				break;
			}
		}
	}

	/**
	 * Applies the same daily rollover as init, but needENAdial is raised only when the badge turns
	 * from off to on, so a dismissed dialog is not requested again every frame.
	 */
	private static void refreshKN_ENA() {
		if (isKNOP[KN_ENA]) {
			int t = gameUtils.getGameDay(System.currentTimeMillis());
			if (game.CP_EN_lastDay < t && game.CP_EN_rolikBil) {
				game.CP_EN_rolikBil = false;
				game.CP_EN_kletkaDoZ++;
				if (game.CP_EN_kletkaDoZ >= 30) {
					game.CP_EN_kletkaDoZ = 0;
				}
				game.saveProfile();
			}
			
			boolean pastNotif = enaNotif;

			boolean tt = false;
			if (game.CP_EN_lastDay < t
					|| (game.CP_EN_lastDay == t && !game.CP_EN_rolikBil)) {
				tt = true;
			}
			
			enaNotif = tt;
			if (pastNotif == false && enaNotif) {
				needENAdial = true;
			}
		} else {
			enaNotif = false;
		}
	}

	private static void refreshKN_ZAZO() {
		if (isKNOP[KN_ZAZO]) {
			boolean pastNotif = zazoNotif;
			boolean vsaNagradi = game.ZazoVse;

			boolean tt = false;

			if (!vsaNagradi) {
				if (nagrZaZo.needNotifZaZo()) {
					tt = true;
				}
			}

			zazoNotif = tt;
			if (pastNotif == false && zazoNotif) {
				needZAZOdial = true;
			}

			// Also requests the dialog each time nagrZaZo.maxItap() exceeds the cached value;
			// updating the cache makes this fire once per increase.
			if (!game.ZazoVse) {
				if (game.ZazoMaxItap < nagrZaZo.maxItap()) {
					game.ZazoMaxItap = nagrZaZo.maxItap();
					needZAZOdial = true;;
				}
			}
		} else {
			zazoNotif = false;
		}
	}

	/**
	 * Unlike init, removes buttons whose level threshold is no longer met and rebuilds the panel
	 * at once; notifier and dialog-request flags are left untouched.
	 */
	public static void fromMapInit() {
		int lev = game.getMaxLevelNum();

		if (lev >= 2) {
			addKnop(KN_ENA);
		} else {
			delKnop(KN_ENA);
		}

		if (lev >= 5 && game.CP_levelsZaZo >= 1) {
			addKnop(KN_ZAZO);
		} else {
			delKnop(KN_ZAZO);
		}

		refreshPanel();
	}

	/**
	 * Only asks the open dialog to cancel; openDial itself is not changed here.
	 */
	public static void closeDialOnback() {
		if (openDial >= 0) {
			if (openDial == KN_ENA) {
				egednNagr.cancel();
			}

			if (openDial == KN_ZAZO) {
				nagrZaZo.cancel();
			}
		}
	}

	// PUBLIC DRAW

	public static void draw(Graphics g) {
		// The background height differs from rectPanel: the gap counts twice when KN_ENA is shown
		// and once when it is not. For example, with heights 80 and 90 it is 80 + 80 + 90 + 40 =
		// 290.
		if (panelState == 0)
			return;

		int ddy = 0;
		if (isKNOP[KN_ENA]) {
			ddy += hdG.iEN[4] + 2 * panelKnopShitf;
		} else {
			ddy += panelKnopShitf;
		}
		if (isKNOP[KN_ZAZO]) {
			ddy += hdG.iIscho[4] + panelKnopShitf;
		}

		// The top and bottom corner pieces come from the same sheet at source offsets 0 and 196.
		// The middle strip, at offset 100, is tiled in 10-pixel rows from y = 200 while the row is
		// below ddy + 90.
		int cornerH = 60;

		g.drawRegion(game.Img[hdG.Im_uniBox[0]],
				hdG.Im_uniBox[1], hdG.Im_uniBox[2], panelW,
				cornerH, 0, 1144, panelY, 0);
		g.drawRegion(game.Img[hdG.Im_uniBox[0]],
				hdG.Im_uniBox[1], hdG.Im_uniBox[2] + 196,
				panelW, cornerH, 0, 1144, panelY + ddy - cornerH, 0);

		for (int i = 200; i < ddy + 90; i += 10) {
			g.drawRegion(game.Img[hdG.Im_uniBox[0]],
					hdG.Im_uniBox[1], hdG.Im_uniBox[2] + 100,
					panelW, 10, 0, 1144, i, 0);
		}

		drawKnopi(g, panelY + 40);

	}

	/**
	 * Each button is centred on x = 1209 and its badge is drawn at x = 1225 at the button's top;
	 * dy advances by the height plus the gap, so buttons appear in knopi order.
	 */
	private static void drawKnopi(Graphics g, int by) {
		int dy = by;
		for (int i = 0; i < knopi.size(); i++) {
			int tip = knopi.elementAt(i).intValue();

			switch (tip) {
			case KN_ENA: {
				g.drawRegion(game.Img[hdG.iEN[0]],
						hdG.iEN[1], hdG.iEN[2],
						hdG.iEN[3], hdG.iEN[4], 0,
						1209 - hdG.iEN[3] / 2, dy, 0);
				if (enaNotif) {
					GetResource.drawImage(g,
							game.Img[hdG.Im_notifier[0]],
							hdG.Im_notifier[1],
							hdG.Im_notifier[2],
							hdG.Im_notifier[3],
							hdG.Im_notifier[4], 1225, dy);
				}
				dy += hdG.iEN[4] + panelKnopShitf;
				break;
			}
			case KN_ZAZO: {
				g.drawRegion(game.Img[hdG.iIscho[0]],
						hdG.iIscho[1], hdG.iIscho[2],
						hdG.iIscho[3], hdG.iIscho[4], 0,
						1209 - hdG.iIscho[3] / 2, dy, 0);
				if (zazoNotif) {
					GetResource.drawImage(g,
							game.Img[hdG.Im_notifier[0]],
							hdG.Im_notifier[1],
							hdG.Im_notifier[2],
							hdG.Im_notifier[3],
							hdG.Im_notifier[4], 1225, dy);
				}
				dy += hdG.iIscho[4] + panelKnopShitf;
				break;
			}
			}

		}
	}

	// DIALOGI

	public static boolean isOpenPanelDial() {
		return openDial >= 0;
	}

	public static int getActiveDial() {
		return openDial;
	}

	public static void drawDialog(Graphics g) {
		switch (openDial) {
		case KN_ENA:
			egednNagr.draw(g);
			break;
		case KN_ZAZO:
			nagrZaZo.draw(g);
			break;
		}
	}

	// DIALOG –– PRESSED CALC
	
	public static boolean fromPressdCalcD(int x, int y) {
		// While a dialog is open, every press is consumed (returns true), so nothing under the
		// dialog reacts. yes is tested after close, so a point inside both rectangles leaves 201.
		if (openDial >= 0) {
			switch (openDial) {
			case KN_ENA: {
				if (game.testClick(x, y, closeRect)) {
					game.touch_flash = 200;
				}

				if (game.testClick(x, y, yesRect)) {
					game.touch_flash = 201;
				}

				if (game.touch_flash != -1) {
					SoundManager.vibrate(game.TIME_VIBRATE);
				}

				return true;
			}
			case KN_ZAZO: {
				if (game.testClick(x, y, closeRect)) {
					game.touch_flash = 200;
				}

				if (game.testClick(x, y, yesRect)) {
					game.touch_flash = 201;
				}

				// Lets the ZAZO dialog test its own targets on press in addition to close and yes.
				nagrZaZo.TestZabratiForPress(x, y);
				
				if (game.touch_flash != -1) {
					SoundManager.vibrate(game.TIME_VIBRATE);
				}

				return true;
			}
			}
		}
		return false;
	}
	
	// PANEL KNOP ––– PRESSED CALC
	
	public static boolean fromPressdCalcP(int x, int y) {
		// With two buttons, the upper half of rectPanel maps to index 0 and the lower half to
		// index 1; for example, with top 185 and height 210, y < 290 gives 34000 and otherwise
		// 34001. With one button the code is always 34000.
		if (panelState > 0
				&& game.testClick(x, y, rightPanel.rectPanel)) {
			if (rightPanel.panelState == 1) {
				game.touch_flash = 34000;
			} else {
				game.touch_flash = 34000
						+ (y < rectPanel[1] + rectPanel[3] / 2 ? 0 : 1);
			}
			return true;
		}
		return false;
	}

	// DIALOG –––  RELEASED CALC

	public static int fromReleasedCalD(int x, int y) {
		// Computes the code for the release point from the same rectangles as the press, testing
		// close before yes; it returns -1 when no dialog is open or nothing is hit.
		if (openDial >= 0) {
			switch (openDial) {
			case KN_ENA: {
				if (game.testClick(x, y, closeRect)) {
					return 200;
				}

				if (game.testClick(x, y, yesRect)) {
					return 201;
				}
				break;
			}
			case KN_ZAZO: {
				if (game.testClick(x, y, closeRect)) {
					return 200;
				}

				if (game.testClick(x, y, yesRect)) {
					return 201;
				}

				int p = nagrZaZo.TestZabratiForRele(x, y);
				if (p != -1) {
					return p;
				}

				break;
			}
			}
		}

		return -1;
	}
	
	// PANEL KNOP –– RELEASED CALC
	
	public static int fromReleasedCalP(int x, int y) {
		// Uses the same half split as fromPressdCalcP, so the release code can be compared with
		// the stored press code.
		if (panelState > 0 && game.testClick(x, y, rightPanel.rectPanel)) {
			if (rightPanel.panelState == 1) {
				return 34000;
			}
			return 34000
					+ (y < rectPanel[1] + rectPanel[3] / 2 ? 0 : 1);
		}
		return -1;
	}

	// FROM GAME TOUCH ––– DIALOG
	
	public static boolean fromReleasedCalD_() {
		// Acts on the code stored at press time; codes 300 to 359 pass an index of 0 to 59 to
		// nagrZaZo.play. It returns true whenever a dialog is open, even if no code matched.
		if (openDial >= 0) {
			switch (openDial) {
			case KN_ENA: {
		    	if (game.touch_flash == 200) {
					game.touch_flash = -1;
					egednNagr.cancel();
				} else if (game.touch_flash == 201) {
					game.touch_flash = -1;
					egednNagr.play();
				}
		    	return true;
			}
			case KN_ZAZO: {
		    	if (game.touch_flash == 200) {
					game.touch_flash = -1;
					nagrZaZo.cancel();
				} else if (game.touch_flash == 201) {
					game.touch_flash = -1;
					nagrZaZo.kupit();
				} else if (game.touch_flash >= 300 && game.touch_flash < 300 + 60) {
					nagrZaZo.play(game.touch_flash - 300);
					game.touch_flash = -1;
				}
		    	return true;
			}
			}
		}
		return false;
	}
	
	// FROM GAME TOUCH –––  PANEL KNOP
	
	public static boolean fromReleasedCalP_() {
		// A touch_flash of 996655 is excluded. The index is checked against knopi's current size,
		// so a code whose button has since been removed does nothing and leaves touch_flash as it
		// was.
		if (panelState > 0 && (game.touch_flash >= 34000) && (game.touch_flash != 996655)) {
			int idx = game.touch_flash - 34000;
			if (idx < knopi.size()) {
				int tip = knopi.elementAt(idx).intValue();
				game.touch_flash = -1;
				
				rightPanel.setOpenDial(tip);
				return true;
			}
		}
		return false;
	}
	
	public static void setOpenDial(int tip) {
		// Opens only when no dialog is open and game.mapNotDial_() allows it; tip -1 bypasses both
		// checks and closes the dialog, and the switch then matches nothing, so the old rectangles
		// stay.
		if (openDial < 0 || tip == -1) {
        	if (game.mapNotDial_()  || tip == -1) {
        		openDial = tip;
        		
    			switch (openDial) {
    			case KN_ENA:
    				needENAdial = false;
    				egednNagr.init();
    				// Takes the dialog's rectangle arrays by reference, as they are at this call,
    				// after init, so the press and release tests use the dialog's own bounds.
    				yesRect = egednNagr.yesRect;
    				closeRect = egednNagr.closeRect;
    				break;
    			case KN_ZAZO:
    				needZAZOdial = false;
    				nagrZaZo.init();
    				yesRect = nagrZaZo.yesRect;
    				closeRect = nagrZaZo.closeRect;
    				break;
    			}
        	}
        }
	}

	// FROM GAME TOUCH ––– DIALOG –––– SCROLL PRESSED
	
	public static boolean fromPoiterPressd(int x, int y) {
		// True when the press falls inside the open dialog's scroll area.
		if (openDial >= 0) {
			switch (openDial) {
			case KN_ENA:
				return game.testClick(x, y, egednNagr.nagradiScrollRect);
			case KN_ZAZO:
				return game.testClick(x, y, nagrZaZo.nagradiScrollRect);
			}
		}
		return false;
	}
	
	// DIALOG ––– NEED SCROLL ––– SET SCROLL
	
	public static boolean needScroll() {
		// Both dialog types scroll, so this is the same as openDial >= 0.
		return openDial >= 0
				&& (openDial == KN_ENA || openDial == KN_ZAZO);
	}

	/**
	 * The KN_ENA dialog scrolls vertically (offY) and the ZAZO dialog scrolls horizontally (offX).
	 */
	public static void setScroll(int offX, int offY) {
		if (openDial >= 0) {
			switch (openDial) {
			case KN_ENA:
				egednNagr.setScroll(offY);
				break;
			case KN_ZAZO:
				nagrZaZo.setScroll(offX);
				break;
			}
		}
	}
}
