/*
 * Runs a 30-day daily-reward dialog laid out as a grid of 6 rows by 5 columns. Each cell pays
 * balans[cell] = {type, amount}. game.CP_EN_kletkaDoZ is the current cell, CP_EN_lastDay is the
 * game day of the last claim, and CP_EN_rolikBil records whether that day's ad claim was taken.
 * init draws the whole grid once into an off-screen buffer and picks stateDial; draw shows a
 * 315-pixel-high slice of that buffer at scroll offset nagradiTop, with the buttons for the state;
 * process steps the animation each frame. A claim runs from play or process into nachislit, which
 * credits the reward and queues flying icons in gameUtils, then into toNextKlet, which records the
 * day and saves. While icons fly or an ad plays, cancel and setScroll do nothing.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;

public final class egednNagr {
  /**
   * Values of stateDial. NONE offers nothing and GET offers the free claim. GET_ROLIK offers the
   * ad claim, and POKAZ is set while the ad is being shown. LETIT and LETIT_ROLIK run the flyers
   * after a free or ad claim. When POSMOTRELI is set, process credits the ad claim.
   */
  public static final int STATE_NONE = 0;
  private static final int STATE_GET = 1;
  public static final int STATE_GET_ROLIK = 2;
  private static final int STATE_LETIT = 3;
  public static final int STATE_POKAZ = 4;
  public static final int STATE_POSMOTRELI = 5;
  private static final int STATE_LETIT_ROLIK = 6;

  /**
   * Rectangles as {x, y, width, height}; draw places the claim and close buttons from the first
   * two values only.
   */
  public static final int[] yesRect = {537, 546, 206, 60};
  public static final int[] closeRect = {915, 150, 53, 48};
  /**
   * Where the buffer slice lands on screen: 493 wide like the buffer, 315 high out of the buffer's
   * 600 rows.
   */
  public static final int[] nagradiScrollRect = {393, 220, 493, 315};
  public final static int nagradiScrollYMin = 0;
  /**
   * Largest scroll offset, 600 - 315 = 285, so the slice never reads below the buffer's last row.
   */
  public static int nagradiScrollYMax = 600 - 315;
  public static int nagradiScrollH = 600;
  /**
   * Buffer row shown at the top of the slice. -1 means it has never been placed, so the first init
   * positions it around the current row.
   */
  public static int nagradiTop = -1;
  /**
   * init rewrites this on every render, and play and process override it after init to start the
   * flying states.
   */
  public static int stateDial = STATE_NONE;

  /**
   * Reward types, read from balans[i][0] and from element 0 of each flyer; draVe and draw map each
   * one to its icon.
   */
  private static final int NAG_ZV = 0;
  private static final int NAG_BOOST_TIME = 1;
  private static final int NAG_KART = 2;
  private static final int NAG_VE1 = 3;
  private static final int NAG_VE2 = 4;
  private static final int NAG_VE3 = 5;

  /**
   * Indexed by cell 0..29. The type picks the profile counter that the amount is added to. For
   * example, entry 3 = {2, 5} adds 5 to game.CP_cardAnimal.
   */
  public static int[][] balans = {
  		//={ type, amount } for each of the 30 days
	  {0,250},
	  {1,1},
	  {0,500},
	  {2,5},
	  {0,500},
	  {0,1000},
	  {3,2},
	  {4,2},
	  {0,500},
	  {1,1},
	  {0,1000},
	  {2,10},
	  {0,500},
	  {4,5},
	  {5,5},
	  {0,500},
	  {0,1500},
	  {2,10},
	  {0,500},
	  {1,1},
	  {3,5},
	  {4,5},
	  {0,500},
	  {0,1500},
	  {2,10},
	  {3,5},
	  {5,5},
	  {0,1000},
	  {0,2500},
	  {1,2}
  };


  /**
   * Rebuilds the dialog from saved progress. It creates the 493x600 buffer once and reuses it,
   * redraws it and re-derives stateDial, builds the title, then adjusts nagradiTop so the current
   * row shows. play and process call it before each claim and again after the flyers finish.
   */
  public static void init() {
    gameUtils.delCalcStars();
    if (ImgBuffer == null) {
      ImgBuffer = Image.createImageTr(493, 600);
    }
    fillImageBuf();

    // Shows the cell 1-based, e.g. cell 0 reads 1/30.
    zagol = StringManager.getProperty("G6") + " " + (game.CP_EN_kletkaDoZ + 1) + "/30";

    // Five cells per row, so cell 12 is in row 2.
    int kkk = game.CP_EN_kletkaDoZ / 5;//0..5
    int yy, tt;

    if (nagradiTop == -1) {
      pereschitatYY(kkk);
    } else {
      // Row top for row kkk, e.g. kkk = 2 gives 2*86 + 2 + 32 = 206. Row 0 is 0.
      yy = (kkk == 0 ? 0 : kkk * 86 + 2 + kkk * 16);
      tt = nagradiTop;// смещение от начала фиктивной позиции награжденийСкролл
      // The existing offset is kept when that 86-pixel row fits within the 315-pixel view below
      // nagradiTop.
      if (yy >= tt && yy + 86 <= tt + nagradiScrollRect[3]) {
        // вроде как актуальное видное смещение
      } else {
        // Otherwise the row is out of view and the offset is picked afresh.
        pereschitatYY(kkk);
      }
    }
  }//init


  /**
   * Puts the row above row kkk at the top. It clamps kkk - 1 to 0..3 and maps that to offset 0,
   * 100, 202 or 285. Row 3 gives 202, row 5 clamps to 3 and gives 285, and rows 0 and 1 both give
   * 0.
   */
  private static void pereschitatYY(int kkk) {
    int ppp = kkk - 1;
    if (ppp < 0) {
      ppp = 0;
    } else if (ppp > 3) {
      ppp = 3;
    }
    switch (ppp) {
      case 0:
        nagradiTop = 0;
        break;
      case 1:
        nagradiTop = 100;
        break;
      case 2:
        nagradiTop = 202;
        break;
      case 3:
        nagradiTop = nagradiScrollYMax;
        break;
    }
  }//pereschitatYY


  /**
   * Holds the whole grid; draw only copies a slice of it, so it stays stale until init refills it
   * after progress changes.
   */
  private static Image ImgBuffer;

  /**
   * Clears the buffer to transparent, decides stateDial from today's game day, then draws all 30
   * cells.
   */
  private static void fillImageBuf() {
    ImgBuffer.bitmap.eraseColor(0);
    Graphics g = ImgBuffer.getGraphics();

    int todayGameDay = gameUtils.getGameDay(System.currentTimeMillis());

    // Free claim when the last claim fell on an earlier day, however many days ago, so skipped
    // days still allow only one claim. Ad claim when today's free claim is done but its ad claim
    // is not.
    stateDial = STATE_NONE;
    if (game.CP_EN_lastDay < todayGameDay) {
      stateDial = STATE_GET;
    } else if (game.CP_EN_lastDay == todayGameDay && !game.CP_EN_rolikBil) {
      stateDial = STATE_GET_ROLIK;
    }

    // Cells are 85x86 with 16-pixel gaps, starting at (2, 2). The grid spans 2 + 5*85 + 4*16 = 491
    // by 2 + 6*86 + 5*16 = 598, inside the 493x600 buffer. Row k starts at y = 2 + 102k.
    int hhh = 86, www = 85;
    int xxx = 2, yyy = 2, gls = 16, vss = 16;

    int xx = xxx, yy = yyy;
    for (int kkk = 0; kkk < 6; kkk++) {//ряды
      for (int hhh2 = 0; hhh2 < 5; hhh2++) {//колонки
        // Cells past the current one get the plain background and no reward. The current and
        // earlier cells get the filled background, their reward and a tick.
        if (kkk * 5 + hhh2 > game.CP_EN_kletkaDoZ) {
          g.drawRegion(game.Img[hdG.iPla2[0]], hdG.iPla2[1], hdG.iPla2[2], hdG.iPla2[3], hdG.iPla2[4], Sprite.TRANS_NONE, xx, yy, 0);
        } else {
          g.drawRegion(game.Img[hdG.iPla1[0]], hdG.iPla1[1], hdG.iPla1[2], hdG.iPla1[3], hdG.iPla1[4], Sprite.TRANS_NONE, xx, yy, 0);
          draVe(g, xx, yy, kkk * 5 + hhh2);

          // Only the current cell skips the tick, and only while it can still be claimed; the test
          // matches the one that set stateDial.
          if (kkk * 5 + hhh2 == game.CP_EN_kletkaDoZ
                  && (game.CP_EN_lastDay < todayGameDay
                  || (game.CP_EN_lastDay == todayGameDay && !game.CP_EN_rolikBil))
                  ) {
          } else {
            g.drawRegion(game.Img[hdG.iGalka[0]], hdG.iGalka[1], hdG.iGalka[2], hdG.iGalka[3], hdG.iGalka[4], Sprite.TRANS_NONE, xx + www / 2 - hdG.iGalka[3] / 2, yy + hhh / 2 - hdG.iGalka[4] / 2, 0);
          }
        }
        // Next column is 101 pixels right. After five columns, x returns to 2 and y moves down
        // 102.
        xx += www + gls;
      }//for hhh2
      xx = xxx;
      yy += hhh + vss;
    }//for ряды

  }//fillImageBuf


  /**
   * Centres the reward at x = xDiv + 42 with the icon's bottom at yDiv + 68 and the amount's top
   * at yDiv + 64. The VE icons sit 3, 6 and 3 pixels lower. A type outside the switch draws the
   * amount alone.
   */
  private static void draVe(Graphics g, int xDiv, int yDiv, int nagNx) {
    int cicx = xDiv + 42;
    int teky = yDiv + 64;
    int curz = yDiv + 68;

    // reward icon, then its amount
    switch (balans[nagNx][0]) {
      case NAG_BOOST_TIME:
        GetResource.drawImage(g, game.Img[hdG.Im_t[0]], hdG.Im_t[1], hdG.Im_t[2], hdG.Im_t[3], hdG.Im_t[4]
                , cicx - hdG.Im_t[3] / 2, curz - hdG.Im_t[4]);
        break;
      case NAG_KART:
        GetResource.drawImage(g, game.Img[hdG.Im_k[0]], hdG.Im_k[1], hdG.Im_k[2], hdG.Im_k[3], hdG.Im_k[4]
                , cicx - hdG.Im_k[3] / 2, curz - hdG.Im_k[4]);
        break;
      case NAG_ZV:
        GetResource.drawImage(g, game.Img[hdG.Im_big_star[0]], hdG.Im_big_star[1], hdG.Im_big_star[2], hdG.Im_big_star[3], hdG.Im_big_star[4]
                , cicx - hdG.Im_big_star[3] / 2, curz - hdG.Im_big_star[4]);
        break;
      case NAG_VE1:
        GetResource.drawImage(g, game.Img[hdG.Im_b1[0]], hdG.Im_b1[1], hdG.Im_b1[2], hdG.Im_b1[3], hdG.Im_b1[4]
                , cicx - hdG.Im_b1[3] / 2, curz - hdG.Im_b1[4] + 3);
        break;
      case NAG_VE2:
        GetResource.drawImage(g, game.Img[hdG.Im_b2[0]], hdG.Im_b2[1], hdG.Im_b2[2], hdG.Im_b2[3], hdG.Im_b2[4]
                , cicx - hdG.Im_b2[3] / 2, curz - hdG.Im_b2[4] + 6);
        break;
      case NAG_VE3:
        GetResource.drawImage(g, game.Img[hdG.Im_b3[0]], hdG.Im_b3[1], hdG.Im_b3[2], hdG.Im_b3[3], hdG.Im_b3[4]
                , cicx - hdG.Im_b3[3] / 2, curz - hdG.Im_b3[4] + 3);
        break;
    }

    game.imgFnt[1].drawString(g, "" + balans[nagNx][1],
            cicx, teky, Graphics.TOP | Graphics.HCENTER);

  }//draVe


  /**
   * Title text, set by init and painted by draw.
   */
  private static String zagol = "";

  /**
   * Paints the frame, title, grid slice and the controls of the current state. nachislit's screen
   * math assumes the slice sits at (393, 220) scrolled by nagradiTop, as drawn here.
   */
  public static void draw(Graphics g) {
    int xdx = 640, ydy = 164;
    int widthDial = 550;
    Loader.drawBox(g, widthDial, 400, null, 13,
            0, true);

    // Header strip at 1.5x scale: a left cap, a right cap, and a middle piece every 60 pixels from
    // x = 470 while x < 770, which is five pieces.
    g.drawRegionWithScale(game.Img[7], 170, 752, 58, 34,
            Sprite.TRANS_NONE, xdx - (dConst.CS_NUM_237 >> 1), ydy + 12 - dConst.CS_NUM_343,
            Graphics.TOP | Graphics.LEFT, 1.5f, 1.5f);
    g.drawRegionWithScale(game.Img[7], 198, 752, 58, 34,
            Sprite.TRANS_NONE, 553 + (dConst.CS_NUM_237 >> 1), ydy + 12 - dConst.CS_NUM_343,
            Graphics.TOP | Graphics.LEFT, 1.5f, 1.5f);
    for (int xx = 470, www = 58 + 2; xx < 770; xx += www) {
      g.drawRegionWithScale(game.Img[7], 198, 752, 40, 34,
              Sprite.TRANS_NONE, xx, ydy + 12 - dConst.CS_NUM_343,
              Graphics.TOP | Graphics.LEFT, 1.5f, 1.5f);
    }

    game.imgFnt[0].drawStringScale(g, zagol, xdx, ydy, Graphics.TOP | Graphics.HCENTER);

    // Copies buffer rows nagradiTop to nagradiTop + 314 into the slice, so scrolling needs no
    // redraw of the grid.
    g.drawRegion(ImgBuffer, 0, nagradiTop, nagradiScrollRect[2], nagradiScrollRect[3],
            Sprite.TRANS_NONE, nagradiScrollRect[0], nagradiScrollRect[1],
            Graphics.TOP | Graphics.LEFT);

    // Close button only while nothing flies or plays; touch_flash 200 draws it pressed.
    switch (stateDial) {
      case STATE_NONE:
      case STATE_GET:
      case STATE_GET_ROLIK:
        game.drawDisableADSbutton(g, game.touch_flash == 200, closeRect[0], closeRect[1]);
        break;
    }
    // Claim button in both claimable states, pressed when touch_flash is 201. The ad state adds
    // the iXlop icon near its top-left corner.
    switch (stateDial) {
      case STATE_GET:
      case STATE_GET_ROLIK:
        int xx = yesRect[0], yy = yesRect[1];
        if (game.touch_flash == 201) {
          g.drawRegionWithScale(game.Img[2], 716, 226, 77, 38,
                  Sprite.TRANS_NONE, xx, yy, 0, 1.5f, 1.5f);
          g.drawRegionWithScale(game.Img[2], 752, 226, 63, 38,
                  Sprite.TRANS_NONE, xx + 112, yy, 0, 1.5f, 1.5f);
        } else {
          g.drawRegionWithScale(game.Img[2], 698, 180, 83, 38,
                  Sprite.TRANS_NONE, xx, yy, 0, 1.5f, 1.5f);
          g.drawRegionWithScale(game.Img[2], 715, 180, 82, 38,
                  Sprite.TRANS_NONE, xx + 83, yy, 0, 1.5f, 1.5f);
        }
        Loader.drawBlockTextScale(g, StringManager.getProperty("G0"), 1
                , xx + 103, yy + 10, Graphics.TOP | Graphics.HCENTER, 186, 0);
        if (stateDial == STATE_GET_ROLIK) {
          g.drawRegion(game.Img[hdG.iXlop[0]], hdG.iXlop[1], hdG.iXlop[2], hdG.iXlop[3], hdG.iXlop[4],
                  Sprite.TRANS_NONE, xx - 26, yy - 10, 0);
        }
        break;
    }

    switch (stateDial) {
      case STATE_LETIT:
      case STATE_LETIT_ROLIK:
        // A null array means no flyers; each entry's icon is drawn with its top-left at elements 8
        // and 9.
        if (gameUtils.letitVse != null) {
          for (int kkk = 0; kkk < gameUtils.letitVse.length; kkk++) {
            // The loop stops at the first entry with a positive element 12, so that entry and all
            // after it are skipped this frame. nachislit gives element 12 the values 0..4 for star
            // flyers and 0 or 1 for the others.
            if (gameUtils.letitVse[kkk][12] > 0) {
              break;
            }

            int xxx = gameUtils.letitVse[kkk][8];
            int yyy = gameUtils.letitVse[kkk][9];
            switch (gameUtils.letitVse[kkk][0]) {
              case NAG_ZV:
                GetResource.drawImage(g, game.Img[hdG.Im_big_star[0]], hdG.Im_big_star[1], hdG.Im_big_star[2], hdG.Im_big_star[3], hdG.Im_big_star[4]
                        , xxx, yyy);
                break;
              case NAG_BOOST_TIME:
                GetResource.drawImage(g, game.Img[hdG.Im_t[0]], hdG.Im_t[1], hdG.Im_t[2], hdG.Im_t[3], hdG.Im_t[4]
                        , xxx, yyy);
                break;
              case NAG_KART:
                GetResource.drawImage(g, game.Img[hdG.Im_k[0]], hdG.Im_k[1], hdG.Im_k[2], hdG.Im_k[3], hdG.Im_k[4], xxx
                        , yyy);
                break;
              case NAG_VE1:
                GetResource.drawImage(g, game.Img[hdG.Im_b1[0]], hdG.Im_b1[1], hdG.Im_b1[2], hdG.Im_b1[3], hdG.Im_b1[4]
                        , xxx, yyy);
                break;
              case NAG_VE2:
                GetResource.drawImage(g, game.Img[hdG.Im_b2[0]], hdG.Im_b2[1], hdG.Im_b2[2], hdG.Im_b2[3], hdG.Im_b2[4]
                        , xxx, yyy);
                break;
              case NAG_VE3:
                GetResource.drawImage(g, game.Img[hdG.Im_b3[0]], hdG.Im_b3[1], hdG.Im_b3[2], hdG.Im_b3[3], hdG.Im_b3[4]
                        , xxx, yyy);
                break;
            }
          }
        }
        break;
    }
  }//draw


  /**
   * Acts only in the states that draw the close button, so the dialog cannot be dismissed here
   * while flyers run or an ad plays.
   */
  public static void cancel() {
    switch (stateDial) {
      case STATE_NONE:
      case STATE_GET:
      case STATE_GET_ROLIK:
        gameUtils.delCalcStars();
        rightPanel.setOpenDial(-1);//закрыть этот диалог
        break;
    }
  }//cancel


  /**
   * Moves the slice by pal pixels and clamps it to 0..285, e.g. 250 + 50 ends at 285; ignored
   * while flyers run or an ad plays.
   */
  public static void setScroll(int pal) {
    switch (stateDial) {
      case STATE_NONE:
      case STATE_GET:
      case STATE_GET_ROLIK:
        nagradiTop += pal;
        if (nagradiTop < nagradiScrollYMin) {
          nagradiTop = nagradiScrollYMin;
        }
        if (nagradiTop > nagradiScrollYMax) {
          nagradiTop = nagradiScrollYMax;
        }
        break;
    }
  }//setScroll


  /**
   * Claim button handler. The free claim runs init first so the buffer and nagradiTop match the
   * cell nachislit pays. It then switches to LETIT, which hides both buttons.
   */
  public static void play() {
    switch (stateDial) {
      case STATE_GET:
        gameUtils.letitVse = null;
        init();
        nachislit(false);//захват награды
        stateDial = STATE_LETIT;//процесс анимации
        break;
      case STATE_GET_ROLIK:
        // If ad unit 7 is ready, POKAZ hides every control while it plays. Otherwise only the
        // game's proSponVideo fields are set, and stateDial stays GET_ROLIK.
        if (game.fyber.UnityAdsIsReady(7)) {
          stateDial = STATE_POKAZ;
          game.fyber.UnityAdsShow(7);
        } else {
          game.proSponVideo = true;
          game.stepProSponVideo = 40;
          game.typeProSponVideo = 1;
        }
        break;
    }
  }//play

  /**
   * Credits the reward of the current cell, records the claim and queues the flying icons. roli
   * selects the analytics label and the kind of claim recorded.
   */
  private static void nachislit(boolean roli) {
    // Screen anchor of the current cell, the same point draVe uses: x = 393 + 2 + column*101 + 42
    // = 437 + column*101, and y = 220 + row top + 68 - nagradiTop. Cell 7 (row 1, column 2) with
    // nagradiTop 100 gives x = 639 and y = 288 - 100 + 86 + 2 + 16 = 292.
    int xx = 437, yy = 288 - nagradiTop, www = 101, hhh = 86, gls = 16;
    int kkk = game.CP_EN_kletkaDoZ / 5;//0..5
    xx += (game.CP_EN_kletkaDoZ - kkk * 5) * www;
    yy += kkk * hhh + 2 + (kkk == 0 ? 0 : kkk * gls);
    gameUtils.delCalcStars();
    // each entry: type, time, point (465, 35), the cell point and the distance between them
    switch (balans[game.CP_EN_kletkaDoZ][0]) {
      // Five star flyers with element 12 set to 0..4; only the first has element 13 = 1. Elements
      // 4, 5 and 8, 9 start at the icon's top-left above the anchor. Element 6 holds 1 until the
      // rounded distance replaces it.
      case NAG_ZV:
        int[] letit5 = {0, (int) game.TimeNow, 465, 35
                , xx - hdG.Im_big_star[3] / 2, yy - hdG.Im_big_star[4], 1, 0
                , xx - hdG.Im_big_star[3] / 2, yy - hdG.Im_big_star[4], 0, 0, 0, 1
        };
        int lenp = gameUtils.sqrt(
                (letit5[4] - letit5[2])
                        * (letit5[4] - letit5[2])
                        + (letit5[5] - letit5[3])
                        * (letit5[5] - letit5[3])
        );
        letit5[6] = lenp;
        // The balance is credited before any animation, and the profile is saved at the end of
        // this method. The day itself is also recorded at the end of this method, in toNextKlet.
        game.moneyGameProf += balans[game.CP_EN_kletkaDoZ][1];
        // Set to the whole amount, e.g. 250 on cell 0, while the number of star flyers stays five
        // whatever the amount.
        gameUtils.forStarsAnim = balans[game.CP_EN_kletkaDoZ][1];
        gameUtils.addLetit(letit5);
        int[] letit4 = {0,
                (int) game.TimeNow, 465, 35
                , xx - hdG.Im_big_star[3] / 2, yy - hdG.Im_big_star[4], 1, 0
                , xx - hdG.Im_big_star[3] / 2, yy - hdG.Im_big_star[4], 0, 0, 1, 0
        };
        lenp = gameUtils.sqrt(
                (letit4[4] - letit4[2])
                        * (letit4[4] - letit4[2])
                        + (letit4[5] - letit4[3])
                        * (letit4[5] - letit4[3])
        );
        letit4[6] = lenp;
        gameUtils.addLetit(letit4);
        int[] letit3 = {0,
                (int) game.TimeNow, 465, 35
                , xx - hdG.Im_big_star[3] / 2, yy - hdG.Im_big_star[4], 1, 0
                , xx - hdG.Im_big_star[3] / 2, yy - hdG.Im_big_star[4], 0, 0, 2, 0
        };
        lenp = gameUtils.sqrt(
                (letit3[4] - letit3[2])
                        * (letit3[4] - letit3[2])
                        + (letit3[5] - letit3[3])
                        * (letit3[5] - letit3[3])
        );
        letit3[6] = lenp;
        gameUtils.addLetit(letit3);
        int[] letit2 = {0,
                (int) game.TimeNow, 465, 35
                , xx - hdG.Im_big_star[3] / 2, yy - hdG.Im_big_star[4], 1, 0
                , xx - hdG.Im_big_star[3] / 2, yy - hdG.Im_big_star[4], 0, 0, 3, 0
        };
        lenp = gameUtils.sqrt(
                (letit2[4] - letit2[2])
                        * (letit2[4] - letit2[2])
                        + (letit2[5] - letit2[3])
                        * (letit2[5] - letit2[3])
        );
        letit2[6] = lenp;
        gameUtils.addLetit(letit2);
        int[] letit1 = {0,
                (int) game.TimeNow, 465, 35
                , xx - hdG.Im_big_star[3] / 2, yy - hdG.Im_big_star[4], 1, 0
                , xx - hdG.Im_big_star[3] / 2, yy - hdG.Im_big_star[4], 0, 0, 4, 0
        };
        lenp = gameUtils.sqrt(
                (letit1[4] - letit1[2])
                        * (letit1[4] - letit1[2])
                        + (letit1[5] - letit1[3])
                        * (letit1[5] - letit1[3])
        );
        letit1[6] = lenp;
        gameUtils.addLetit(letit1);
        break;

      // Cards, booster time and the three VE types add the amount to their own profile field and
      // queue one flyer. A second flyer, with element 12 = 1, is added when the amount is above 1,
      // so cell 3's five cards show two icons.
      case NAG_KART:
        int[] letit6 = {
                2, (int) game.TimeNow, 465, 35
                , xx - hdG.Im_k[3] / 2, yy - hdG.Im_k[4], 1, 0
                , xx - hdG.Im_k[3] / 2, yy - hdG.Im_k[4], 0, 0, 0, 0
        };
        lenp = gameUtils.sqrt(
                (letit6[4] - letit6[2])
                        * (letit6[4] - letit6[2])
                        + (letit6[5] - letit6[3])
                        * (letit6[5] - letit6[3])
        );
        letit6[6] = lenp;
        game.CP_cardAnimal += balans[game.CP_EN_kletkaDoZ][1];
        gameUtils.addLetit(letit6);
        if (balans[game.CP_EN_kletkaDoZ][1] > 1) {
          int[] letit = {
                  2, (int) game.TimeNow, 465, 35
                  , xx - hdG.Im_k[3] / 2, yy - hdG.Im_k[4], 1, 0
                  , xx - hdG.Im_k[3] / 2, yy - hdG.Im_k[4], 0, 0, 1, 0
          };
          lenp = gameUtils.sqrt(
                  (letit[4] - letit[2])
                          * (letit[4] - letit[2])
                          + (letit[5] - letit[3])
                          * (letit[5] - letit[3])
          );
          letit[6] = lenp;
          gameUtils.addLetit(letit);
        }
        break;

      case NAG_BOOST_TIME:
        int[] letit7 = {
                1, (int) game.TimeNow, 465, 35
                , xx - hdG.Im_t[3] / 2, yy - hdG.Im_t[4], 1, 0
                , xx - hdG.Im_t[3] / 2, yy - hdG.Im_t[4], 0, 0, 0, 0
        };
        lenp = gameUtils.sqrt(
                (letit7[4] - letit7[2])
                        * (letit7[4] - letit7[2])
                        + (letit7[5] - letit7[3])
                        * (letit7[5] - letit7[3])
        );
        letit7[6] = lenp;
        game.CP_boosterTime += balans[game.CP_EN_kletkaDoZ][1];
        gameUtils.addLetit(letit7);
        if (balans[game.CP_EN_kletkaDoZ][1] > 1) {
          int[] letit = {
                  1, (int) game.TimeNow, 465, 35
                  , xx - hdG.Im_t[3] / 2, yy - hdG.Im_t[4], 1, 0
                  , xx - hdG.Im_t[3] / 2, yy - hdG.Im_t[4], 0, 0, 1, 0
          };
          lenp = gameUtils.sqrt(
                  (letit[4] - letit[2])
                          * (letit[4] - letit[2])
                          + (letit[5] - letit[3])
                          * (letit[5] - letit[3])
          );
          letit[6] = lenp;
          gameUtils.addLetit(letit);
        }
        break;

      case NAG_VE1:
        // The +3 shift matches draVe's, so the flyer starts on the drawn icon; VE2 uses +6 and VE3
        // +3 for the same reason.
        int[] letitV0 = {// вентиляторы
                3, (int) game.TimeNow, 465, 35
                , xx - hdG.Im_b1[3] / 2, yy - hdG.Im_b1[4] + 3, 1, 0
                , xx - hdG.Im_b1[3] / 2, yy - hdG.Im_b1[4] + 3, 0, 0, 0, 0
        };
        lenp = gameUtils.sqrt(
                (letitV0[4] - letitV0[2])
                        * (letitV0[4] - letitV0[2])
                        + (letitV0[5] - letitV0[3])
                        * (letitV0[5] - letitV0[3])
        );
        letitV0[6] = lenp;
        game.CP_LA_ve0kol += balans[game.CP_EN_kletkaDoZ][1];
        gameUtils.addLetit(letitV0);
        if (balans[game.CP_EN_kletkaDoZ][1] > 1) {
          int[] letit = {// вентиляторы
                  3, (int) game.TimeNow, 465, 35
                  , xx - hdG.Im_b1[3] / 2, yy - hdG.Im_b1[4] + 3, 1, 0
                  , xx - hdG.Im_b1[3] / 2, yy - hdG.Im_b1[4] + 3, 0, 0, 1, 0
          };
          lenp = gameUtils.sqrt(
                  (letit[4] - letit[2])
                          * (letit[4] - letit[2])
                          + (letit[5] - letit[3])
                          * (letit[5] - letit[3])
          );
          letit[6] = lenp;
          gameUtils.addLetit(letit);
        }
        break;

      case NAG_VE2:
        int[] letitV1 = {// вентиляторы
                4, (int) game.TimeNow, 465, 35
                , xx - hdG.Im_b2[3] / 2, yy - hdG.Im_b2[4] + 6, 1, 0
                , xx - hdG.Im_b2[3] / 2, yy - hdG.Im_b2[4] + 6, 0, 0, 0, 0
        };
        lenp = gameUtils.sqrt(
                (letitV1[4] - letitV1[2])
                        * (letitV1[4] - letitV1[2])
                        + (letitV1[5] - letitV1[3])
                        * (letitV1[5] - letitV1[3])
        );
        letitV1[6] = lenp;
        game.CP_LA_ve1kol += balans[game.CP_EN_kletkaDoZ][1];
        gameUtils.addLetit(letitV1);
        if (balans[game.CP_EN_kletkaDoZ][1] > 1) {
          int[] letit = {// вентиляторы
                  4, (int) game.TimeNow, 465, 35
                  , xx - hdG.Im_b2[3] / 2, yy - hdG.Im_b2[4] + 6, 1, 0
                  , xx - hdG.Im_b2[3] / 2, yy - hdG.Im_b2[4] + 6, 0, 0, 1, 0
          };
          lenp = gameUtils.sqrt(
                  (letit[4] - letit[2])
                          * (letit[4] - letit[2])
                          + (letit[5] - letit[3])
                          * (letit[5] - letit[3])
          );
          letit[6] = lenp;
          gameUtils.addLetit(letit);
        }
        break;

      case NAG_VE3:
        int[] letitV2 = {// вентиляторы
                5, (int) game.TimeNow, 465, 35
                , xx - hdG.Im_b3[3] / 2, yy - hdG.Im_b3[4] + 3, 1, 0
                , xx - hdG.Im_b3[3] / 2, yy - hdG.Im_b3[4] + 3, 0, 0, 0, 0
        };
        lenp = gameUtils.sqrt(
                (letitV2[4] - letitV2[2])
                        * (letitV2[4] - letitV2[2])
                        + (letitV2[5] - letitV2[3])
                        * (letitV2[5] - letitV2[3])
        );
        letitV2[6] = lenp;
        game.CP_LA_ve2kol += balans[game.CP_EN_kletkaDoZ][1];
        gameUtils.addLetit(letitV2);
        if (balans[game.CP_EN_kletkaDoZ][1] > 1) {
          int[] letit = {// вентиляторы
                  5, (int) game.TimeNow, 465, 35
                  , xx - hdG.Im_b3[3] / 2, yy - hdG.Im_b3[4] + 3, 1, 0
                  , xx - hdG.Im_b3[3] / 2, yy - hdG.Im_b3[4] + 3, 0, 0, 1, 0
          };
          lenp = gameUtils.sqrt(
                  (letit[4] - letit[2])
                          * (letit[4] - letit[2])
                          + (letit[5] - letit[3])
                          * (letit[5] - letit[3])
          );
          letit[6] = lenp;
          gameUtils.addLetit(letit);
        }
        break;

    }//switch

    // Saved here after the credit and again in toNextKlet after the day is recorded. The analytics
    // day is read before toNextKlet can advance the cell, so it names the cell just paid, 1-based.
    game.saveProfile();
    DTDCustomEventParameters parameters = new DTDCustomEventParameters();
    String type = roli?"ad":"free";
    parameters.add("type", type);
    parameters.add("day", game.CP_EN_kletkaDoZ+1);
    Application.SendD2DEvent("Get_Daily_Reward", parameters);
    toNextKlet(roli);
  }//nachislit

  /**
   * Per-frame step; nothing advances while the game is paused.
   */
  public static void process() {
    if (game.paused) {
      return;
    }
    switch (stateDial) {
      case STATE_LETIT:
      case STATE_LETIT_ROLIK:
        // The flyers are moved, then finished ones are dropped, then the stars are updated. The
        // animation ends only when letitVse is null after these calls.
        gameUtils.nextLetit();
        gameUtils.gcLetit();
        gameUtils.calcStars();
        // The day was recorded at the claim. A free claim moved to the next cell, so after every
        // flyer is gone init offers the ad claim on that new cell on the same day.
        if (gameUtils.letitVse == null) {// все анимации закончились
          stateDial = STATE_NONE;
          init();
        }

        break;
      // Credits the ad claim the same way play credits a free one: a fresh init, then
      // nachislit(true), then the ad flying state.
      case STATE_POSMOTRELI:
        gameUtils.letitVse = null;
        init();
        nachislit(true);//захват роликовой награды
        stateDial = STATE_LETIT_ROLIK;//процесс анимации
        break;
    }
  }//process


  /**
   * Both kinds of claim store today's game day. A free claim clears the ad flag and advances the
   * cell, wrapping 29 back to 0 so the 30-day cycle restarts. An ad claim sets the flag and leaves
   * the cell where it is, so the next day's free claim pays that same cell again.
   */
  private static void toNextKlet(boolean roli) {
    if (roli) {
      int todayGameDay = gameUtils.getGameDay(System.currentTimeMillis());
      game.CP_EN_lastDay = todayGameDay;
      game.CP_EN_rolikBil = true;//дополнительная награда была

    } else {
      int todayGameDay = gameUtils.getGameDay(System.currentTimeMillis());
      game.CP_EN_lastDay = todayGameDay;
      game.CP_EN_rolikBil = false;//дополнительная награда НЕ была
      game.CP_EN_kletkaDoZ += 1;
      if (game.CP_EN_kletkaDoZ >= 30) {
        game.CP_EN_kletkaDoZ = 0;
      }
    }
    game.saveProfile();
  }

}//class egednNagr
