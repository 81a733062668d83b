/*
 * Runs the in-game bank screen: it draws the purchase tiles, the free-reward buttons and a prize
 * wheel, and it turns touches into actions through a state machine held in stateBank. init opens
 * the bank. fromPressdCalc sets game.touch_flash to 3000 + rectangle index so the button is drawn
 * pressed; fromReleCalc or fromClickMenu returns the same code on release. processButt reads
 * touch_flash and acts on the current state, and process advances the wheel once per tick.
 * drawBank paints everything from this shared static state and calls drawRulet once the wheel is
 * open. initRulet must run before drawRulet, because it creates the image buffers.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public final class bankUtils
{
	
	/**
	 * Draws the bank button: a pressed or normal plate, a coin icon, the money total and the
	 * add-money image. When action 12, 13 or 21 is active, it also draws an animated figure and a
	 * badge, plus a countdown while game.estData is set.
	 */
	static public void drawBankIcon(Graphics g, int x, int y, boolean active, int time) {
		int xx = x;
		int yy = y;
		int gr = 0;
		int xxx = 0;
		
	// Mode 3 takes 209 off the first ManetaVert value and uses group 4; every other mode uses
	// group 6 with no shift.
	if(game.mode==3){
		xxx = 209;
		gr = 4;
	}else{
		xxx = 0;
		gr = 6;
	}
		
		if(active){
			g.drawRegionWithScale(game.Img[2], 716, 226, 77, 38, 0, xx, yy, 0, 1.5f, 1.5f);
			g.drawRegionWithScale(game.Img[2], 752, 226, 63, 38, 0, xx + 112, yy, 0, 1.5f, 1.5f);
		}else{
			g.drawRegionWithScale(game.Img[2], 698, 180, 83, 38, 0, xx, yy, 0, 1.5f, 1.5f);
			g.drawRegionWithScale(game.Img[2], 715, 180, 82, 38, 0, xx + 83, yy, 0, 1.5f, 1.5f);
		}
		g.drawRegionWithScale(game.Img[2], 0, 343, 28, 28, 0, xx + 3, yy + 8, 0, 1.5f, 1.5f);
		// forStarsAnim is taken off the total so the shown counter starts below the new balance,
		// then catches up as the reward animation uses it; the result is clamped at zero.
		int anim = game.moneyGame + game.moneyGameProf - gameUtils.forStarsAnim;
		if (anim < 0) anim = 0;
		game.imgFnt[1].drawStringScale(g, "" + anim, xx + 103, yy + dConst.CS_NUM_165 + 8, 17);
		g.drawRegionWithScale(game.Img[hdG.Im_AddMoney[0]], hdG.Im_AddMoney[1], hdG.Im_AddMoney[2], hdG.Im_AddMoney[3], hdG.Im_AddMoney[4], 0, xx + 206, yy + 4, 20,  1.5f, 1.5f);
		if (game.isAcveAction(12) || game.isAcveAction(13) || game.isAcveAction(21)){
			// time % 8 picks one of the eight ManetaVert rows, so the figure loops through eight
			// frames.
			int ti = time%8;
		    int xMan = ManetaVert[ti][0] - xxx;
		    int yMan = ManetaVert[ti][1];
		    int sMan = ManetaVert[ti][2];
		    Loader.drawCollectionWithSlale(g, gr, xMan, yMan + xx + 65, sMan + yy - 75, -1, -1, 0, 0);
			
			if (game.estData){
				// Remaining milliseconds until game.CalendarActii; for example, 90400 ms is passed
				// to game.getTime as 90 seconds. At 500 ms or less, estData is cleared, so the
				// timer stops drawing from then on.
				long est = game.CalendarActii.getTimeInMillis() - System.currentTimeMillis();
				if (est > 500){
					game.imgFnt[4].drawStringScale(g, game.getTime(est / 1000), xx + 103, yy + dConst.CS_NUM_165 + 50, 17);
				}else{
					game.estData = false;
				}
			}
			g.drawRegionWithScale(game.Img[hdG.Im_birka[0]], hdG.Im_birka[1], hdG.Im_birka[2], hdG.Im_birka[3], hdG.Im_birka[4], 0, xx + 241, yy + 35, 20,  1.5f, 1.5f);
		}
	}
	/**
	 * Eight animation frames of three ints each, indexed by time % 8 in drawBankIcon and
	 * drawTovarForShopNew; the first value is shifted by 209 in mode 3.
	 */
	public static int[][] ManetaVert = new int[][] {
	        {213, 99, 93},		    
		    {209, 100, 93},		    
		    {210, 101, 93},		    
		    {209, 100, 93},		    
		    {213, 99, 93},
		    {211, 99, 93},	    
		    {212, 100, 93},	    
		    {211, 99, 93},		   
};

	/**
	 * Set in init to the negation of game.kupiliLi(); while true, tile amounts are doubled and the
	 * x2 image is drawn on every tile.
	 */
	public static boolean BLAMBA;
	/**
	 * Wheel flow: RULET waits for the spin button; ROLIK is set while a video plays; EDET cycles
	 * the lamp quickly; ZAMEDL slows it and stops; BRAT shows the prize; LETIT animates it flying
	 * away; sector 2 goes to SAPOG instead of BRAT.
	 */
	static public final int STATE_NONE = 0;
	private static final int STATE_RULET = 1;
	static public final int STATE_ROLIK = 2;
	static public final int STATE_EDET = 3;
	private static final int STATE_ZAMEDL = 4;
	private static final int STATE_BRAT = 5;
	private static final int STATE_LETIT = 6;
	private static final int STATE_SAPOG = 7;
	/**
	 * drawBank calls drawRulet for any value of 1 or more, so every wheel state depends on the
	 * buffers that initRulet builds.
	 */
	static public int stateBank;
	/**
	 * Set to true by init and to false wherever the bank closes.
	 */
	static public boolean etoBank;
	private static boolean DEBUGETO = false;
	static final int odnaSkor = 0;
	private static int xPla = 10;
	private static int yPla = 10;
	/**
	 * Indexed by button number. -1 is the free video or offer button, 0 closes the bank, -2 opens
	 * the wheel, and 1 to 5 are the coin amounts shown and bought on each tile.
	 */
	static public int[] bankButtons = new int[] {-1,5000, 10000, 25800, 40800, 86800, 0, -2, -3};
	/**
	 * Top-left draw positions: tiles 1 to 5 use entries 1 to 5, the close button uses entry 6, and
	 * the wheel tile uses entry 7.
	 */
	private static int[][] ShopRectsPos = new int[][] {{433, 235},   {675, 237},  {895, 237},  {454, 457},   {675, 457}, {895, 457}, {1068, 130}, {232, 307}};
	/**
	 * Offsets from each ShopRectsPos entry to where that tile's button plate is drawn.
	 */
	private static int[][] ShopButtOff = new int[][] {{4, 62, 186, 68}, {-28, 140, 206, 60}, {-28, 140, 206, 60}, {-28, 140, 206, 60}, {-28, 140, 206, 60}, {-28, 140, 206, 60}, {0, 0, 81-27, 81-27}, {-19, 300, 206, 60}};
	/**
	 * Hit rectangles as {x, y, w, h}. Entries 0 to 7 are tested in STATE_NONE; entry 8 is the
	 * wheel's spin or stop button, tested only in wheel states.
	 */
	static public int[][] bankRects = new int[][] {{437, 297, 186, 68}, {647, 377, 206, 60}, {867, 377, 206, 60}, {426, 597, 206, 60}, {647, 597, 206, 60}, {867, 597, 206, 60}, {1068, 130, 81, 81}, {205, 597, 206, 60}, {537, 600, 206, 60}};
	/**
	 * Read from the global property "show_ads_shop" (default 1); it decides whether button 0 plays
	 * a video or opens the offer wall.
	 */
	static public boolean nadoRVvBanke = true;
	
	
	
	/**
	 * ImgBuffer holds the wheel drawn once; ImgBuffer1 is rebuilt each frame with the highlight
	 * and lamp; ImgBuffer2 holds only the lamp for the prize view.
	 */
	static private Image ImgBuffer = null;
	static private Image ImgBuffer1 = null;
	static private Image ImgBuffer2 = null;
	static private boolean RuletInited = false;
	static private int ruletX;
	static private int ruletY;
	/**
	 * Offsets of the four kolvo numbers painted on the wheel, relative to the wheel image's
	 * 21-pixel margin.
	 */
	static final private int[][] posChisla = new int[][] {{134-6, 199-94},   {134, 270},  {82, 202},  {237-6, 212-94}};
	/**
	 * Numbers painted on the wheel. nachislit also awards kolvo[0] for sector 5, kolvo[1] for
	 * sector 3, and kolvo[2] cards for sector 4.
	 */
	static final private int[] kolvo = new int[] {300, 200, 10, 1};
	
	/**
	 * Lit sector, 0 to 5 while spinning; steps wrap from 5 back to 0.
	 */
	static private int curSektor = -1;
	/**
	 * Base delay per lamp step: with 1, the countdown in process moves the lamp every second tick.
	 */
	static int curSkor2 = 1;	
	static private int vsegogoLamp = 0;	
	/**
	 * Growing delay used while slowing; process raises it by one after each step.
	 */
	static int curSkor = 1;
	
	
	static int curKadr = 0;
	/**
	 * Tick countdown before the next lamp step; the lamp moves only when it reaches 0.
	 */
	static int menat = 1;
	static private int vsego;	
	

	/**
	 * Opens the bank in STATE_NONE, reads the ads flag and the doubling flag, and resets the star
	 * animation.
	 */
	static public void init(){
	    etoBank = true;
		BLAMBA = !game.kupiliLi();
		stateBank = STATE_NONE;
		nadoRVvBanke = HCLib.getGlobalProperty("show_ads_shop", 1) == 1;
		
		game.fyber.requestTJOF();
		gameUtils.delCalcStars();
	}

	/**
	 * Back press: in STATE_NONE it closes the bank in modes 3 and 4, or moves medvedSim from state
	 * 6 to 3, or from 11 to 10, in mode 8. In STATE_RULET it returns to the shop. In every other
	 * wheel state it does nothing, so a spin cannot be left halfway.
	 */
	static public void onBackInBank(){
		
		if (stateBank == STATE_NONE){
			if (game.mode == 4 || game.mode == 3){
				etoBank = false;
			}else if (game.mode == 8){
				if (medvedSim.state == 6){
					medvedSim.state = 3;
				}else if (medvedSim.state == 11){
					medvedSim.state = 10;
				}
				
			}
		}else if (stateBank == STATE_RULET){
			stateBank = STATE_NONE;
			gameUtils.delCalcStars();
		}
	}
	
	/**
	 * Release hit test for mode 8; returns the same codes as fromReleCalc, and -1 for a miss or
	 * any other mode.
	 */
	static public int fromClickMenu(int x, int y){
		int clickNo = -1;
		if (game.mode != 8) return clickNo;
		
		if (stateBank == STATE_NONE){
			for (int i = 0; i <= 7; i++){
				if (game.testClick(x, y, bankRects[i])){
					clickNo = 3000 + i;
					return clickNo;
				}
			}
		}else if (stateBank == STATE_RULET){
			if (game.testClick(x, y, bankRects[6])){
				clickNo = 3006;
				return clickNo;
			}
			if (game.testClick(x, y, bankRects[8])){
				clickNo = 3008;
				return clickNo;
			}
		}else if (stateBank == STATE_EDET){
			if (game.testClick(x, y, bankRects[8])){
				clickNo = 3008;
				return clickNo;
			}
		}else if (stateBank == STATE_BRAT){
			// In STATE_BRAT a touch anywhere counts as the 3008 button, so any tap collects the
			// prize.
			clickNo = 3008;
			return clickNo;
		}


		return clickNo;
	}

	/**
	 * Press hit test for modes 3 and 4; it only sets touch_flash, so the button is drawn pressed
	 * until processButt clears it. Overlapping rectangles leave the highest index set.
	 */
	static public void fromPressdCalc(int x, int y){
		
		if (game.mode == 4 || game.mode == 3){
			if (stateBank == STATE_NONE){
				for (int i = 0; i <= 7; i++){
					if (game.testClick(x, y, bankRects[i])){
						game.touch_flash = 3000 + i;
					}
				}
			}else if (stateBank == STATE_RULET){
				if (game.testClick(x, y, bankRects[6])){
					game.touch_flash = 3006;
				}
				if (game.testClick(x, y, bankRects[8])){
					game.touch_flash = 3008;
				}
			}else if (stateBank == STATE_EDET){
				if (game.testClick(x, y, bankRects[8])){
					game.touch_flash = 3008;
				}
			}else if (stateBank == STATE_BRAT){
				game.touch_flash = 3008;
			}
		}
	}
	
	/**
	 * Release hit test for modes 3 and 4. It returns 3000 + index for the first rectangle hit, or
	 * -1, and follows the same per-state rules as fromClickMenu.
	 */
	static public int fromReleCalc(int x, int y){
		int clickNo = -1;
		if (game.mode != 4 && game.mode != 3) return clickNo;
		
		if (stateBank == STATE_NONE){
			for (int i = 0; i <= 7; i++){
				if (game.testClick(x, y, bankRects[i])){
					clickNo = 3000 + i;
					return clickNo;
				}
			}
		}else if (stateBank == STATE_RULET){
			if (game.testClick(x, y, bankRects[6])){
				clickNo = 3006;
				return clickNo;
			}
			if (game.testClick(x, y, bankRects[8])){
				clickNo = 3008;
				return clickNo;
			}
		}else if (stateBank == STATE_EDET){
			if (game.testClick(x, y, bankRects[8])){
				clickNo = 3008;
				return clickNo;
			}
		}else if (stateBank == STATE_BRAT){
			clickNo = 3008;
			return clickNo;
		}


		return clickNo;
	}

	/**
	 * Paints the dimmed backdrop, the panel, the close button, five coin tiles, the video tile,
	 * the wheel tile and, when the wheel is open, the wheel on top.
	 */
	public static void drawBank(Graphics g, int time){
		game.drawZatemnen(g);
		int xx = 0;
		int yy = 0;
		int tmp = 0;
		
		// Mode 3 uses collection 3 with no added offset; other modes use collection 5 and add 278
		// to the third argument of each drawCollection call.
		if (game.mode == 3){
			tmp = 3;
			yy = 0;
			xx = 0;
		}else{
			tmp = 5;
			yy = 278;
			xx = 0;
		}
		
		Loader.drawCollection(g, tmp, yy + 2, 430 + xx, 77);
		Loader.drawCollection(g, tmp, yy, 80 + 430 + xx, 77);
		Loader.drawCollection(g, tmp, yy, 140 + 430 + xx, 77);
		Loader.drawCollection(g, tmp, yy, 200 + 430 + xx, 77);
		Loader.drawCollection(g, tmp, yy, 260 + 430 + xx, 77);
		Loader.drawCollection(g, tmp, yy, 320 + 430 + xx, 77);
		Loader.drawCollection(g, tmp, yy, 326 + 430 + xx, 77);
		Loader.drawCollection(g, tmp, yy + 3, 160 + 270 + xx, 116);

		Loader.drawCollection(g, tmp, yy + 4, 510 + xx, 97);
		Loader.drawCollection(g, tmp, yy + 4, 570 + xx, 97);
		Loader.drawCollection(g, tmp, yy + 4, 620 + xx, 97);
		Loader.drawCollection(g, tmp, yy + 4, 670 + xx, 97);
		Loader.drawCollection(g, tmp, yy + 4, 720 + xx, 97);
		Loader.drawCollection(g, tmp, yy + 4, 782 + xx, 97);
		Loader.drawCollection(g, tmp, yy + 4, 510 + xx, 116);
		Loader.drawCollection(g, tmp, yy + 4, 570 + xx, 116);
		Loader.drawCollection(g, tmp, yy + 4, 620 + xx, 116);
		Loader.drawCollection(g, tmp, yy + 4, 670 + xx, 116);
		Loader.drawCollection(g, tmp, yy + 4, 720 + xx, 116);
		Loader.drawCollection(g, tmp, yy + 4, 782 + xx, 116);
		
		g.drawRegionWithScale(game.iBackShopDial, 0, 0, game.iBackShopDial.getWidth(), game.iBackShopDial.getHeight(), 0, 640 - game.iBackShopDial.getWidth(), 177, 20, 2, 1);


		if (game.touch_flash == 3006)
			g.drawRegionWithScale(game.Img[hdG.Im_k_blue_tap[0]], hdG.Im_k_blue_tap[1], hdG.Im_k_blue_tap[2], hdG.Im_k_blue_tap[3], hdG.Im_k_blue_tap[4], 0, ShopRectsPos[6][0], ShopRectsPos[6][1], 20, 1.5f, 1.5f);
		else
			g.drawRegionWithScale(game.Img[hdG.Im_k_blue[0]], hdG.Im_k_blue[1], hdG.Im_k_blue[2], hdG.Im_k_blue[3], hdG.Im_k_blue[4], 0, ShopRectsPos[6][0], ShopRectsPos[6][1], 20, 1.5f, 1.5f);

		// Pages 1 to 5 pair with action ids 11, 20, 12, 21 and 13. Only pages 3 to 5 check whether
		// their action is active, and only pages 3 and 5 play the animation.
		drawTovarForShopNew(g, 11, 1, false, false, time);
		drawTovarForShopNew(g, 20, 2, false, false, time);
		drawTovarForShopNew(g, 12, 3, true, true, time);
		drawTovarForShopNew(g, 21, 4, true, false, time);
		drawTovarForShopNew(g, 13, 5, true, true, time);

		// The Im_trial_button_ image replaces the normal one only when ads are on and
		// game.fyber.seroeRV(2, 1) returns true.
		if (nadoRVvBanke && game.fyber.seroeRV(2, 1)){
			GetResource.drawImage(g, game.Img[hdG.Im_trial_button_[0]], hdG.Im_trial_button_[1], hdG.Im_trial_button_[2], hdG.Im_trial_button_[3], hdG.Im_trial_button_[4], ShopRectsPos[0][0], ShopRectsPos[0][1]);
		}else{
			GetResource.drawImage(g, game.Img[hdG.Im_trial_button[0]], hdG.Im_trial_button[1], hdG.Im_trial_button[2], hdG.Im_trial_button[3], hdG.Im_trial_button[4], ShopRectsPos[0][0], ShopRectsPos[0][1]);
		}

		g.drawRegion(game.Img[hdG.iRuletVbank[0]], hdG.iRuletVbank[1], hdG.iRuletVbank[2], hdG.iRuletVbank[3], hdG.iRuletVbank[4], 0, ShopRectsPos[7][0], ShopRectsPos[7][1], 0);

		// The wheel tile's button is drawn 8 px left of and 10 px above ShopRectsPos[7], plus that
		// tile's ShopButtOff.
		int xc = ShopRectsPos[7][0] - 8;
		int yc = ShopRectsPos[7][1] - 10;
		if (game.touch_flash == 3007){
			g.drawRegionWithScale(game.Img[2], 716, 226, 77, 38, 0, xc + ShopButtOff[7][0], yc + ShopButtOff[7][1], 0, 1.5f, 1.5f);
			g.drawRegionWithScale(game.Img[2], 752, 226, 63, 38, 0, xc + ShopButtOff[7][0] + 112, yc + ShopButtOff[7][1], 0, 1.5f, 1.5f);
		}else{
			g.drawRegionWithScale(game.Img[2], 698, 180, 83, 38, 0, xc + ShopButtOff[7][0], yc + ShopButtOff[7][1], 0, 1.5f, 1.5f);
			g.drawRegionWithScale(game.Img[2], 715, 180, 82, 38, 0, xc + ShopButtOff[7][0] + 83, yc + ShopButtOff[7][1], 0, 1.5f, 1.5f);
		}

		Loader.drawBlockTextScale(g, "FREE", 1, bankRects[7][0] + 103, bankRects[7][1] + 10, 17, 186, 0);

		int textY = 97;
		Loader.drawBlockTextScale(g, StringManager.getProperty("FREE1"), 0, 640, textY, 17, game.myDialShopW, 0);

		Loader.drawBlockTextScale(g, "FREE", 0, ShopRectsPos[0][0] + 24, ShopRectsPos[0][1] + 77, 20, game.myDialShopW, 0);
		g.drawRegionWithScale(game.Img[2], 0, 343, 28, 28, 0, ShopRectsPos[0][0] + 118, ShopRectsPos[0][1] + 76, 0, 1.5f, 1.5f);

		// Drawn last so that the wheel and its dimming cover the shop.
		if (stateBank >= STATE_RULET){
			drawRulet(g);
		}
	}

	/**
	 * Draws one coin tile. The amount shown starts at bankButtons[pag]; a type-2 action adds its
	 * percentage, and BLAMBA doubles the result. For example, 25800 with a 20% action gives 25800
	 * + 5160 = 30960, and with BLAMBA, 61920. The price comes from game.getPrice.
	 */
	static private void drawTovarForShopNew(Graphics g, int actia, int pag, boolean active, boolean play, int time){
		int xx = ShopRectsPos[pag][0];
		int yy = ShopRectsPos[pag][1];
		g.drawRegion(game.Img[2], 2, 376, 74, 125, 0, xx, yy, 0);
		g.drawRegion(game.Img[2], 124, 376, 118, 125, 0, xx + 34, yy, 0);

		g.drawRegion(game.Img[2], 246, 382, 108, 42, 0, xx, yy + 110, 0);
		g.drawRegion(game.Img[2], 366, 382, 74, 42, 0, xx + 78, yy + 110, 0);
		g.drawRegionWithScale(game.Img[2], 0, 343, 28, 28, 0, xx + 55, yy + 20, 0, 1.5f, 1.5f);
		// tipe becomes 2 only when the tile checks actions and that action is active; otherwise it
		// stays 0.
		int tipe = 0;
		if (active){
			if (game.isAcveAction(actia))
				tipe = 2;
		}

		if (tipe > 0){
			GetResource.drawImage(g, game.Img[hdG.Im_red_triangle[0]], hdG.Im_red_triangle[1], hdG.Im_red_triangle[2], hdG.Im_red_triangle[3], hdG.Im_red_triangle[4], xx + 114, yy - 4);
		}

		if (BLAMBA){
			GetResource.drawImage(g, game.Img[hdG.Im_x2[0]], hdG.Im_x2[1], hdG.Im_x2[2], hdG.Im_x2[3], hdG.Im_x2[4], xx - 10, yy - 15);
		}
		// When the amount is raised, the base amount is also drawn smaller, with the Im_rl overlay
		// below it.
		if (BLAMBA || (tipe == 2 && HCLib.getActiaType(actia) == 2)){
			Loader.drawBlockText(g, "" + bankButtons[pag], 0, ShopRectsPos[pag][0] + 80, yy + 103, 17, game.myDialShopW, 0);
			GetResource.drawImage(g, game.Img[hdG.Im_rl[0]], hdG.Im_rl[1], hdG.Im_rl[2], hdG.Im_rl[3], hdG.Im_rl[4], ShopRectsPos[pag][0] + 80 - hdG.Im_rl[3] / 2, yy + 114);
		}

		int anim = bankButtons[pag];
		if (tipe == 2 && HCLib.getActiaType(actia) == 2){
			anim += bankButtons[pag] * HCLib.getActiaProc(actia) / 100;
		}
		if (BLAMBA)
			anim = anim + anim;
		Loader.drawBlockTextScale(g, anim + "", 0, ShopRectsPos[pag][0] + 80, yy + 65, 17, game.myDialShopW, 0);

		int gr = 0;
		int xxx = 0;
		int tmp = time%8;
		
		if (play){
				if(game.mode==3){
					xxx = 209;
					gr = 4;
				}else{
					xxx = 0;
					gr = 6;
				}
				
				
			if (BLAMBA){
				int xMan = ManetaVert[tmp][0] - xxx;
			    int yMan = ManetaVert[tmp][1];
			    int sMan = ManetaVert[tmp][2];
			    Loader.drawCollectionWithSlale(g, gr, xMan, yMan + xx + 17, sMan + yy + 12, -1, -1, 0, 0);
			}else{
				int xMan = ManetaVert[tmp][0] - xxx;
			    int yMan = ManetaVert[tmp][1];
			    int sMan = ManetaVert[tmp][2];
			    Loader.drawCollectionWithSlale(g, gr, xMan, yMan + xx - 88, sMan + yy - 78, -1, -1, 0, 0);
			}
		}

				if (game.touch_flash == pag + 3000)
				{
					g.drawRegionWithScale(game.Img[2], 716, 226, 77, 38, 0, xx + ShopButtOff[pag][0], yy + ShopButtOff[pag][1], 0, 1.5f, 1.5f);
					g.drawRegionWithScale(game.Img[2], 752, 226, 63, 38, 0, xx + ShopButtOff[pag][0] + 112, yy + ShopButtOff[pag][1], 0, 1.5f, 1.5f);
				}else
				{
					g.drawRegionWithScale(game.Img[2], 698, 180, 83, 38, 0, xx + ShopButtOff[pag][0], yy + ShopButtOff[pag][1], 0, 1.5f, 1.5f);
					g.drawRegionWithScale(game.Img[2], 715, 180, 82, 38, 0, xx + ShopButtOff[pag][0] + 83, yy + ShopButtOff[pag][1], 0, 1.5f, 1.5f);
				}
		
		// With a type-1 action, the current price is read from another product id: 14 for action
		// 12, 15 for action 13, and 22 otherwise.
		String s = "";
		if (tipe == 2 && HCLib.getActiaType(actia) == 1){
			if (actia == 12){
				s = game.getPrice(14);
			}else if (actia == 13){
				s = game.getPrice(15);
			}else{
				s = game.getPrice(22);	
			}
		}else{
			s = game.getPrice(actia);
		}
		// A price string shorter than 5 characters is replaced with the text of property T118.
		if (s.length() < 5) s = StringManager.getProperty("T118");
		if (tipe == 1 || (tipe == 2 && HCLib.getActiaType(actia) == 1)){
			// old price, crossed out, above the current one
			String s1 = game.getPrice(actia);
			if (s1.length() < 5) s1 = StringManager.getProperty("T118");
			Loader.drawBlockText(g, s1, 0, bankRects[pag][0] + 103, bankRects[pag][1] + 28, 17, 186, 0);
			g.drawRegionWithScale(game.Img[hdG.Im_rl[0]], hdG.Im_rl[1], hdG.Im_rl[2], hdG.Im_rl[3], hdG.Im_rl[4], 0, bankRects[pag][0] + 103, bankRects[pag][1] + 38, 17,  1.5f, 1.5f);
			Loader.drawBlockTextScale(g, s, 1, bankRects[pag][0] + 103, bankRects[pag][1] + 2, 17, 186, 0);
		}else{
			Loader.drawBlockTextScale(g, s, 1, bankRects[pag][0] + 103, bankRects[pag][1] + 10, 17, 186, 0);
		}

	}


	/**
	 * Runs once. It makes three 400×400 buffers, centres the wheel horizontally at (1280 - 400) /
	 * 2 = 440, and sets ruletY from the scaled height. For example, with scaleX equal to scaleY,
	 * ruletY is (752 - 400) / 3 = 117.
	 */
	static private void initRulet(){
		if (!RuletInited){
			RuletInited = true;
			ImgBuffer = Image.createImageTr(400, 400);
			ImgBuffer1 = Image.createImageTr(400, 400);
			ImgBuffer2 = Image.createImageTr(400, 400);
			ruletX = (1280 - ImgBuffer.getWidth()) / 2;
			ruletY = (752 - (int)(ImgBuffer.getHeight()*AppCtrl.scaleX/AppCtrl.scaleY)) / 3;
			// Clears the buffer before painting the wheel and its four numbers into it; later
			// frames copy this image instead of redrawing the wheel.
			ImgBuffer.bitmap.eraseColor(0);
			Graphics g = ImgBuffer.getGraphics();

			int xt = 21;
			int yt = 21;

			g.drawRegion(game.dopAtlasi[hdG.iKoleso[0]], hdG.iKoleso[1], hdG.iKoleso[2], hdG.iKoleso[3], hdG.iKoleso[4], 0, xt, yt, 0);

			game.imgFnt[2].drawStringScale(g, "" + kolvo[0], xt + posChisla[0][0], yt + posChisla[0][1], 17);

			game.imgFnt[2].drawStringScale(g, "" + kolvo[1], xt + posChisla[1][0], yt + posChisla[1][1], 17);

			game.imgFnt[2].drawStringScale(g, "" + kolvo[2], xt + posChisla[2][0], yt + posChisla[2][1], 17);

			game.imgFnt[2].drawStringScale(g, "" + kolvo[3], xt + posChisla[3][0], yt + posChisla[3][1], 17);
		}
	}

	/**
	 * Composes the wheel for the current state into ImgBuffer1, then draws it stretched vertically
	 * by scaleX/scaleY. Over it come the prize view, the flying rewards, the action button and the
	 * money counter.
	 */
	static private void drawRulet(Graphics g){
		game.drawZatemnen(g);

		if (stateBank == STATE_RULET){
			if (game.touch_flash == 3006)
				g.drawRegionWithScale(game.Img[hdG.Im_k_blue_tap[0]], hdG.Im_k_blue_tap[1], hdG.Im_k_blue_tap[2], hdG.Im_k_blue_tap[3], hdG.Im_k_blue_tap[4], 0, ShopRectsPos[6][0], ShopRectsPos[6][1], 20, 1.5f, 1.5f);
			else
				g.drawRegionWithScale(game.Img[hdG.Im_k_blue[0]], hdG.Im_k_blue[1], hdG.Im_k_blue[2], hdG.Im_k_blue[3], hdG.Im_k_blue[4], 0, ShopRectsPos[6][0], ShopRectsPos[6][1], 20, 1.5f, 1.5f);
		}

		// ImgBuffer1 is cleared every frame, so highlights from earlier frames don't stay behind.
		ImgBuffer1.bitmap.eraseColor(0);
		Graphics g1 = ImgBuffer1.getGraphics();
		g1.drawImage(ImgBuffer, 0, 0, 20);
		if (stateBank == STATE_RULET || stateBank == STATE_ROLIK){
			g1.drawRegion(game.Img[hdG.iPipki[0][0]], hdG.iPipki[0][1], hdG.iPipki[0][2], hdG.iPipki[0][3], hdG.iPipki[0][4], 0, 135, 143, 20);
		}

		// In these states curSektor is 0 to 5, so it indexes iPipki and lampPos directly; the
		// extra 21 matches the wheel's margin in initRulet.
		if (stateBank == STATE_EDET || stateBank == STATE_ZAMEDL || stateBank == STATE_BRAT || stateBank == STATE_SAPOG){
			g1.drawRegion(game.Img[hdG.iPipki[curSektor][0]], hdG.iPipki[curSektor][1], hdG.iPipki[curSektor][2], hdG.iPipki[curSektor][3], hdG.iPipki[curSektor][4], 0, 135, 143, 20);
			g1.drawRegion(game.Img[hdG.iLampa[0]], hdG.iLampa[1], hdG.iLampa[2], hdG.iLampa[3], hdG.iLampa[4], 0, lampPos[curSektor][0] + 21, lampPos[curSektor][1] + 21, 0);
		}

		g.drawRegionWithScale(ImgBuffer1, 0, 0, ImgBuffer1.getWidth(), ImgBuffer1.getHeight(), 0, ruletX, ruletY, 20, 1, AppCtrl.scaleX/AppCtrl.scaleY);

		// After the second dimming, only the winning lamp is redrawn from ImgBuffer2, so it shows
		// through, and drawFignia puts the prize at the wheel's centre.
		if (stateBank == STATE_BRAT){
			game.drawZatemnen(g);
			ImgBuffer2.bitmap.eraseColor(0);
			Graphics g2 = ImgBuffer2.getGraphics();
			g2.drawRegion(game.Img[hdG.iLampa[0]], hdG.iLampa[1], hdG.iLampa[2], hdG.iLampa[3], hdG.iLampa[4], 0, lampPos[curSektor][0] + 21, lampPos[curSektor][1] + 21, 0);

			g.drawRegionWithScale(ImgBuffer2, 0, 0, ImgBuffer2.getWidth(), ImgBuffer2.getHeight(), 0, ruletX, ruletY, 20, 1, AppCtrl.scaleX/AppCtrl.scaleY);

			drawFignia(g);
		}

		if (stateBank == STATE_LETIT){
			game.drawZatemnen(g);
			if (gameUtils.letitVse != null){
				int k = 0;
				// Draws entries from the start of letitVse at their positions in elements 8 and 9.
				// It stops at the first entry whose element 12 is positive, or at the end of the
				// array.
				while (true){
					if (k >= gameUtils.letitVse.length) break;
					if (gameUtils.letitVse[k][12] > 0) break;
					int xx = gameUtils.letitVse[k][8];
					int yy = gameUtils.letitVse[k][9];
					if (curSektor == 0){
						GetResource.drawImage(g, game.Img[hdG.Im_t[0]], hdG.Im_t[1], hdG.Im_t[2], hdG.Im_t[3], hdG.Im_t[4], xx-hdG.Im_t[3]/2, yy - hdG.Im_t[4]/2);
					}else if (curSektor == 1){
						GetResource.drawImage(g, game.Img[hdG.Im_big_star[0]], hdG.Im_big_star[1], hdG.Im_big_star[2], hdG.Im_big_star[3], hdG.Im_big_star[4], xx - hdG.Im_big_star[3] - 2, yy - hdG.Im_big_star[4]/2);
						GetResource.drawImage(g, game.Img[hdG.Im_k[0]], hdG.Im_k[1], hdG.Im_k[2], hdG.Im_k[3], hdG.Im_k[4], xx + 2, yy - hdG.Im_k[4]/2);
					}else if (curSektor == 3){
						GetResource.drawImage(g, game.Img[hdG.Im_big_star[0]], hdG.Im_big_star[1], hdG.Im_big_star[2], hdG.Im_big_star[3], hdG.Im_big_star[4], xx - hdG.Im_big_star[3]/2, yy - hdG.Im_big_star[4]/2);
					}else if (curSektor == 4){
						GetResource.drawImage(g, game.Img[hdG.Im_k[0]], hdG.Im_k[1], hdG.Im_k[2], hdG.Im_k[3], hdG.Im_k[4], xx - hdG.Im_k[3]/2, yy - hdG.Im_k[4]/2);
					}else if (curSektor == 5){
						GetResource.drawImage(g, game.Img[hdG.Im_big_star[0]], hdG.Im_big_star[1], hdG.Im_big_star[2], hdG.Im_big_star[3], hdG.Im_big_star[4], xx - hdG.Im_big_star[3]/2, yy - hdG.Im_big_star[4]/2);
					}
					k++;
				}
			}
		}

		// Button 8 reads G4 before a spin and G5 while the lamp is cycling; the iXlop image is
		// drawn only with G4.
		if (stateBank == STATE_RULET || stateBank == STATE_EDET){
			int xt = bankRects[8][0];
			int yt = bankRects[8][1];
			if (game.touch_flash == 3008){
				g.drawRegionWithScale(game.Img[2], 716, 226, 77, 38, 0, xt, yt, 0, 1.5f, 1.5f);
				g.drawRegionWithScale(game.Img[2], 752, 226, 63, 38, 0, xt + 112, yt, 0, 1.5f, 1.5f);
			}else{
				g.drawRegionWithScale(game.Img[2], 698, 180, 83, 38, 0, xt, yt, 0, 1.5f, 1.5f);
				g.drawRegionWithScale(game.Img[2], 715, 180, 82, 38, 0, xt + 83, yt, 0, 1.5f, 1.5f);
			}
			if (stateBank == STATE_RULET){
				Loader.drawBlockTextScale(g, StringManager.getProperty("G4"), 1, xt + 103, yt + 10, 17, 186, 0);
			}else{
				Loader.drawBlockTextScale(g, StringManager.getProperty("G5"), 1, xt + 103, yt + 10, 17, 186, 0);
			}
			if (stateBank == STATE_RULET){
				g.drawRegion(game.Img[hdG.iXlop[0]], hdG.iXlop[1], hdG.iXlop[2], hdG.iXlop[3], hdG.iXlop[4], 0, xt - 26, yt - 10, 0);
			}
		}


		// The money counter is drawn again above the dimming, using the same clamped value as
		// drawBankIcon.
		g.drawRegionWithScale(game.Img[2], 698, 180, 83, 38, 0, xPla, yPla, 0, 1.5f, 1.5f);
		g.drawRegionWithScale(game.Img[2], 715, 180, 82, 38, 0, xPla + 83, yPla, 0, 1.5f, 1.5f);
		g.drawRegionWithScale(game.Img[2], 0, 343, 28, 28, 0, xPla + 3, yPla + 8, 0, 1.5f, 1.5f);
		int anim = game.moneyGame + game.moneyGameProf - gameUtils.forStarsAnim;
		if (anim < 0) anim = 0;
		game.imgFnt[1].drawStringScale(g, "" + anim, xPla + 103, yPla + dConst.CS_NUM_165 + 8, 17);
	}

	/**
	 * Starts the fast cycle at sector 0, with the lamp stepping after curSkor2 idle ticks.
	 */
	static public void pusk1(){
		stateBank = STATE_EDET;
		curKadr = 0;
		menat = curSkor2;
		curSektor = 0;
	}

	static public int etoSuper;
	/**
	 * Chooses where the wheel stops and starts the slowdown. The roll r gives 0 for 0–4, 1 for
	 * 5–9, 2 for 10–24, 3 for 25–59, 4 for 60–69 and 5 for 70–99. The step count is 6 - curSektor
	 * + r, so the lamp always stops on sector r. For example, starting at 4 with r = 3 takes 5
	 * steps: 5, 0, 1, 2, 3.
	 */
	static public void pusk2(){
		stateBank = STATE_ZAMEDL;
		int vsegoProsto = game.getRandom(100);
		if (vsegoProsto < 5){
			vsegogoLamp = 0;
		}else if (vsegoProsto < 10){
			vsegogoLamp = 1;
		}else if (vsegoProsto < 25){
			vsegogoLamp = 2;
		}else if (vsegoProsto < 60){
			vsegogoLamp = 3;
		}else if (vsegoProsto < 70){
			vsegogoLamp = 4;
		}else{
			vsegogoLamp = 5;
		}

		// When DEBUGETO is set, the outcome instead cycles through 0 to 5 on successive spins,
		// using bebe.
		if (DEBUGETO){
			vsegogoLamp = bebe;
			bebe++;
			if (bebe > 5) bebe = 0;
		}

		vsegogoLamp = 6 - curSektor + vsegogoLamp;
		vsego = 0;

		curKadr = 0;
		// Both delays restart from curSkor2, and process then lengthens curSkor by one tick per
		// step.
		curSkor = menat = curSkor2;
	}

	/**
	 * Acts on the button recorded in touch_flash for the current state. In every branch shown,
	 * touch_flash is cleared before acting, so the same press isn't handled twice.
	 */
	static public void processButt(){
		if (stateBank == STATE_NONE){
			// Only codes 3000 to 3007 apply to the shop; the wheel's 3008 is ignored here.
			if (game.touch_flash < 3000 || game.touch_flash > 3007) return;
			int num = game.touch_flash - 3000;
			game.touch_flash = -1;
			game.touch_flashDown = -1;
			int tovar = bankButtons[num];
			// Button 0 plays a video when ads are on: video 1 with the bank closed in modes 3 and
			// 4, or video 3 with medvedSim restored in mode 8. Otherwise it closes the bank and
			// opens the offer wall.
			if (tovar == -1){
				if (!nadoRVvBanke){
					if (game.mode == 8){
						medvedSim.state = medvedSim.backState;
					}
					etoBank = false;
					game.fyber.showTJOF();
					return;
				}else{
					if (game.mode == 4 || game.mode == 3){
						etoBank = false;
						game.fyber.UnityAdsShow(1);
						return;
					}else if (game.mode == 8){
						medvedSim.state = medvedSim.backState;
						game.fyber.UnityAdsShow(3);
						return;
					}
				}
			}else if (tovar == 0){
				// Close: in mode 8, medvedSim also goes back to its saved backState.
				etoBank = false;
				if (game.mode == 4 || game.mode == 3){
					return;
				}else if (game.mode == 8){
					medvedSim.state = medvedSim.backState;
					return;
				}
			}else if (tovar == -2){
				// Opens the wheel; initRulet must run here, before the next frame draws it.
				stateBank = STATE_RULET;
				initRulet();
				return;
			}else if (game.PokupEnabled){
				// Purchases run only while game.PokupEnabled is set; the bank closes before
				// game.pokupTovarShop is called.
				etoBank = false;
				
				if (game.mode == 4 || game.mode == 3){
					
				}else if (game.mode == 8){
					medvedSim.state = medvedSim.backState;
				}
				
				game.pokupTovarShop(num);
				return;
			}

		}else if (stateBank == STATE_RULET){
			if (game.touch_flash == 3006){
				gameUtils.delCalcStars();
				stateBank = STATE_NONE;
			}else if (game.touch_flash == 3008){
				if (DEBUGETO){
					pusk1();
				}else if (game.fyber.UnityAdsIsReady(6)){
					stateBank = STATE_ROLIK;
					game.fyber.UnityAdsShow(6);
				}else{
					game.proSponVideo = true;
					game.stepProSponVideo = 40;
					game.typeProSponVideo = 1;
				}
			}

			game.touch_flash = -1;
			game.touch_flashDown = -1;
		}else if (stateBank == STATE_EDET){
			if (game.touch_flash == 3008){
				pusk2();
			}

			game.touch_flash = -1;
			game.touch_flashDown = -1;
		}else if (stateBank == STATE_BRAT){
			if (game.touch_flash == 3008){
				// Collecting clears any old flying items, grants the prize, and starts
				// STATE_LETIT.
				gameUtils.letitVse = null;
				nachislit();
				stateBank = STATE_LETIT;
			}
			game.touch_flash = -1;
			game.touch_flashDown = -1;
		}
	}

	/**
	 * Called every tick unless paused. Each lamp step waits menat ticks; EDET keeps a fixed delay,
	 * while ZAMEDL lengthens it and stops after vsegogoLamp steps.
	 */
	static public void process(){
		if (game.paused) return;
		
		if (stateBank == STATE_RULET){
			gameUtils.calcStars();
		}else if (stateBank == STATE_EDET){
			if (menat > 0){
				menat--;
				return;
			}
			curSektor++;
			farmSim.addSound(17);
			// Wraps after sector 5, giving six sectors that match the six lampPos entries.
			if (curSektor > 5){
				curSektor = 0;
			}
			menat = curSkor2;
		}else if (stateBank == STATE_ZAMEDL){
			if (menat > 0){
				menat--;
				return;
			}
			vsego++;
			curSektor++;
			farmSim.addSound(17);
			if (curSektor > 5){
				curSektor = 0;
			}
			// vsego counts steps since pusk2, and vsegogoLamp is at least 1, so the stop is always
			// reached. Sector 2 shows the proSponVideo of type 6 instead of a prize; sector 1
			// rolls etoSuper, which picks its prize.
			if (vsego == vsegogoLamp){
				stateBank = STATE_BRAT;
				if (curSektor == 2){   // sapog
					game.proSponVideo = true;
					game.stepProSponVideo = 40;
					game.typeProSponVideo = 6;
					stateBank = STATE_SAPOG;
				}else if (curSektor == 1){
					etoSuper = game.getRandom(3);
				}
			}

			// curKadr is 0 from pusk2 on, so curSkor grows by one every step. With curSkor2 = 1,
			// the waits are 2, 3, 4 and so on ticks.
			if (curKadr > 0){
				curKadr--;
			}else{
				curSkor++;
				curKadr = 0;
			}
			menat = curSkor;
		}else if (stateBank == STATE_LETIT){
			// Moves and prunes the flying items; once gameUtils sets letitVse to null, the wheel
			// is ready for another spin.
			gameUtils.nextLetit();
			gameUtils.gcLetit();
			gameUtils.calcStars();
			if (gameUtils.letitVse == null){
				stateBank = STATE_RULET;
			}
		}else if (stateBank == STATE_SAPOG){
			// Waits until game.proSponVideo is cleared, then returns to the idle wheel.
			if (!game.proSponVideo){
				stateBank = STATE_RULET;
			}
		}
	}


	/**
	 * Grants the prize for curSektor and queues flying items. Each item starts at the wheel's
	 * centre, with rad set to the distance from there to (85, 80). Element 0 holds the sector,
	 * element 1 holds game.TimeNow, and element 12 runs 0 to 4 across a sector's items.
	 */
	static private void nachislit(){
		gameUtils.delCalcStars();
		// Centre of the drawn wheel: 200 px across, plus half the height scaled by scaleX/scaleY.
		int xz = ruletX + ImgBuffer.getWidth()/2;
		int yz = ruletY + (int)(ImgBuffer.getHeight()*AppCtrl.scaleX/(AppCtrl.scaleY*2.0));
		int dx = xz - 85;
		int dy = yz - 80;
		int rad = gameUtils.sqrt(dx*dx+dy*dy);
		
		if (curSektor == 0){
			game.CP_boosterTime++;
			gameUtils.addLetit(new int[]{curSektor, (int)game.TimeNow, 21 + 64, 21 + 59, xz, yz, rad, 0, xz, yz, 0, 0, 0, 0});
		}else if (curSektor == 1){
			// etoSuper 0 gives 400 money and 2 cards, 1 gives 200 and 5, and any other value gives
			// 600 and 10. forStarsAnim is set to the money amount so the counter animates upward.
			if (etoSuper == 0){
				game.moneyGameProf += 400;
				game.CP_cardAnimal+=2;
				gameUtils.forStarsAnim = 400;
			}else if (etoSuper == 1){
				game.moneyGameProf += 200;
				game.CP_cardAnimal+=5;
				gameUtils.forStarsAnim = 200;
			}else{
				game.moneyGameProf += 600;
				game.CP_cardAnimal+=10;
				gameUtils.forStarsAnim = 600;
			}
			gameUtils.addLetit(new int[]{curSektor, (int)game.TimeNow, 21 + 64, 21 + 59, xz, yz, rad, 0, xz, yz, 0, 0, 0, 1});
			gameUtils.addLetit(new int[]{curSektor, (int)game.TimeNow, 21 + 64, 21 + 59, xz, yz, rad, 0, xz, yz, 0, 0, 1+1, 0});
		}else if (curSektor == 3){
			game.moneyGameProf += kolvo[1];
			gameUtils.forStarsAnim = kolvo[1];
			gameUtils.addLetit(new int[]{curSektor, (int)game.TimeNow, 21 + 64, 21 + 59, xz, yz, rad, 0, xz, yz, 0, 0, 0, 1});
			gameUtils.addLetit(new int[]{curSektor, (int)game.TimeNow, 21 + 64, 21 + 59, xz, yz, rad, 0, xz, yz, 0, 0, 1, 0});
			gameUtils.addLetit(new int[]{curSektor, (int)game.TimeNow, 21 + 64, 21 + 59, xz, yz, rad, 0, xz, yz, 0, 0, 2, 0});
			gameUtils.addLetit(new int[]{curSektor, (int)game.TimeNow, 21 + 64, 21 + 59, xz, yz, rad, 0, xz, yz, 0, 0, 3, 0});
			gameUtils.addLetit(new int[]{curSektor, (int)game.TimeNow, 21 + 64, 21 + 59, xz, yz, rad, 0, xz, yz, 0, 0, 4, 0});
		}else if (curSektor == 4){
			game.CP_cardAnimal+=kolvo[2];			
			gameUtils.addLetit(new int[]{curSektor, (int)game.TimeNow, 21 + 64, 21 + 59, xz, yz, rad, 0, xz, yz, 0, 0, 0, 0});
			gameUtils.addLetit(new int[]{curSektor, (int)game.TimeNow, 21 + 64, 21 + 59, xz, yz, rad, 0, xz, yz, 0, 0, 1, 0});
		}else if (curSektor == 5){
			game.moneyGameProf += kolvo[0];
			gameUtils.forStarsAnim = kolvo[0];
			gameUtils.addLetit(new int[]{curSektor, (int)game.TimeNow, 21 + 64, 21 + 59, xz, yz, rad, 0, xz, yz, 0, 0, 0, 1});
			gameUtils.addLetit(new int[]{curSektor, (int)game.TimeNow, 21 + 64, 21 + 59, xz, yz, rad, 0, xz, yz, 0, 0, 1, 0});
			gameUtils.addLetit(new int[]{curSektor, (int)game.TimeNow, 21 + 64, 21 + 59, xz, yz, rad, 0, xz, yz, 0, 0, 2, 0});
			gameUtils.addLetit(new int[]{curSektor, (int)game.TimeNow, 21 + 64, 21 + 59, xz, yz, rad, 0, xz, yz, 0, 0, 3, 0});
			gameUtils.addLetit(new int[]{curSektor, (int)game.TimeNow, 21 + 64, 21 + 59, xz, yz, rad, 0, xz, yz, 0, 0, 4, 0});
		}
		// The profile is saved after each prize except sector 2.
		if (curSektor != 2){
			game.saveProfile();
		}
	}

	/**
	 * Draws the prize for curSektor at the wheel's centre; its labels match what nachislit grants
	 * for the same sector and etoSuper.
	 */
	static private void drawFignia(Graphics g){
		int xz = ruletX + ImgBuffer.getWidth()/2;
		int yz = ruletY + (int)(ImgBuffer.getHeight()*AppCtrl.scaleX/(AppCtrl.scaleY*2.0));
		if (curSektor == 0){
			GetResource.drawImage(g, game.Img[hdG.Im_t[0]], hdG.Im_t[1], hdG.Im_t[2], hdG.Im_t[3], hdG.Im_t[4], xz - hdG.Im_t[3]/2, yz - hdG.Im_t[4]/2);
			game.imgFnt[1].drawString(g, "1", xz - 2, yz + hdG.Im_t[4]/2 + 2, 17);
		}else if (curSektor == 1){
			String s1 = "";
			String s2 = "";

			if (etoSuper == 0){
				s1 = "400";
				s2 = "2";
			}else if (etoSuper == 1){
				s1 = "200";
				s2 = "5";
			}else{
				s1 = "600";
				s2 = "10";
			}

			GetResource.drawImage(g, game.Img[hdG.Im_big_star[0]], hdG.Im_big_star[1], hdG.Im_big_star[2], hdG.Im_big_star[3], hdG.Im_big_star[4], xz - hdG.Im_big_star[3] - 2, yz - hdG.Im_big_star[4]/2);
			game.imgFnt[1].drawString(g, s1, xz - hdG.Im_big_star[3]/2 - 2, yz + hdG.Im_big_star[4]/2 + 2, 17);

			GetResource.drawImage(g, game.Img[hdG.Im_k[0]], hdG.Im_k[1], hdG.Im_k[2], hdG.Im_k[3], hdG.Im_k[4], xz + 2, yz - hdG.Im_k[4]/2);
			game.imgFnt[1].drawString(g, s2, xz + 2 + hdG.Im_k[3]/2, yz + hdG.Im_k[4]/2 + 2, 17);
		}else if (curSektor == 3){
			GetResource.drawImage(g, game.Img[hdG.Im_big_star[0]], hdG.Im_big_star[1], hdG.Im_big_star[2], hdG.Im_big_star[3], hdG.Im_big_star[4], xz - hdG.Im_big_star[3]/2, yz - hdG.Im_big_star[4]/2);
			game.imgFnt[1].drawString(g, "200", xz, yz + hdG.Im_big_star[4]/2 + 2, 17);
		}else if (curSektor == 4){
			GetResource.drawImage(g, game.Img[hdG.Im_k[0]], hdG.Im_k[1], hdG.Im_k[2], hdG.Im_k[3], hdG.Im_k[4], xz - hdG.Im_k[3]/2, yz - hdG.Im_k[4]/2);
			game.imgFnt[1].drawString(g, "10", xz, yz + hdG.Im_k[4]/2 + 2, 17);
		}else if (curSektor == 5){
			GetResource.drawImage(g, game.Img[hdG.Im_big_star[0]], hdG.Im_big_star[1], hdG.Im_big_star[2], hdG.Im_big_star[3], hdG.Im_big_star[4], xz - hdG.Im_big_star[3]/2, yz - hdG.Im_big_star[4]/2);
			game.imgFnt[1].drawString(g, "300", xz, yz + hdG.Im_big_star[4]/2 + 2, 17);
		}
	}

	/**
	 * Lamp positions for sectors 0 to 5 inside the wheel image; drawRulet adds the 21-pixel
	 * margin.
	 */
	static final private int[][] lampPos = new int[][] {{240, 12}, {325, 158},{240, 304},{75, 304},  {-10, 158},   {75, 12}};
	
	/**
	 * Next forced outcome for the DEBUGETO path in pusk2; it cycles 0 to 5.
	 */
	static int bebe = 0;
}
