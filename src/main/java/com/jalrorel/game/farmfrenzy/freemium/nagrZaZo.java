/*
 * Shows a scrollable reward track of 30 level milestones, each with a paid reward on the top row
 * and a free reward on the bottom row, and hands out the reward for whichever claim button is
 * tapped. init redraws every column into one wide off-screen image and picks a scroll position,
 * and draw copies a 457-pixel window of that image onto the screen. A release on a claim button
 * gives a code that play passes to nachislit. nachislit grants the reward, marks it claimed, saves
 * the profile and starts fly-out animations. process runs those animations while stateDial is
 * STATE_LETIT, then returns to STATE_NONE and calls init again so the buffer shows the new claimed
 * state.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;

import java.util.Vector;

final public class nagrZaZo {

	public static final int STATE_NONE = 0;

	public static final int nagradiScrollXMin = 0;
	/**
	 * Purchase button hit area as x, y, width, height; init moves its x to 2000 once the pass is
	 * bought, which puts it outside the drawn button at x 700.
	 */
	public static int[] yesRect = { 700, 232, 99, 38 };
	public final static int closeRect[] = {950-10, 150, 53, 48 };
	/**
	 * Visible scroll window as x, y, width, height on screen; init sets its y to 280 before
	 * purchase and 240 after, leaving room for the purchase banner.
	 */
	public static int[] nagradiScrollRect = { 476, 270, 457, 290 };
 
	/**
	 * Claim-button hit areas in buffer coordinates, rebuilt by fillImageBuf; the touch tests
	 * translate screen points into this space before testing.
	 */
	private static Vector Zabrati = new Vector();
	/**
	 * Left edge of the visible window inside the buffer; -1 means no position has been chosen yet,
	 * so init scrolls straight to the needed column.
	 */
	public static int nagradiLeft = -1;
	/**
	 * Buffer width for 30 columns of 97 pixels starting at x 5; the last column starts at 5 +
	 * 29*97 = 2818.
	 */
	public static int nagradiScrollW = 2908;
	/**
	 * Largest scroll offset, 2908 - 457 = 2451, so the 457-wide window never runs past the
	 * buffer's right edge.
	 */
	public static int nagradiScrollXMax = nagradiScrollW - 457;
	/**
	 * Created once at 2908 by 290 and reused; fillImageBuf erases it before each redraw.
	 */
	private static Image ImgBuffer;

	/**
	 * STATE_NONE allows input, scrolling and closing; STATE_LETIT blocks them while reward
	 * animations run.
	 */
	public static int stateDial = STATE_NONE;
	private static final int STATE_LETIT = 1;

	private static final int NAG_ZV = 0;
	private static final int NAG_BOOST_TIME = 1;
	private static final int NAG_KART = 2;
	private static final int NAG_VE1 = 3;
	private static final int NAG_VE2 = 4;
	private static final int NAG_VE3 = 5;
	private static final int NAG_RND = 6;

	/**
	 * Row index is the column index and the stage number minus one; nachislit splits indices at
	 * 30, so it depends on there being exactly 30 rows.
	 */
	public static int[] balans[] = {
			// level needed, free amount, free reward type, paid amount, paid reward type
			{1, 250, NAG_ZV, 500, NAG_ZV},
			{3, 5, NAG_KART, 20, NAG_KART},
			{5, 250, NAG_ZV, 750, NAG_ZV},
			{	7, 1, NAG_BOOST_TIME, 1, NAG_BOOST_TIME },
			{10, 5, NAG_RND,			20, NAG_KART},
			{13, 500, NAG_ZV, 1000, NAG_ZV},
			{15, 5, NAG_VE1,  1, NAG_BOOST_TIME},
			{18, 5, NAG_KART,1500, NAG_ZV },
			{	20, 1, NAG_BOOST_TIME, 1, NAG_BOOST_TIME },
			{	23, 1000, NAG_ZV, 2500, NAG_ZV },
			{25, 5, NAG_VE2,  20, NAG_KART},
			{28, 5, NAG_KART,  1, NAG_BOOST_TIME},
			{31, 1000, NAG_ZV, 5000, NAG_ZV},
			{34, 5, NAG_KART,  20, NAG_KART},
			{38, 5, NAG_VE3,  5000, NAG_ZV},
			{	40, 1, NAG_BOOST_TIME, 1, NAG_BOOST_TIME },
			{42, 1000, NAG_ZV, 7500, NAG_ZV},
			{44, 5, NAG_KART,  1, NAG_BOOST_TIME},
			{46, 10, NAG_VE1,  20, NAG_KART},
			{48, 1500, NAG_ZV, 10000, NAG_ZV},
			{51, 5, NAG_KART,  20, NAG_KART},
			{54, 1, NAG_BOOST_TIME, 2, NAG_BOOST_TIME },
			{56, 10, NAG_VE2,  20, NAG_KART},
			{59, 5000, NAG_ZV, 10000, NAG_ZV},
			{61, 1, NAG_BOOST_TIME, 2, NAG_BOOST_TIME },
			{63, 10, NAG_KART,  20, NAG_KART},
			{66, 5000, NAG_ZV, 12500, NAG_ZV},
			{68, 1, NAG_BOOST_TIME, 2, NAG_BOOST_TIME },
			{70, 10, NAG_VE3,  25, NAG_KART},
			{72, 10000, NAG_ZV, 25000, NAG_ZV},
	};
	
	private static String zagol = "";

	/**
	 * Rebuilds the dialog from the saved profile: it clears star animations, redraws the buffer,
	 * sets the layout for the purchase state and scrolls to the column returned by needStolb.
	 */
	public static void init() {
		gameUtils.delCalcStars();
		if (ImgBuffer == null)
			ImgBuffer = Image.createImageTr(nagradiScrollW, 290);
		fillImageBuf();
		zagol = StringManager.getProperty("G7");
		
		if(!game.CP_kupiliZaZo) {
			nagradiScrollRect[1] = 280;
			yesRect[0] = 700;
		} else {
			nagradiScrollRect[1] = 240;
			yesRect[0] = 2000;
		}
		
		int stNeed = needStolb();
		int xx = 0;
		if(nagradiLeft == -1) {
			pereschitatXX(stNeed);
			return;
		}
		
		// For a column index above 0 this gives 97*stNeed + 5; e.g. stNeed = 3 gives 5 + 255 + 36
		// = 296.
		if(stNeed != 0)
			xx = 5 + 85 * stNeed + 12 * stNeed;
			
		// re-scroll only if the needed column is not fully visible
		if(xx<nagradiLeft || xx+90 > nagradiLeft+nagradiScrollRect[2])
			pereschitatXX(stNeed);
	}
	
	/**
	 * Puts column stNeed 2 pixels from the window's left edge and clamps to [0, 2451]; e.g. stNeed
	 * 3 gives 3*97 - 2 = 289, and stNeed 29 gives 2811, which is clamped to 2451.
	 */
	private static void pereschitatXX(int stNeed) {
		if(stNeed == 0)
			nagradiLeft = 0;
		else
			nagradiLeft = stNeed * (85 + 12) - 2;
		if(nagradiLeft < 0)
			nagradiLeft = 0;
		if(nagradiLeft > nagradiScrollXMax)
			nagradiLeft = nagradiScrollXMax;
	}
	
	/**
	 * Draws all columns into ImgBuffer and records a Zabrat for each claimable reward; it also
	 * resets stateDial to STATE_NONE.
	 */
	private static void fillImageBuf() {
		int saveCX = game.clipX;
		int saveCY = game.clipY;
		int saveCW = game.clipW;
		int saveCH = game.clipH;
		// The game-wide clip is saved and its width tripled while drawing into the buffer, then
		// restored as the last step so later screen drawing uses the original clip.
		game.setClip(saveCX, saveCY, saveCW * 3, saveCH);

		Zabrati.clear();
		ImgBuffer.bitmap.eraseColor(0);
		Graphics canv = ImgBuffer.getGraphics();
		
		stateDial = STATE_NONE;
		
		int xx = 5;
		int i;
		for (i = 0; i < balans.length; i++) {
			// A paid reward gets a claim button or a check mark only when the pass is bought and
			// CP_levelsZaZo has reached the row's level; every other case falls to the else branch
			// and shows the reward with a lock.
			if (game.CP_kupiliZaZo && (!game.CP_kupiliZaZo || game.CP_levelsZaZo >= balans[i][0]) ) {
			if (game.CP_zabraliPlat[i]) {
				canv.drawRegion(game.Img[hdG.iPla1[0]], hdG.iPla1[1], hdG.iPla1[2], hdG.iPla1[3], hdG.iPla1[4], 0, xx, 35, 0);
				canv.drawRegion(game.Img[hdG.iGalka1[0]], hdG.iGalka1[1], hdG.iGalka1[2], hdG.iGalka1[3], hdG.iGalka1[4], 0, xx + 42 -hdG.iGalka1[3]/2,78-hdG.iGalka1[4]/2, 0);
			} else {
				canv.drawRegion(game.Img[hdG.iPla1[0]], hdG.iPla1[1], hdG.iPla1[2], hdG.iPla1[3], hdG.iPla1[4], 0, xx, 35, 0);
				drawVeIcon(canv, xx, 35, i, true);
				canv.drawRegion(game.Img[hdG.iPolosaSin[0]], hdG.iPolosaSin[1], hdG.iPolosaSin[2], 55, 28, 0, xx-4, 5, 0);
				canv.drawRegion(game.Img[hdG.iPolosaSin[0]], hdG.iPolosaSin[1] + 44, hdG.iPolosaSin[2], 55, 28, 0, xx + 34, 5, 0);
				game.imgFnt[1].drawString(canv, StringManager.getProperty("G0"), xx+42, 8, 17);
				// The claim button sits above the paid card at y 5 and covers both button halves:
				// 55 + 38 = 93 pixels wide.
				Zabrat zabrat = new Zabrat(i, true, xx-4, 5, 55+38, 28);
				Zabrati.addElement(zabrat);
			}
			} else {
				canv.drawRegion(game.Img[hdG.iPla1[0]], hdG.iPla1[1], hdG.iPla1[2], hdG.iPla1[3], hdG.iPla1[4], 0, xx, 35, 0);
				drawVeIcon(canv, xx, 35, i, true);
				canv.drawRegion(game.Img[hdG.iZamok[0]], hdG.iZamok[1], hdG.iZamok[2], hdG.iZamok[3], hdG.iZamok[4], 0, xx+60, 31, 0);
			}
			// --------------
			if (i == 0) {
				if (game.CP_levelsZaZo < balans[i][0]) {
					canv.drawRegion(game.Img[hdG.iPolosaSer[0]], hdG.iPolosaSer[1], hdG.iPolosaSer[2], 30, 28, 0, xx - 4, 131, 0);
					canv.drawRegion(game.Img[hdG.iPolosaSer[0]], hdG.iPolosaSer[1]+15, hdG.iPolosaSer[2], 70, 28, 0, xx + 22, 131, 0);
				} else {
					canv.drawRegion(game.Img[hdG.iPolosaSin[0]], hdG.iPolosaSin[1], hdG.iPolosaSin[2], 30, 28, 0, xx - 4, 131, 0);
					canv.drawRegion(game.Img[hdG.iPolosaSin[0]], hdG.iPolosaSin[1]+15, hdG.iPolosaSin[2], 70, 28, 0, xx + 22, 131, 0);
				}
			} else if (i == balans.length - 1) {
				if (game.CP_levelsZaZo < balans[i][0]) {
					canv.drawRegion(game.Img[hdG.iPolosaSer[0]], hdG.iPolosaSer[1]+15, hdG.iPolosaSer[2], 70, 28, 0, xx-7, 131, 0);
					canv.drawRegion(game.Img[hdG.iPolosaSer[0]], hdG.iPolosaSer[1]+15+54, hdG.iPolosaSer[2], 30, 28, 0, xx+52+7, 131, 0);
				} else {
					canv.drawRegion(game.Img[hdG.iPolosaSin[0]], hdG.iPolosaSin[1]+15, hdG.iPolosaSin[2], 70, 28, 0, xx-7, 131, 0);
					canv.drawRegion(game.Img[hdG.iPolosaSin[0]], hdG.iPolosaSin[1]+15+54, hdG.iPolosaSin[2], 30, 28, 0, xx+52+7, 131, 0);
				}
			} else {
				if (game.CP_levelsZaZo < balans[i][0]) {
					canv.drawRegion(game.Img[hdG.iPolosaSer[0]], hdG.iPolosaSer[1]+15, hdG.iPolosaSer[2], 70, 28, 0, xx-7, 131, 0);
					canv.drawRegion(game.Img[hdG.iPolosaSer[0]], hdG.iPolosaSer[1]+25, hdG.iPolosaSer[2], 30, 28, 0, xx+52+10, 131, 0);
				} else {
					canv.drawRegion(game.Img[hdG.iPolosaSin[0]], hdG.iPolosaSin[1]+15, hdG.iPolosaSin[2], 70, 28, 0, xx-7, 131, 0);
					canv.drawRegion(game.Img[hdG.iPolosaSin[0]], hdG.iPolosaSin[1]+25, hdG.iPolosaSin[2], 30, 28, 0, xx+52+10, 131, 0);
				}
			}
			// --------------

			String str = "" + balans[i][0];
			// The 31 extra pixels leave room for the medal, so the level number plus medal
			// together are centred on the column centre xx + 42.
			int wL = game.imgFnt[1].stringWidth(str) + 31;
			game.imgFnt[1].drawString(canv, str, xx+42-wL/2, 134, 20);
			canv.drawRegion(game.Img[hdG.iMedal[0]], hdG.iMedal[1], hdG.iMedal[2], hdG.iMedal[3], hdG.iMedal[4], 0, xx+42+wL/2-26, 134, 0);
					
			// Free row at y 169: locked until the level is reached, a check mark once claimed,
			// otherwise the icon plus a claim button below the card at y 257.
			if (game.CP_levelsZaZo < balans[i][0]) {
				canv.drawRegion(game.Img[hdG.iPla1[0]], hdG.iPla1[1], hdG.iPla1[2], hdG.iPla1[3], hdG.iPla1[4], 0, xx, 169, 0);
				drawVeIcon(canv, xx, 169, i, false);
				canv.drawRegion(game.Img[hdG.iZamok[0]], hdG.iZamok[1], hdG.iZamok[2], hdG.iZamok[3], hdG.iZamok[4], 0, xx+60, 165, 0);
			} else {
				if (game.CP_zabraliBez[i]) {
					canv.drawRegion(game.Img[hdG.iPla1[0]], hdG.iPla1[1], hdG.iPla1[2], hdG.iPla1[3], hdG.iPla1[4], 0, xx, 169, 0);
					canv.drawRegion(game.Img[hdG.iGalka1[0]], hdG.iGalka1[1], hdG.iGalka1[2], hdG.iGalka1[3], hdG.iGalka1[4], 0, xx + 42 -hdG.iGalka1[3]/2,212-hdG.iGalka1[4]/2, 0);
				} else {
					canv.drawRegion(game.Img[hdG.iPla1[0]], hdG.iPla1[1], hdG.iPla1[2], hdG.iPla1[3], hdG.iPla1[4], 0, xx, 169, 0);
					drawVeIcon(canv, xx, 169, i, false);
					canv.drawRegion(game.Img[hdG.iPolosaSin[0]], hdG.iPolosaSin[1], hdG.iPolosaSin[2], 55, 28, 0, xx-4, 257, 0);
					canv.drawRegion(game.Img[hdG.iPolosaSin[0]], hdG.iPolosaSin[1] + 44, hdG.iPolosaSin[2], 55, 28, 0, xx + 34, 257, 0);
					game.imgFnt[1].drawString(canv, StringManager.getProperty("G0"), xx+42, 260, 17);
					Zabrat zabrat = new Zabrat(i, false, xx-4, 257, 55+38, 28);
					Zabrati.addElement(zabrat);
				}
			}
			// Column pitch of 97 pixels: an 85-wide card and a 12-pixel gap; nachislit and init
			// use the same pitch to find a column.
			xx+=85+12;
		}
		game.setClip(saveCX, saveCY, saveCW, saveCH);
	}

	/**
	 * Draws one reward icon centred on column centre xx + 42 with its bottom at yy + 68, and the
	 * amount at yy + 64; noT true reads the paid columns 3 and 4 of balans, false the free columns
	 * 1 and 2.
	 */
	private static void drawVeIcon(Graphics canv, int xx, int yy, int i, boolean noT){
		int kx = xx+42;
		int ky = yy + 64;
		int itNadoRic = 0;
		int itKOL = 0;
		if(noT) {
			itNadoRic = balans[i][4];
			itKOL = balans[i][3];
		}
		else {
			itNadoRic = balans[i][2];
			itKOL = balans[i][1];
		}
		
		// A random reward resolves from CP_rndZaZo: 0 gives NAG_VE1, 1 gives NAG_VE2, and any
		// other value gives NAG_VE3; nachislit resolves it the same way, so the icon and the
		// granted item match.
		if(itNadoRic == NAG_RND){
			if(game.CP_rndZaZo == 0){
				itNadoRic = NAG_VE1; 
			} else if(game.CP_rndZaZo == 1){
				itNadoRic = NAG_VE2;
			} else{
				itNadoRic = NAG_VE3;
			}
			
		}
		
		int iko = yy + 68;
		switch (itNadoRic) {
		case NAG_ZV:
			GetResource.drawImage(canv, game.Img[hdG.Im_big_star[0]], hdG.Im_big_star[1], hdG.Im_big_star[2], hdG.Im_big_star[3], hdG.Im_big_star[4], kx - hdG.Im_big_star[3]/2, iko - hdG.Im_big_star[4]);
			break;
		case NAG_BOOST_TIME:
			GetResource.drawImage(canv, game.Img[hdG.Im_t[0]], hdG.Im_t[1], hdG.Im_t[2], hdG.Im_t[3], hdG.Im_t[4], kx - hdG.Im_t[3]/2, iko - hdG.Im_t[4]);
			break;
		case NAG_KART:
			GetResource.drawImage(canv, game.Img[hdG.Im_k[0]], hdG.Im_k[1], hdG.Im_k[2], hdG.Im_k[3], hdG.Im_k[4], kx - hdG.Im_k[3]/2, iko - hdG.Im_k[4]);
			break;
		case NAG_VE1:
			GetResource.drawImage(canv, game.Img[hdG.Im_b1[0]], hdG.Im_b1[1], hdG.Im_b1[2], hdG.Im_b1[3], hdG.Im_b1[4], kx - hdG.Im_b1[3]/2, iko - hdG.Im_b1[4]+3);
			break;
		case NAG_VE2:
			GetResource.drawImage(canv, game.Img[hdG.Im_b2[0]], hdG.Im_b2[1], hdG.Im_b2[2], hdG.Im_b2[3], hdG.Im_b2[4], kx - hdG.Im_b2[3]/2, iko - hdG.Im_b2[4]+6);
			break;
		case NAG_VE3:
			GetResource.drawImage(canv, game.Img[hdG.Im_b3[0]], hdG.Im_b3[1], hdG.Im_b3[2], hdG.Im_b3[3], hdG.Im_b3[4], kx - hdG.Im_b3[3]/2, iko - hdG.Im_b3[4]+3);
			break;
		}
		game.imgFnt[1].drawString(canv, ""+itKOL, kx, ky, 17);
	}
	
	/**
	 * Draws the frame and title, the purchase banner only when the pass is not bought, the row
	 * labels, then the visible slice of the buffer starting at nagradiLeft.
	 */
	public static void draw(Graphics canv) {
		Loader.drawBox(canv, 600, 400, null, 13, 0, true);
		
		int zX = 580 - (dConst.CS_NUM_237 >> 1);
		canv.drawRegionWithScale(game.Img[7], 170, 752, 58, 34, 0,zX, 176 - dConst.CS_NUM_343, 20, 1.5f, 1.5f);
		
		zX = 613 + (dConst.CS_NUM_237 >> 1);
		canv.drawRegionWithScale(game.Img[7], 198, 752, 58, 34, 0, zX, 176  - dConst.CS_NUM_343, 20, 1.5f, 1.5f);
		
		for(int xx=410; xx<830; xx+=60)
			canv.drawRegionWithScale(game.Img[7], 198, 752, 40, 34, 0,xx, 176 - dConst.CS_NUM_343, 20, 1.5f, 1.5f);
		
		game.imgFnt[0].drawStringScale(canv, zagol, 640, 164, 17);
		
		if(!game.CP_kupiliZaZo) {

			canv.drawRegion(game.Img[hdG.iPodlog[0]], hdG.iPodlog[1], hdG.iPodlog[2], 40, 62, 0,470, 220, 0);
			canv.drawRegion(game.Img[hdG.iPodlog[0]], hdG.iPodlog[1] +22, hdG.iPodlog[2], 40, 62, 0,770, 220, 0);
			for(int xx=500; xx<780; xx+=40) 
				canv.drawRegion(game.Img[hdG.iPodlog[0]], hdG.iPodlog[1]+10, hdG.iPodlog[2], 40, 62, 0,xx, 220, 0);
			
			Loader.drawBlockText(canv, StringManager.getProperty("G8"), 1, 580, 230, 3, 210, 0);
			
			canv.drawRegion(game.Img[hdG.iKorKnop[0]], hdG.iKorKnop[1], hdG.iKorKnop[2], hdG.iKorKnop[3], hdG.iKorKnop[4], 0,700, 232, 0);
			game.imgFnt[1].drawString(canv, StringManager.getProperty("G9"), 750, 232+10, 17);
		}
		
		canv.drawRegion(game.Img[hdG.iZzz[0]], hdG.iZzz[1], hdG.iZzz[2], hdG.iZzz[3], hdG.iZzz[4], 0,360, nagradiScrollRect[1] + 30, 0);
		canv.drawRegion(game.Img[hdG.iSss[0]], hdG.iSss[1], hdG.iSss[2], hdG.iSss[3], hdG.iSss[4], 0,360, nagradiScrollRect[1] + 164, 0);
		
		// Copies a 457 by 290 region from buffer x nagradiLeft to the window origin, so scrolling
		// only changes the source x and the buffer is not redrawn.
		canv.drawRegion(ImgBuffer, nagradiLeft, 0, nagradiScrollRect[2],
				nagradiScrollRect[3], 0,
				nagradiScrollRect[0], nagradiScrollRect[1], 20);

		if (stateDial == STATE_NONE) {
			// The close button is hidden during animations because cancel does nothing then.
			game.drawDisableADSbutton(canv, game.touch_flash == 200, closeRect[0], closeRect[1]);
		}

		if (stateDial == STATE_LETIT && gameUtils.letitVse != null) {
			// Entry field 0 holds the reward type code that nachislit stores, matching the NAG_
			// constants; the loop stops at the first entry whose field 12 is positive, so that
			// entry and every later one are not drawn here.
			for (int i = 0; i < gameUtils.letitVse.length; i++) {
				if (gameUtils.letitVse[i][12] > 0)
					break;

				int x1 = gameUtils.letitVse[i][8];
				int y1 = gameUtils.letitVse[i][9];
				switch (gameUtils.letitVse[i][0]) {
				case 0: // zvezdi
					GetResource.drawImage(canv, game.Img[hdG.Im_big_star[0]], hdG.Im_big_star[1], hdG.Im_big_star[2], hdG.Im_big_star[3], hdG.Im_big_star[4], x1, y1);
					break;
				case 4: // ve1
					GetResource.drawImage(canv, game.Img[hdG.Im_b2[0]], hdG.Im_b2[1], hdG.Im_b2[2], hdG.Im_b2[3], hdG.Im_b2[4], x1, y1);
					break;
				case 3: // ve0
					GetResource.drawImage(canv, game.Img[hdG.Im_b1[0]], hdG.Im_b1[1], hdG.Im_b1[2], hdG.Im_b1[3], hdG.Im_b1[4], x1, y1);
					break;
				case 5: // ve2
					GetResource.drawImage(canv, game.Img[hdG.Im_b3[0]], hdG.Im_b3[1], hdG.Im_b3[2], hdG.Im_b3[3], hdG.Im_b3[4], x1, y1);
					break;
				case 1: // booster
					GetResource.drawImage(canv, game.Img[hdG.Im_t[0]], hdG.Im_t[1], hdG.Im_t[2], hdG.Im_t[3], hdG.Im_t[4], x1, y1);
					break;
				case 2: // kartochka
					GetResource.drawImage(canv, game.Img[hdG.Im_k[0]], hdG.Im_k[1], hdG.Im_k[2], hdG.Im_k[3], hdG.Im_k[4], x1, y1);
					break;
				}
			}
		}
	}

	/**
	 * Closes the dialog only when idle, so an animation cannot be cut off before process resets
	 * the state.
	 */
	public static void cancel() {
		if (stateDial == STATE_NONE) {
			gameUtils.delCalcStars();
			rightPanel.setOpenDial(-1);
		}
	}

	/**
	 * Scrolls by n pixels, clamped to [0, 2451]; it is ignored while rewards are animating.
	 */
	public static void setScroll(int n) {
		if (stateDial == STATE_NONE) {
			nagradiLeft += n;
			if (nagradiLeft < 0)
				nagradiLeft = 0;
			if (nagradiLeft > nagradiScrollXMax)
				nagradiLeft = nagradiScrollXMax;
		}
	}

	/**
	 * Buys the pass through shop entry 33, or 34 when the global property AMP_test_group equals
	 * "b" ignoring case (the default is "a"), then closes the dialog.
	 */
	public static void kupit(){
		int trackNeed = 33;
		if (HCLib.getGlobalProperty("AMP_test_group", "a").equalsIgnoreCase("b")) {
				trackNeed = 34;
		}
		game.buyShops(trackNeed, false);
		cancel();
	}
	
	/**
	 * Clears letitVse before nachislit adds new entries, and switches to STATE_LETIT after them,
	 * so process animates only this claim.
	 */
	public static void play(int ife) {
		if (stateDial == STATE_NONE) {
			gameUtils.letitVse = null;
			nachislit(ife);
			stateDial = STATE_LETIT;
		}
	}

	// ----------------------------------

	private static void nachislit(int if2) {
		gameUtils.delCalcStars();
		
		// Indices below 30 mean the paid row, and 30 or more mean the free row at index minus 30;
		// this matches the +30 that TestZabratiForRele adds for free rewards.
		int itMedal = (if2 < 30 ? 0 : 1);
		if (itMedal != 0) if2 -= 30; //tot drugiy ryadd
		
		//---
		int xOtkuda = 45+2 + (85+12)*if2;
		xOtkuda += nagradiScrollRect[0]-nagradiLeft;
		// Icon baseline, 68 below the card top, the same point where drawVeIcon anchors the icon
		// bottom.
		int yOtkuda = nagradiScrollRect[1] + (itMedal == 0 ? 35 : 169) + 68;
		
		int itNadoRic = 0;
		int itKOL = 0;
		if(itMedal == 0) {
			itNadoRic = balans[if2][4];
			itKOL = balans[if2][3];
		} else {
			itNadoRic = balans[if2][2];
			itKOL = balans[if2][1];
		}

		if(itNadoRic == NAG_RND){
			if(game.CP_rndZaZo == 0){
				itNadoRic = NAG_VE1; 
			} else if(game.CP_rndZaZo == 1){
				itNadoRic = NAG_VE2;
			} else{
				itNadoRic = NAG_VE3;
			}
		}
		
		switch (itNadoRic) {
		case NAG_ZV:
			// zvezdi
			int kuda_x = xOtkuda;
			int kuda_y = yOtkuda;
			int xx1 = kuda_x-hdG.Im_big_star[3]/2;
			int yy1 = kuda_y-hdG.Im_big_star[4];
			int dX = xx1 - 465;
			int dY = yy1 - 35;
			int dist = gameUtils.sqrt(dX * dX + dY * dY);
			game.moneyGameProf +=	itKOL;
			gameUtils.forStarsAnim = itKOL;
			gameUtils.addLetit(new int[] { 0, (int) game.TimeNow, 465, 35,	kuda_x-hdG.Im_big_star[3]/2,kuda_y-hdG.Im_big_star[4], dist, 0, xx1, yy1, 0, 0, 0, 1 });
			gameUtils.addLetit(new int[] { 0, (int) game.TimeNow, 465, 35, kuda_x-hdG.Im_big_star[3]/2,kuda_y-hdG.Im_big_star[4], dist, 0, xx1, yy1, 0, 0, 1, 0 });
			gameUtils.addLetit(new int[] { 0, (int) game.TimeNow, 465, 35, kuda_x-hdG.Im_big_star[3]/2,kuda_y-hdG.Im_big_star[4], dist, 0, xx1, yy1, 0, 0, 2, 0 });
			gameUtils.addLetit(new int[] { 0, (int) game.TimeNow, 465, 35, kuda_x-hdG.Im_big_star[3]/2,kuda_y-hdG.Im_big_star[4], dist, 0, xx1, yy1, 0, 0, 3, 0 });
			gameUtils.addLetit(new int[] { 0, (int) game.TimeNow, 465, 35, kuda_x-hdG.Im_big_star[3]/2,kuda_y-hdG.Im_big_star[4], dist, 0, xx1, yy1, 0, 0, 4, 0 });
			
			break;
		case NAG_BOOST_TIME:
			// booster
			kuda_x = xOtkuda;
			kuda_y = yOtkuda;
			xx1 = kuda_x-hdG.Im_t[3]/2;
			yy1 = kuda_y-hdG.Im_t[4];
			dX = xx1 - 465;
			dY = yy1 - 35;
			dist = gameUtils.sqrt(dX * dX + dY * dY);
			game.CP_boosterTime += itKOL;
			gameUtils.addLetit(new int[] { 1, (int) game.TimeNow, 465, 35,kuda_x-hdG.Im_t[3]/2, yy1, dist, 0, xx1, yy1, 0, 0, 0, 0 });
			if (itKOL > 1)
				gameUtils.addLetit(new int[] { 1, (int) game.TimeNow, 465, 35, xx1, yy1, dist, 0, xx1, yy1, 0, 0, 1, 0 });
			break;
		case NAG_KART:
			// card
			kuda_x = xOtkuda;
			kuda_y = yOtkuda;
			xx1 = kuda_x-hdG.Im_k[3]/2;
			yy1 = kuda_y-hdG.Im_k[4];
			dX = xx1 - 465;
			dY = yy1 - 35;
			dist = gameUtils.sqrt(dX * dX + dY * dY);
			game.CP_cardAnimal += itKOL;
			gameUtils.addLetit(new int[] { 2, (int) game.TimeNow, 465, 35,kuda_x-hdG.Im_k[3]/2, yy1, dist, 0, xx1, yy1, 0, 0, 0, 0 });
			if (itKOL > 1)
				gameUtils.addLetit(new int[] { 2, (int) game.TimeNow, 465, 35, xx1, yy1, dist, 0, xx1, yy1, 0, 0, 1, 0 });
			break;
		case NAG_VE1:
			// ve 0
			kuda_x = xOtkuda;
			kuda_y = yOtkuda;
			xx1 = kuda_x-hdG.Im_b1[3]/2;
			// The +3 and +6 shifts match the icon offsets in drawVeIcon.
			yy1 = kuda_y-hdG.Im_b1[4]+3;
			dX = xx1 - 465;
			dY = yy1 - 35;
			dist = gameUtils.sqrt(dX * dX + dY * dY);
			game.CP_LA_ve0kol += itKOL;
			gameUtils.addLetit(new int[] { 3, (int) game.TimeNow, 465, 35,kuda_x-hdG.Im_b1[3]/2, yy1, dist, 0, xx1, yy1, 0, 0, 0, 0 });
			if (itKOL > 1)
				gameUtils.addLetit(new int[] { 3, (int) game.TimeNow, 465, 35, xx1, yy1, dist, 0, xx1, yy1, 0, 0, 1, 0 });
			break;
		case NAG_VE2:
			// ve 1
			kuda_x = xOtkuda;
			kuda_y = yOtkuda;
			xx1 = kuda_x-hdG.Im_b2[3]/2;
			yy1 = kuda_y-hdG.Im_b2[4]+6;
			dX = xx1 - 465;
			dY = yy1 - 35;
			dist = gameUtils.sqrt(dX * dX + dY * dY);
			game.CP_LA_ve1kol += itKOL;
			gameUtils.addLetit(new int[] { 4, (int) game.TimeNow, 465, 35,kuda_x-hdG.Im_b2[3]/2, yy1, dist, 0, xx1, yy1, 0, 0, 0, 0 });
			if (itKOL > 1)
				gameUtils.addLetit(new int[] { 4, (int) game.TimeNow, 465, 35, xx1, yy1, dist, 0, xx1, yy1, 0, 0, 1, 0 });
			break;
		case NAG_VE3:
			// ve 2
			kuda_x = xOtkuda;
			kuda_y = yOtkuda;
			xx1 = kuda_x-hdG.Im_b3[3]/2;
			yy1 = kuda_y-hdG.Im_b3[4]+3;
			dX = xx1 - 465;
			dY = yy1 - 35;
			dist = gameUtils.sqrt(dX * dX + dY * dY);
			game.CP_LA_ve2kol += itKOL;
			gameUtils.addLetit(new int[] { 5, (int) game.TimeNow, 465, 35,kuda_x-hdG.Im_b3[3]/2, yy1, dist, 0, xx1, yy1, 0, 0, 0, 0 });
			if (itKOL > 1)
				gameUtils.addLetit(new int[] { 5, (int) game.TimeNow, 465, 35, xx1, yy1, dist, 0, xx1, yy1, 0, 0, 1, 0 });
			break;
		}

		// ---------
		if (itMedal == 0) {
			game.CP_zabraliPlat[if2] = true;
		} else {
			game.CP_zabraliBez[if2] = true;
		}
		
		game.ZazoVse = VseLi();
		game.saveProfile();
		
		DTDCustomEventParameters customParams = new DTDCustomEventParameters();
		customParams.add("type", itMedal == 0 ? "paid" : "free");
		// The stage is sent 1-based, so index 0 reports stage 1.
		customParams.add("stage", if2 + 1);
		Application.SendD2DEvent("LevelPass_Reward_Receive", customParams);
	}

	// ----------------------------------
	public static void process() {
		if (game.paused)
			return;
		if (stateDial == STATE_LETIT) {
			gameUtils.nextLetit();
			gameUtils.gcLetit();
			gameUtils.calcStars();
			if (gameUtils.letitVse == null) {
				stateDial = STATE_NONE;
				init();
			}
		}
	}

	/**
	 * True when any reached level has an unclaimed free reward, or an unclaimed paid reward while
	 * the pass is bought.
	 */
	public static boolean needNotifZaZo() {
		for(int i=0; i<balans.length; i++) {
			if(game.CP_kupiliZaZo) {
				if(!game.CP_zabraliPlat[i] && game.CP_levelsZaZo >= balans[i][0])
					return true;
			}
			if(!game.CP_zabraliBez[i] && game.CP_levelsZaZo >= balans[i][0])
				return true;
		}
		return false;
	}
	
	/**
	 * Requires both rewards of every row to be claimed, whether or not the pass was bought.
	 */
	public static boolean VseLi() {
		for (int i = 0; i < balans.length; i++) {
			if (!game.CP_zabraliPlat[i])
				return false;
			if (!game.CP_zabraliBez[i])
				return false;
		}
		return true;
	}
	
	/**
	 * Returns the last index with a claimable reward, or 0 when there is none, which looks the
	 * same as index 0 being claimable.
	 */
	public static int maxItap() {
		int maxI = 0;
		for(int i=0; i<balans.length; i++) {
			if(game.CP_kupiliZaZo) {
				if(!game.CP_zabraliPlat[i] && game.CP_levelsZaZo >= balans[i][0]){
					maxI = i;
				}
			}
			if(!game.CP_zabraliBez[i] && game.CP_levelsZaZo >= balans[i][0]){
				maxI = i;
			}
		}
		return maxI;
	}

	/**
	 * Returns the first index with a claimable reward; otherwise the last index with a claimed
	 * reward (paid ones count only when bought), or 0. E.g. if rows 0 to 2 are fully claimed and
	 * row 3's free reward is reached but unclaimed, it returns 3.
	 */
	private static int needStolb() {
		int stolb = 0;
		for(int i=0; i<balans.length; i++) {
			if(game.CP_kupiliZaZo) {
				if(!game.CP_zabraliPlat[i] && game.CP_levelsZaZo >= balans[i][0])
					return i;
				if(game.CP_zabraliPlat[i]){
					stolb = i;
				}
			}
			if(!game.CP_zabraliBez[i] && game.CP_levelsZaZo >= balans[i][0])
				return i;
			if(game.CP_zabraliBez[i]){
				stolb = i;
			}
		}
		return stolb;
	}

	//-------------------------------------
	public static void TestZabratiForPress(int xx, int yy) {
		if (stateDial != STATE_NONE) return;
		if (Zabrati.size() == 0) return;

		if (game.testClick(xx, yy, nagradiScrollRect) == false)
			return;
		for (int i = 0; i < Zabrati.size(); i++) {
			Zabrat z = (Zabrat) Zabrati.elementAt(i);
			if (game.testClick(xx - nagradiScrollRect[0] + nagradiLeft, yy - nagradiScrollRect[1], z.tapka)) {
				game.touch_flash = 300 + z.itap + (z.plat ? 0 : 30);
				return;
			}
		}
	}
	/**
	 * Returns the same code as the press test for the button under the release point, or -1 when
	 * animating, when there are no buttons, or when nothing is hit.
	 */
	public static int TestZabratiForRele(int xx, int yy) {
		if (stateDial != STATE_NONE) return -1;
		if (Zabrati.size() == 0) return -1;

		if (game.testClick(xx, yy, nagradiScrollRect) == false)
			return -1;
		for (int i = 0; i < Zabrati.size(); i++) {
			Zabrat z = (Zabrat) Zabrati.elementAt(i);
			if (game.testClick(xx - nagradiScrollRect[0] + nagradiLeft, yy - nagradiScrollRect[1], z.tapka)) {
				return 300 + z.itap + (z.plat ? 0 : 30);
			}
		}
		return -1;
	}

	// -----------------------
}
