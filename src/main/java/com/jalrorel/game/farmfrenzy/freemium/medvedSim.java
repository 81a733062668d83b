/*
 * Runs a timed bear level and the screens around it, all chosen by the static state value: a start
 * screen where items and the urKlet upgrade are bought, play, a pause menu with help, win or loss
 * effects and results, a score dialog between levels, a bank and a lock screen. process advances
 * game time, spawns bears, steps the objects in objMed and ends the level through statCurrent, and
 * draw renders the field plus the overlay for the state. clickMenu turns a tap into a button code,
 * and releasedCalc acts on codes with the same numbering read from game.touch_flash. Level tables
 * are static and filled by loadProMedved from a binary resource. Progress across levels, the
 * cumulative score vsegoOch and the three-level cooldown are static too and are kept in HCLib
 * global properties through saveEventStat and loadEventStat.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;

import java.io.DataInputStream;

public class medvedSim {
    /**
     * Effect kinds used by addAnimation and drawAnim: 1 flies a stored bear's icon to
     * posArray[10], 4 and 5 are bears running off to the left or right, and 6 to 8 are one-shot
     * bursts drawn from the powAnim, smashAnim and boomAnim frame tables.
     */
    public static final int ANIM_TOSTORE = 1;
    public static final int ANIM_BEARRUNLEFT = 4;
    public static final int ANIM_BEARRUNRIGHT = 5;
    public static final int ANIM_VE0 = 6;
    public static final int ANIM_VE1 = 7;
    public static final int ANIM_VE2 = 8;
    /**
     * Ticks left before the effect phase (state 7 or 8) turns into its result screen; toAnimState
     * sets it to 25 and process counts it down.
     */
    private static int ticsForEndAnim;
    /**
     * Values of state: 7 and 8 are the effect phases before results 4 and 5, 9 is the level dialog
     * while its score bar fills and 10 the same dialog at rest, 6 and 11 are the bank opened from
     * the start screen or from the dialog, and 12 is the lock screen.
     */
    public static final int STATE_GAME = 1;
    public static final int STATE_GAME_MENU = 2;
    public static final int STATE_GAME_START = 3;
    public static final int STATE_GAME_WIN = 4;
    public static final int STATE_GAME_LOOS = 5;
    public static final int STATE_GAME_BANK = 6;
    public static final int STATE_GAME_WIN_ANIM = 7;
    public static final int STATE_GAME_LOOS_ANIM = 8;
    public static final int STATE_GAME_NEXT_ANIM = 9;
    public static final int STATE_GAME_NEXT = 10;
    public static final int STATE_GAME_BANK_FROM_NEXT = 11;
    public static final int STATE_GAME_LC = 12;
    /**
     * State to go back to: releasedCalc sets it to 3 or 10 while the bank is open, and zabratWin
     * or zabratLoose set it to 9 or 10 before the lock screen, which restores it in releasedCalc.
     */
    public static int state;
    public static int backState;
    /**
     * Shows the help panel over the pause menu or the level dialog; while it is set, clickMenu
     * answers only the close button.
     */
    public static boolean helpFlag;
    /**
     * While set in states 9 and 10, drawLapaObed's confirmation box replaces the level dialog and
     * only its two buttons respond.
     */
    public static boolean lapaObed;
    public int clickX;
    public int clickY;
    /**
     * Positions read once from animation 7 and shared by every instance: rows 0 to 5 are shifted
     * in the constructor, row 10 is where stored bears fly to, and row 12 is the top-left corner
     * of the play area.
     */
    public static int[][] posArray;
    private static int[][] RectsPosForStart;
    public static int[][] RectsPosForStartButt;
    private static int[] RectPosForEndButt;
    private static int[][] LapaDialRects;
    public boolean toMap;
    public boolean isSoundAward;
    public static final byte TYPE_NEWVESCH = 1;
    public static final byte TYPE_MEDVED = 2;
    /**
     * isFlash advances only while running and drives animation cycles; isFlashP advances only
     * while paused and goes to the bank drawing. pause(true) zeroes isFlash and pause(false)
     * zeroes isFlashP.
     */
    private int isFlash;
    private int isFlashP;
    private int[] menuRect;
    private int[][] menuGameRect;
    /**
     * Result rows, each {prize type, amount}; zabratWin pays types 0 to 5 into money, the three
     * item counts, booster time and cards. statCurrent builds it, and startGame and nextLev clear
     * it.
     */
    private int[][] endGameRects;
    /**
     * Per-level table for up to 50 levels, column 0 holding the 1-based level number. This class
     * reads column 1 as the spawn interval in ms, 2 as the time limit in ms, 4 as points per bear,
     * 5 as points needed to win, 6 as money per bear, 7 as bears per level and 9 as the price of
     * clearing the cooldown.
     */
    public static int[][] medvedi;
    private static int medvedKol;
    private static boolean enabled;
    private static final String[] slova;
    /**
     * Per-level prize pairs {type, amount} in columns 1-2, 3-4, 5-6 and 7-8; statCurrent stops at
     * the first pair whose amount is not above 0.
     */
    public static int[][] medvedi_prizes;
    /**
     * Milestones on the cumulative score, each row {threshold, prize type, amount}, with the first
     * medvedi_spec_prizesCNT rows in use and the rest zero. Past the last threshold, its multiples
     * act as further milestones.
     */
    public static int[][] medvedi_spec_prizes;
    public static int medvedi_spec_prizesCNT;
    /**
     * Tables for the three items: column 1 is the cooldown in ms counted from veXTM, and column 2
     * is the start screen price. closeEvent refunds at the row 0 prices.
     */
    public static int[][] medvedi_v0;
    public static int[][] medvedi_v1;
    public static int[][] medvedi_v2;
    /**
     * promOch is the score shown while the dialog bar fills in state 9. It climbs from the old
     * vsegoOch to the new one by stepWinAnim per tick. vsegoOch is the cumulative score stored as
     * LAvsegoOch.
     */
    public static int promOch;
    public static int vsegoOch;
    public static int stepWinAnim;
    /**
     * Upgrade level, 0 to 3, passed to every new medved and stored as LAurKlet.
     */
    public static int urKlet;
    /**
     * Start times of each item's cooldown, 0 when none runs; draw resets them to 0 once
     * medvedi_vX[level][1] ms have passed.
     */
    public static long ve0TM;
    public static long ve1TM;
    public static long ve2TM;
    /**
     * Levels finished or left since the last reset. When it reaches 3, addLevelCnt sets level3TM
     * to the end of a cooldown, and process resets both once that time has passed.
     */
    public static int level3cnt;
    public static long level3TM;
    /**
     * medvedLevel indexes the tables and stops at the last level; medvedLevelForStat keeps
     * counting and is reported to analytics as level_num.
     */
    public static int medvedLevel;
    public static int medvedLevelForStat;
    /**
     * NeedBoom is the number of milestones crossed by the latest win, CurrBoom is the next one to
     * reach during the fill animation, and BoomBounds holds their score values. zabratWin sets
     * them and process uses them up.
     */
    private static int NeedBoom;
    private static int CurrBoom;
    public int[] area;
    public int[][] downAnimalPos;
    /**
     * Draw offsets per animal animation, and correctAnim40x/y for animation 40; process computes
     * them once from the full animation sizes.
     */
    private static int[][] animalAnimDXY;
    private static boolean animalAnimDXYInited;
    /**
     * Animation ids indexed by the animal kind in render info slot 3; index 5 also serves the
     * running bears.
     */
    private static final int[] animalAnim;
    private static int correctAnim40x;
    private static int correctAnim40y;
    private boolean isPause;
    public game p;
    /**
     * Item slot 0 to 2 offered free on the start screen, or -1 before the first pick; needFREEve
     * switches the offer on.
     */
    private static int FREEve;
    public static boolean needFREEve;
    /**
     * Up to 100 effect slots. Each row starts {kind, frames left, ...}, and drawAnim sets the row
     * to null when frames left reaches zero.
     */
    private int[][] anim;
    private static int[] BoomBounds;
    private static int boomSuccsses;
    /**
     * oldTime is the wall clock at the last unpaused process step; currentTime is game time in ms
     * since the level started, counting only unpaused ticks.
     */
    private long oldTime;
    public long currentTime;
    /**
     * bearTime[0][0] holds the spawn interval of the current level; the constructor and nextLev
     * refresh it.
     */
    private int[][] bearTime;
    /**
     * 100 object slots. Slot 0 holds the newVesch made by the constructor and is kept by the
     * end-of-level clears; bears and other objects take slots from 1 upward.
     */
    public objFarm[] objMed;
    /**
     * Game time of the last spawn, or 0 before the level's first one.
     */
    static long bilMedved;
    /**
     * Vertical shake offsets, cycled by isFlash % 4, for an object whose render state 12 is 2.
     */
    private static final int[] zzzCageInfo;
    /**
     * vsegoMedvedUpal counts bears spawned this level and vsegoMedvedPoimali bears counted by
     * toStoreBear; both are compared with medvedi[level][7].
     */
    static int vsegoMedvedUpal;
    public static int vsegoMedvedPoimali;

    /**
     * Builds a game on the start screen, paused. It resets the session counters and item
     * cooldowns, takes the spawn interval from medvedi[medvedLevel], puts a newVesch in slot 0 and
     * sets the play area at posArray[12] with size CS_NUM_39 by CS_NUM_40. It reads the level
     * table here, so the tables and medvedLevel have to be loaded first.
     */
    public medvedSim(game p) {
        this.downAnimalPos = new int[6][4];
        this.isPause = false;
        this.anim = new int[100][];
        this.oldTime = 0L;
        this.currentTime = 0L;
        medvedSim.bilMedved = 0L;
        medvedSim.vsegoMedvedPoimali = 0;
        medvedSim.vsegoMedvedUpal = 0;
        medvedSim.ve0TM = 0L;
        medvedSim.ve1TM = 0L;
        medvedSim.ve2TM = 0L;
        this.p = p;
        // posArray is static, so these shifts run only on its first load; running them again would
        // move the points twice.
        if (medvedSim.posArray == null) {
            medvedSim.posArray = Loader.getPosFromAnimation(7, 0, 0, 0);
            medvedSim.posArray[0][0] += 20;
            medvedSim.posArray[0][1] += 25;
            medvedSim.posArray[1][0] += 20;
            medvedSim.posArray[1][1] += 25;
            medvedSim.posArray[2][0] += 20;
            medvedSim.posArray[2][1] += 25;
            medvedSim.posArray[3][0] += 30;
            medvedSim.posArray[3][1] += 25;
            medvedSim.posArray[4][0] += 30;
            medvedSim.posArray[4][1] += 25;
            medvedSim.posArray[5][0] += 30;
            medvedSim.posArray[5][1] += 25;
            medvedSim.posArray[11][1] -= 35;
        }
        this.bearTime = new int[1][2];
        for (int i = 0; i < this.bearTime.length; ++i) {
            this.bearTime[i][0] = medvedSim.medvedi[medvedSim.medvedLevel][1];
        }
        (this.objMed = new objFarm[100])[0] = new newVesch(0, this);
        (this.area = new int[4])[0] = medvedSim.posArray[12][0];
        this.area[1] = medvedSim.posArray[12][1];
        // Drawing adds area[0] and area[1] to object coordinates to place them on screen.
        this.area[2] = dConst.CS_NUM_39;
        this.area[3] = dConst.CS_NUM_40;
        // The free item is picked before state 3, because the start screen shows the offer.
        ininFREEve();
        medvedSim.state = 3;
        this.init();
        this.pause(true);
    }

    /**
     * Caches the first-frame position of each of the six animal animations, which drawing
     * subtracts to anchor sprites. It also places the pause hot spot as a CS_NUM_256 square in the
     * bottom-right corner of the 1280 by 752 screen.
     */
    private void init() {
        this.isSoundAward = false;
        int k = 0;
        for (int i = 0; i < 6; ++i) {
            final int[][] posFromAnimation = Loader.getPosFromAnimation(medvedSim.animalAnim[i], 0, 0, 0);
            this.downAnimalPos[k][0] = posFromAnimation[0][0];
            this.downAnimalPos[k][1] = posFromAnimation[0][1];
            ++k;
        }
        this.toMap = false;
        this.clickX = -1;
        this.clickY = -1;
        this.isFlash = 0;
        this.isFlashP = 0;
        (this.menuRect = new int[4])[0] = 1280 - dConst.CS_NUM_256;
        this.menuRect[1] = 752 - dConst.CS_NUM_256;
        this.menuRect[2] = dConst.CS_NUM_256;
        this.menuRect[3] = dConst.CS_NUM_256;
    }

    /**
     * Freezes or resumes game time. Resuming stamps oldTime with the wall clock, so the next
     * process step measures only the time since the resume and a pause never counts toward the
     * level limit.
     */
    public void pause(final boolean isPause) {
        if (isPause) {
            this.isFlash = 0;
        } else {
            this.isFlashP = 0;
            this.oldTime = System.currentTimeMillis();
        }
        this.isPause = isPause;
    }

    /**
     * Renders in layers: background, the three item slots with their cooldowns, animal objects,
     * the top panel, effects, then the overlay for the current state. It also resets an item's
     * cooldown time once it has expired, so drawing changes ve0TM to ve2TM.
     */
    public void draw(final Graphics g) {
        // The scale factors make image width × factor × AppCtrl.scaleX equal the device width, and
        // the same holds for the height.
        g.drawRegionWithScale(game.Img[0], 0, 0, game.Img[0].getWidth(), game.Img[0].getHeight(), 0, 0, 0, 20, AppCtrl.WIDTHPIXELS / (game.Img[0].getWidth() * AppCtrl.scaleX), AppCtrl.HEIGHTPIXELS / (game.Img[0].getHeight() * AppCtrl.scaleY));
        if (medvedSim.state == 1) {
            Loader.drawCollectionWithSlale(g, 6, 127, 1210, 688, -1, -1, 0, 0);
        }

        GetResource.drawImage(g, game.Img[hdG.Im_uho[0]], hdG.Im_uho[1], hdG.Im_uho[2], hdG.Im_uho[3], hdG.Im_uho[4], 428, 604);
        g.drawRegion(game.Img[2], 68, 343, 28, 28, 0, 540, 604, 0);
        game.imgFnt[0].drawString(g, "" + game.CP_LA_ve0kol, 554, 606, 17);
        // The slot shows its inactive icon when none are owned or while the cooldown runs, which
        // ends at ve0TM + medvedi_v0[level][1]. Example: ve0TM 10000 with a 5000 ms cooldown stays
        // inactive until the clock passes 15000 and shows the countdown meanwhile.
        if (game.CP_LA_ve0kol == 0 || (medvedSim.ve0TM != 0L && medvedSim.ve0TM + medvedSim.medvedi_v0[medvedSim.medvedLevel][1] > System.currentTimeMillis())) {
            GetResource.drawImage(g, game.Img[hdG.Im_ive0_na[0]], hdG.Im_ive0_na[1], hdG.Im_ive0_na[2], hdG.Im_ive0_na[3], hdG.Im_ive0_na[4], 461, 632);
            // Resetting to 0 here means later checks see no cooldown; the countdown text appears
            // only while more than 1 ms remains.
            if (medvedSim.ve0TM == 0L || medvedSim.ve0TM + medvedSim.medvedi_v0[medvedSim.medvedLevel][1] <= System.currentTimeMillis()) {
                medvedSim.ve0TM = 0L;
            } else if (medvedSim.ve0TM + medvedSim.medvedi_v0[medvedSim.medvedLevel][1] - System.currentTimeMillis() > 1L) {
                game.imgFnt[1].drawStringScale(g, game.getTimeMS(medvedSim.ve0TM + medvedSim.medvedi_v0[medvedSim.medvedLevel][1] - System.currentTimeMillis()), 498, 660, 17);
            }
        } else {
            GetResource.drawImage(g, game.Img[hdG.Im_ive0[0]], hdG.Im_ive0[1], hdG.Im_ive0[2], hdG.Im_ive0[3], hdG.Im_ive0[4], 461, 632);
        }

        // The second and third slots are placed from the ear image width, each one width plus 2
        // pixels to the right of the one before.
        final int earWidth = hdG.Im_uho[3];
        int earX = earWidth + 430;
        int coinX = earWidth + 542;

        GetResource.drawImage(g, game.Img[hdG.Im_uho[0]], hdG.Im_uho[1], hdG.Im_uho[2], hdG.Im_uho[3], hdG.Im_uho[4], earX, 604);
        g.drawRegion(game.Img[2], 68, 343, 28, 28, 0, coinX, 604, 0);
        game.imgFnt[0].drawString(g, "" + game.CP_LA_ve1kol, earWidth + 556, 606, 17);
        if (game.CP_LA_ve1kol == 0 || (medvedSim.ve1TM != 0L && medvedSim.ve1TM + medvedSim.medvedi_v1[medvedSim.medvedLevel][1] > System.currentTimeMillis())) {
            GetResource.drawImage(g, game.Img[hdG.Im_ive1_na[0]], hdG.Im_ive1_na[1], hdG.Im_ive1_na[2], hdG.Im_ive1_na[3], hdG.Im_ive1_na[4], earWidth + 453, 637);
            if (medvedSim.ve1TM == 0L || medvedSim.ve1TM + medvedSim.medvedi_v1[medvedSim.medvedLevel][1] <= System.currentTimeMillis()) {
                medvedSim.ve1TM = 0L;
            } else if (medvedSim.ve1TM + medvedSim.medvedi_v1[medvedSim.medvedLevel][1] - System.currentTimeMillis() > 1L) {
                game.imgFnt[1].drawStringScale(g, game.getTimeMS(medvedSim.ve1TM + medvedSim.medvedi_v1[medvedSim.medvedLevel][1] - System.currentTimeMillis()), earWidth + 500, 660, 17);
            }
        } else {
            GetResource.drawImage(g, game.Img[hdG.Im_ive1[0]], hdG.Im_ive1[1], hdG.Im_ive1[2], hdG.Im_ive1[3], hdG.Im_ive1[4], earWidth + 453, 637);
        }

        earX += hdG.Im_uho[3] + 2;
        coinX += hdG.Im_uho[3] + 2;
        GetResource.drawImage(g, game.Img[hdG.Im_uho[0]], hdG.Im_uho[1], hdG.Im_uho[2], hdG.Im_uho[3], hdG.Im_uho[4], earX, 604);
        g.drawRegion(game.Img[2], 68, 343, 28, 28, 0, coinX, 604, 0);
        game.imgFnt[0].drawString(g, "" + game.CP_LA_ve2kol, coinX + 14, 606, 17);
        if (game.CP_LA_ve2kol == 0 || (medvedSim.ve2TM != 0L && medvedSim.ve2TM + medvedSim.medvedi_v2[medvedSim.medvedLevel][1] > System.currentTimeMillis())) {
            GetResource.drawImage(g, game.Img[hdG.Im_ive2_na[0]], hdG.Im_ive2_na[1], hdG.Im_ive2_na[2], hdG.Im_ive2_na[3], hdG.Im_ive2_na[4], earX + 21, 621);
            if (medvedSim.ve2TM == 0L || medvedSim.ve2TM + medvedSim.medvedi_v2[medvedSim.medvedLevel][1] <= System.currentTimeMillis()) {
                medvedSim.ve2TM = 0L;
            } else if (medvedSim.ve2TM + medvedSim.medvedi_v2[medvedSim.medvedLevel][1] - System.currentTimeMillis() > 1L) {
                game.imgFnt[1].drawStringScale(g, game.getTimeMS(medvedSim.ve2TM + medvedSim.medvedi_v2[medvedSim.medvedLevel][1] - System.currentTimeMillis()), earX + 70, 660, 17);
            }
        } else {
            GetResource.drawImage(g, game.Img[hdG.Im_ive2[0]], hdG.Im_ive2[1], hdG.Im_ive2[2], hdG.Im_ive2[3], hdG.Im_ive2[4], earX + 21, 621);
        }

        // sortMedved leaves out slot 0, so the y-ordered pass below never draws it.
        final int[] sortMedved = this.sortMedved();
        final int length = sortMedved.length;
        // This first pass covers every slot, including 0, and draws frame 1 of each animal
        // animation beneath all sorted sprites, taking y from render info slot 4 instead of slot
        // 2.
        for (int i = 0; i < this.objMed.length; ++i) {
            final objFarm farm = this.objMed[i];
            if (farm != null) {
                final int[] infoRender = farm.getInfoRender();
                if (infoRender[0] == 2) {
                    Loader.drawAnimationScale(g, medvedSim.animalAnim[infoRender[3]], 1, infoRender[1] + this.area[0] - this.downAnimalPos[infoRender[3]][0] + medvedSim.animalAnimDXY[infoRender[3]][0], infoRender[4] + this.area[1] - this.downAnimalPos[infoRender[3]][1] + medvedSim.animalAnimDXY[infoRender[3]][1]);
                }
            }
        }

        for (int j = 0; j < length; ++j) {
            if (this.objMed[sortMedved[j]] != null) {
                this.drawObject(g, sortMedved[j]);
            }
        }

        this.drawInfoPanelMedved(g);
        // Effects go on layer 0, except in the effect states 7 and 8, which use layers 1 and 2
        // after their overlay. In state 9 effects are neither drawn nor aged.
        if (medvedSim.state != 7 && medvedSim.state != 8 && medvedSim.state != 9) {
            this.drawAnim(g, 0);
        }

        // Overlays by state. States 5 and 12 return early, and state 1 adds none because it falls
        // through to the final return.
        if (medvedSim.state == 3) {
            this.drawInfoStartMedved(g);
        } else if (medvedSim.state != 7 && medvedSim.state != 8) {
            if (medvedSim.state == 4) {
                this.drawInfoEndMedved(g);
            } else {
                if (medvedSim.state == 5) {
                    this.drawInfoEndMedved(g);
                    return;
                }
                if (medvedSim.state == 12) {
                    game.drawZatemnen(g);
                    game.drawLockScreen(g);
                    return;
                }
                if (medvedSim.state == 2) {
                    this.drawMedvedMenu(g);
                    if (medvedSim.helpFlag) {
                        this.drawHelp(g);
                    }
                } else if (medvedSim.state == 6 || medvedSim.state == 11) {
                    bankUtils.drawBank(g, this.isFlashP);
                } else {
                    if (medvedSim.state != 9 && medvedSim.state != 10) {
                        return;
                    }
                    if (medvedSim.lapaObed) {
                        this.drawLapaObed(g);
                    } else {
                        this.drawLapaDial(g);
                        if (medvedSim.helpFlag) {
                            this.drawHelp(g);
                        }
                    }
                }
            }
        } else {
            // Layer 1 draws the flying and running sprites without ageing them, and layer 2 draws
            // the bursts and ages every entry, so each entry still loses one frame per draw.
            this.drawAnim(g, 1);
            this.drawAnim(g, 2);
        }
    }

    /**
     * Returns the indices of occupied slots from 1 upward, in ascending y, using a pairwise
     * exchange sort with quadratic cost. A product counts CS_NUM_49 higher than its y: at equal y
     * 300 it sorts as 300 − CS_NUM_49 and is drawn before a bear at 300.
     */
    private int[] sortMedved() {
        // Sized for every slot except slot 0, the most that can be occupied from index 1.
        final int[] indices = new int[this.objMed.length - 1];
        int count = 0;
        int i = 1;
        while (i < this.objMed.length) {
            if (this.objMed[i] != null) {
                indices[count] = i;
                ++count;
            }
            ++i;
        }
        // order by y so lower objects are drawn on top
        for (int j = 0; j < count - 1; ++j) {
            for (int k = j + 1; k < count; ++k) {
                int firstY = this.objMed[indices[j]].y;
                int secondY = this.objMed[indices[k]].y;
                if (this.objMed[indices[j]] instanceof product) {
                    firstY -= dConst.CS_NUM_49;
                }
                if (this.objMed[indices[k]] instanceof product) {
                    secondY -= dConst.CS_NUM_49;
                }
                if (firstY > secondY) {
                    final int swap = indices[j];
                    indices[j] = indices[k];
                    indices[k] = swap;
                }
            }
        }
        // Copies only the filled prefix, so the length equals the number of occupied slots.
        final int[] result = new int[count];
        for (int l = 0; l < count; ++l) {
            result[l] = indices[l];
        }
        return result;
    }

    /**
     * Draws one animal object and animation 40 over it. Render info as used here: [0] kind (2 for
     * animals), [1] and [2] position, [3] animal kind, [5] which block of four frames, [6] the
     * parameter for animation 40 or -1 for none, [11] its frame, and [12] a state that changes
     * shake and frame.
     */
    private void drawObject(final Graphics graphics, final int index) {
        int[] infoRender;
        // An exception from getInfoRender skips only this object for the frame.
        try {
            infoRender = this.objMed[index].getInfoRender();
        } catch (Exception ex) {
            return;
        }
        if (infoRender[0] == 2) {
            // frame = 2 + 4 × info[5] + (isFlash % 8) / 2, a four-frame cycle that holds each
            // frame for two ticks. Example: info[5] = 1 and isFlash = 13 give 2 + 4 + 2 = 8.
            final int frame = 2 + (infoRender[5] << 2) + (this.isFlash % 8 >> 1);
            final int drawX = infoRender[1] + this.area[0] - this.downAnimalPos[infoRender[3]][0];
            final int drawY = infoRender[2] + this.area[1] - this.downAnimalPos[infoRender[3]][1];
            int shake = 0;
            // State 2 shakes by zzzCageInfo, giving 3, −3, 5, −5 over four ticks, and plays sound
            // 0 every frame unless paused.
            if (infoRender[12] == 2) {
                shake = medvedSim.zzzCageInfo[this.isFlash % 4];
                if (!this.isPause) {
                    addSound(0);
                }
            }
            int animFrame = frame;
            // Any nonzero state replaces the walk cycle with frame 9.
            if (infoRender[12] != 0) {
                animFrame = 9;
            }
            // The animal moves by half the shake and animation 40 moves by the full shake.
            Loader.drawAnimationScale(graphics, medvedSim.animalAnim[infoRender[3]], animFrame, drawX + medvedSim.animalAnimDXY[infoRender[3]][0], (shake >> 1) + drawY + medvedSim.animalAnimDXY[infoRender[3]][1], 0, 0);
            if (infoRender[6] != -1) {
                Loader.drawAnimationScale(graphics, 40, infoRender[11], drawX + medvedSim.correctAnim40x, drawY + shake + medvedSim.correctAnim40y, -1, -1, infoRender[6], 0, 0);
            }
        }
    }

    /**
     * Top-right panel: the clock, bears stored against the level's bear count, and a score bar of
     * stored × points per bear against the points needed.
     */
    private void drawInfoPanelMedved(final Graphics graphics) {
        graphics.drawRegion(game.Img[hdG.Im_uniBox[0]], hdG.Im_uniBox[1], hdG.Im_uniBox[2] + 106, 150, 150, 0, 950, 0, 0);
        graphics.drawRegion(game.Img[hdG.Im_uniBox[0]], hdG.Im_uniBox[1] + 106, hdG.Im_uniBox[2] + 106, 150, 150, 0, 1100, 0, 0);
        final long currentTime = this.currentTime;
        final int timeLimit = medvedSim.medvedi[medvedSim.medvedLevel][2];
        int flashing = 0;
        // the clock blinks during the last 20 seconds
        if (currentTime < timeLimit && currentTime > timeLimit - 20000) {
            flashing = 1;
        }
        Loader.drawAnimationScale(graphics, 31, 2, 1280 - dConst.CS_NUM_189, 0);
        // Frame 3 when calm; inside the blinking window the frame cycles from 3 to 14 with
        // isFlash.
        Loader.drawAnimationScale(graphics, 31, (flashing == 1) ? (this.isFlash % 12 + 3) : 3, 1280 - dConst.CS_NUM_189, 0);
        final long timeLeft = medvedSim.medvedi[medvedSim.medvedLevel][2] - this.currentTime;
        if (timeLeft > 1L) {
            game.imgFnt[1].drawStringScale(graphics, Loader.getTime(timeLeft), 1280 - dConst.CS_NUM_190, dConst.CS_NUM_281, 24);
        }
        GetResource.drawImage(graphics, game.Img[hdG.Im_small[0]], hdG.Im_small[1], hdG.Im_small[2], hdG.Im_small[3], hdG.Im_small[4], 1480 - dConst.CS_NUM_189 - hdG.Im_small[3] / 2, 0);
        game.imgFnt[1].drawStringScale(graphics, medvedSim.vsegoMedvedPoimali + "/" + medvedSim.medvedi[medvedSim.medvedLevel][7], 1530 - dConst.CS_NUM_189, dConst.CS_NUM_281, 20);
        game.imgFnt[1].drawStringScale(graphics, StringManager.getProperty("AT203"), 1100, 50, 17);
        GetResource.drawImage(graphics, game.Img[hdG.Im_barS[0]], hdG.Im_barS[1], hdG.Im_barS[2], hdG.Im_barS[3], hdG.Im_barS[4], 971, 90);
        // Multiplying before dividing keeps integer precision. Example: 5 stored at 10 points
        // toward 100 with a 200-pixel bar gives 5 × 10 × 200 / 100 = 100 pixels. The clamp keeps a
        // score above the goal inside the bar.
        int drawWidth = medvedSim.vsegoMedvedPoimali * medvedSim.medvedi[medvedSim.medvedLevel][4] * hdG.Im_barG[3] / medvedSim.medvedi[medvedSim.medvedLevel][5];
        if (drawWidth > hdG.Im_barG[3]) {
            drawWidth = hdG.Im_barG[3];
        }
        graphics.drawRegion(game.Img[hdG.Im_barG[0]], hdG.Im_barG[1], hdG.Im_barG[2], drawWidth, hdG.Im_barG[4], 0, 971, 90, 20);
        game.imgFnt[1].drawStringScale(graphics, medvedSim.vsegoMedvedPoimali * medvedSim.medvedi[medvedSim.medvedLevel][4] + " / " + medvedSim.medvedi[medvedSim.medvedLevel][5], 1100, 90, 17);
    }

    /**
     * Result box: a title chosen by state, one 138-pixel tile per prize row spaced 148 apart
     * around x 645, and the button clickMenu reports as 4000.
     */
    private void drawInfoEndMedved(final Graphics graphics) {
        final String property = StringManager.getProperty((medvedSim.state == 4) ? "AT190" : "AT191");
        // Width is tiles × 148 + 60, rounded up to a multiple of 50, with a minimum of 500.
        // Example: 4 tiles give 652, round down to 650, then go up to 700; 2 tiles give 356, then
        // 400, then the minimum 500.
        int boxWidth = this.endGameRects.length * 148 + 60;
        boxWidth = boxWidth / 50 * 50;
        if (boxWidth < this.endGameRects.length * 148 + 60) {
            boxWidth += 50;
        }
        if (boxWidth < 500) {
            boxWidth = 500;
        }
        final int[] drawBox = Loader.drawBox(graphics, boxWidth, 300, property, 35, 0, false);
        // Starting half the total span left of 645 centres the row there.
        int rectX = 645 - this.endGameRects.length * 148 / 2;
        final int rectY = drawBox[1] + 60;
        for (int i = 0; i < this.endGameRects.length; ++i) {
            this.drawEndGameRect(graphics, i, rectX, rectY, 138);
            rectX += 148;
        }
        int pressed;
        if (game.touch_flash == 4000) {
            pressed = 1;
        } else {
            pressed = 0;
        }
        Loader.drawAnimationScale(graphics, 37, 7 + pressed, medvedSim.RectPosForEndButt[0], medvedSim.RectPosForEndButt[1]);
        game.imgFnt[1].drawStringScale(graphics, StringManager.getProperty("AT192"), 640, medvedSim.RectPosForEndButt[1] + dConst.CS_NUM_205, 17);
    }

    /**
     * Draws a tile background from four strips at double scale, the icon for prize type 0 to 5 and
     * the amount; any other type shows only the amount.
     */
    private void drawEndGameRect(final Graphics graphics, final int index, final int x, final int y, final int width) {
        graphics.drawRegionWithScale(game.Img[7], 948, 310, 69, 20, 0, x, y, 20, 2.0f, 2.0f);
        graphics.drawRegionWithScale(game.Img[7], 948, 344, 69, 18, 0, x, y + 94, 20, 2.0f, 2.0f);
        graphics.drawRegionWithScale(game.Img[7], 948, 330, 69, 14, 0, x, y + 40, 20, 2.0f, 2.0f);
        graphics.drawRegionWithScale(game.Img[7], 948, 330, 69, 14, 0, x, y + 66, 20, 2.0f, 2.0f);
        switch (this.endGameRects[index][0]) {
            case 0: {
                GetResource.drawImage(graphics, game.Img[hdG.Im_big_star[0]], hdG.Im_big_star[1], hdG.Im_big_star[2], hdG.Im_big_star[3], hdG.Im_big_star[4], x + width / 2 - 32, y + 15);
                break;
            }
            case 1: {
                GetResource.drawImage(graphics, game.Img[hdG.Im_ve0[0]], hdG.Im_ve0[1], hdG.Im_ve0[2], hdG.Im_ve0[3], hdG.Im_ve0[4], x + width / 2 - hdG.Im_ve0[3] / 2, y + 10);
                break;
            }
            case 2: {
                GetResource.drawImage(graphics, game.Img[hdG.Im_ve1[0]], hdG.Im_ve1[1], hdG.Im_ve1[2], hdG.Im_ve1[3], hdG.Im_ve1[4], x + width / 2 - hdG.Im_ve1[3] / 2, y + 10);
                break;
            }
            case 3: {
                GetResource.drawImage(graphics, game.Img[hdG.Im_ve2[0]], hdG.Im_ve2[1], hdG.Im_ve2[2], hdG.Im_ve2[3], hdG.Im_ve2[4], x + width / 2 - hdG.Im_ve2[3] / 2, y + 10);
                break;
            }
            case 4: {
                graphics.drawRegionWithScale(game.Img[hdG.Im_hourglass[0]], hdG.Im_hourglass[1], hdG.Im_hourglass[2], hdG.Im_hourglass[3], hdG.Im_hourglass[4], 0, x + 42, y + 25, 20, 1.5f, 1.5f);
                break;
            }
            case 5: {
                GetResource.drawImage(graphics, game.Img[hdG.Im_Kard[0]], hdG.Im_Kard[1], hdG.Im_Kard[2], hdG.Im_Kard[3], hdG.Im_Kard[4], x + width / 2 - hdG.Im_Kard[3] / 2, y + 10);
                break;
            }
        }
        game.imgFnt[0].drawStringScale(graphics, "" + this.endGameRects[index][1], x + width / 2, y + 90, 17);
    }

    /**
     * Draws and ages effects. Layer 0 handles every kind, layer 1 only kinds 1, 4 and 5, and layer
     * 2 only kinds 6 to 8. Ageing, which decrements entry[1] and frees the slot at zero, happens
     * on layers 0 and 2 and is skipped while paused, except in states 7 and 8.
     */
    public void drawAnim(final Graphics graphics, final int layer) {
        for (int length = this.anim.length, i = 0; i < length; ++i) {
            if (this.anim[i] != null) {
                final int type = this.anim[i][0];
                if (type == 1 && layer < 2) {
                    // Kind 1 moves along a straight line from its start to posArray[10] in 5
                    // steps, picking the step from the remaining count, which starts at 5.
                    final int[] linePos = Loader.getLinePos(this.anim[i][2], this.anim[i][3], this.anim[i][4], this.anim[i][5], 5, this.anim[i][1]);
                    Loader.drawAnimation(graphics, 45, this.anim[i][6], linePos[0], linePos[1]);
                } else if (type == 4 && layer < 2) {
                    if (!this.isPause) {
                        // Kind 4 entry: [2] x, [3] y, [4] speed. Speed grows by 5 each unpaused
                        // frame, so a start speed of 10 moves 10, 15 and 20 pixels over three
                        // frames.
                        this.anim[i][2] -= this.anim[i][4];
                        this.anim[i][4] += 5;
                    }
                    final int bearX = this.anim[i][2] + this.area[0] - this.downAnimalPos[5][0];
                    final int bearY = this.anim[i][3] + this.area[1] - this.downAnimalPos[5][1];
                    Loader.drawAnimationScale(graphics, medvedSim.animalAnim[5], this.isFlash % 4 + 10, medvedSim.animalAnimDXY[5][0] + bearX, bearY + medvedSim.animalAnimDXY[5][1]);
                    // Once past x −50 the count is set to 1, so the next ageing step frees the
                    // slot.
                    if (bearX < -50) {
                        this.anim[i][1] = 1;
                    }
                } else if (type == 5 && layer < 2) {
                    if (!this.isPause) {
                        // Kind 5 is the mirror run to the right: it speeds up by 2 per frame and
                        // ends past x 1280.
                        this.anim[i][2] += this.anim[i][4];
                        this.anim[i][4] += 2;
                    }
                    final int bearX = this.anim[i][2] + this.area[0] - this.downAnimalPos[5][0];
                    final int bearY = this.anim[i][3] + this.area[1] - this.downAnimalPos[5][1];
                    Loader.drawAnimationScale(graphics, medvedSim.animalAnim[5], this.isFlash % 4 + 2, medvedSim.animalAnimDXY[5][0] + bearX, bearY + medvedSim.animalAnimDXY[5][1]);
                    if (bearX > 1280) {
                        this.anim[i][1] = 1;
                    }
                } else if ((type == 6 || type == 7 || type == 8) && layer != 1) {
                    // Burst kinds are dropped when the game pauses outside states 7 and 8. Entry:
                    // [2] current frame, [3] frame count 6, [4] and [5] position, and [6] frames
                    // of delay before the burst shows.
                    if (this.isPause && medvedSim.state != 7 && medvedSim.state != 8) {
                        this.anim[i][1] = 1;
                    } else if (this.anim[i][6] > 0) {
                        --this.anim[i][6];
                    } else {
                        if (type == 6) {
                            graphics.drawRegionWithScale(game.dopAtlasi[hdG.powAnim[this.anim[i][2]][0]], hdG.powAnim[this.anim[i][2]][1], hdG.powAnim[this.anim[i][2]][2], hdG.powAnim[this.anim[i][2]][3], hdG.powAnim[this.anim[i][2]][4], 0, this.anim[i][4], this.anim[i][5], 3, 2.0f, 2.0f);
                        } else if (type == 7) {
                            graphics.drawRegionWithScale(game.dopAtlasi[hdG.smashAnim[this.anim[i][2]][0]], hdG.smashAnim[this.anim[i][2]][1], hdG.smashAnim[this.anim[i][2]][2], hdG.smashAnim[this.anim[i][2]][3], hdG.smashAnim[this.anim[i][2]][4], 0, this.anim[i][4], this.anim[i][5], 3, 2.0f, 2.0f);
                        } else {
                            graphics.drawRegionWithScale(game.dopAtlasi[hdG.boomAnim[this.anim[i][2]][0]], hdG.boomAnim[this.anim[i][2]][1], hdG.boomAnim[this.anim[i][2]][2], hdG.boomAnim[this.anim[i][2]][3], hdG.boomAnim[this.anim[i][2]][4], 0, this.anim[i][4], this.anim[i][5], 3, 2.0f, 2.0f);
                        }
                        // After the last of the 6 frames the count is set to 1, so ageing frees
                        // the slot.
                        if (++this.anim[i][2] >= this.anim[i][3]) {
                            this.anim[i][1] = 1;
                        }
                    }
                }
                // While paused outside states 7 and 8 nothing ages, so an entry marked for removal
                // waits for the resume.
                if (this.isPause && medvedSim.state != 7 && medvedSim.state != 8) {
                    continue;
                }
                if (layer != 1) {
                    if (--this.anim[i][1] == 0) {
                        this.anim[i] = null;
                    }
                }
            }
        }
    }

    /**
     * Pause menu with three buttons. Their rectangles are computed on the first draw and then
     * reused by clickMenu, which returns 1000 plus the index; releasedCalc maps 0 to resume, 1 to
     * help and 2 to leaving for the map.
     */
    private void drawMedvedMenu(final Graphics graphics) {
        final int[] drawBox = Loader.drawBox(graphics, dConst.CS_NUM_98, dConst.CS_NUM_99, null, 35, 0, false);
        final int boxX = drawBox[0];
        final int boxY = drawBox[1] + dConst.CS_NUM_101 / 2;
        if (this.menuGameRect == null) {
            this.menuGameRect = new int[3][4];
            for (int i = 0; i < 3; ++i) {
                this.menuGameRect[i][0] = dConst.CS_NUM_100 + boxX;
                this.menuGameRect[i][1] = boxY + 25 + dConst.CS_NUM_101 * i;
                this.menuGameRect[i][2] = dConst.CS_NUM_102;
                this.menuGameRect[i][3] = dConst.CS_NUM_103;
            }
        }
        for (int i = 0; i < 3; ++i) {
            String s = null;
            switch (i) {
                case 0: {
                    s = StringManager.getProperty("T45");
                    break;
                }
                case 1: {
                    s = StringManager.getProperty("AT185");
                    break;
                }
                case 2: {
                    s = StringManager.getProperty("AT202");
                    break;
                }
            }
            int pressed;
            // A button looks pressed while game.touch_flash holds its code.
            if (game.touch_flash - 1000 == i) {
                pressed = 1;
            } else {
                pressed = 0;
            }
            Loader.drawAnimationScale(graphics, 37, 9 + pressed, this.menuGameRect[i][0], this.menuGameRect[i][1]);
            game.imgFnt[1].drawStringScale(graphics, s, (dConst.CS_NUM_98 >> 1) + boxX, this.menuGameRect[i][1] + dConst.CS_NUM_104, 17);
        }
    }

    /**
     * Returns the first free object slot, or -1 when all 100 are in use.
     */
    private int searchEmpty() {
        for (int length = this.objMed.length, i = 0; i < length; ++i) {
            if (this.objMed[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts a new medved, built with the current urKlet, in the first free slot. When the array is
     * full it returns false and changes nothing, and maybeAddBear then tries again on a later
     * tick.
     */
    public boolean addMedved() {
        final int empty = this.searchEmpty();
        if (empty != -1) {
            this.objMed[empty] = new medved(empty, this, medvedSim.urKlet);
            return true;
        }
        return false;
    }

    /**
     * Ends a running level once game time reaches medvedi[level][2] or stored bears reach
     * medvedi[level][7]. It pauses, stops the sound and builds endGameRects, then starts the win
     * effects (state 7) if stored × points reach the points needed, or the loss effects (state 8)
     * otherwise.
     */
    private void statCurrent() {
        if (medvedSim.state == 1
                && (this.currentTime >= medvedSim.medvedi[medvedSim.medvedLevel][2]
                || medvedSim.medvedi[medvedSim.medvedLevel][7] <= medvedSim.vsegoMedvedPoimali)) {
            this.pause(true);
            game.nadoSound = false;
            game.soundStop();
            if (medvedSim.vsegoMedvedPoimali * medvedSim.medvedi[medvedSim.medvedLevel][4] >= medvedSim.medvedi[medvedSim.medvedLevel][5]) {

                // One row for the base money prize plus each prize pair up to the first amount
                // that is not above 0. Example: amounts 3, 2, 0, 5 in columns 2, 4, 6 and 8 give 1
                // + 2 = 3 rows, and the pair after the zero is ignored.
                int prizeCount;
                if (medvedSim.medvedi_prizes[medvedSim.medvedLevel][2] > 0) {
                    if (medvedSim.medvedi_prizes[medvedSim.medvedLevel][4] > 0) {
                        if (medvedSim.medvedi_prizes[medvedSim.medvedLevel][6] > 0) {
                            if (medvedSim.medvedi_prizes[medvedSim.medvedLevel][8] > 0) {
                                prizeCount = 5;
                            } else {
                                prizeCount = 4;
                            }
                        } else {
                            prizeCount = 3;
                        }
                    } else {
                        prizeCount = 2;
                    }
                } else {
                    prizeCount = 1;
                }

                final int oldOch = medvedSim.vsegoOch;
                final int newOch = medvedSim.vsegoMedvedPoimali * medvedSim.medvedi[medvedSim.medvedLevel][4] + oldOch;
                // special prize whose threshold is crossed by this level's score
                int specIndex = -1;
                // Scans the thresholds in order and stops at a zero row or at the first one inside
                // (oldOch, newOch]. Example: thresholds 100, 300, 600, oldOch 250 and 6 bears at
                // 10 points give newOch 310, which picks row 1.
                for (int j = 0; j < medvedSim.medvedi_spec_prizesCNT; ++j) {
                    final int threshold = medvedSim.medvedi_spec_prizes[j][0];
                    if (threshold == 0) {
                        break;
                    }
                    if (threshold > oldOch && threshold <= newOch) {
                        ++prizeCount;
                        specIndex = j;
                        break;
                    }
                }
                final int lastSpec = medvedSim.medvedi_spec_prizesCNT - 1;
                // past the last threshold, the last prize repeats at its multiples
                if (medvedSim.medvedi_spec_prizes[lastSpec][0] < oldOch) {
                    for (int multiplier = 2; newOch > medvedSim.medvedi_spec_prizes[lastSpec][0] * multiplier; ++multiplier) {
                        if (medvedSim.medvedi_spec_prizes[lastSpec][0] * multiplier > oldOch && medvedSim.medvedi_spec_prizes[lastSpec][0] * multiplier <= newOch) {
                            ++prizeCount;
                            specIndex = lastSpec;
                            break;
                        }
                    }
                }

                this.endGameRects = new int[prizeCount][2];
                this.endGameRects[0][0] = 0;
                // Row 0 is always money: stored bears × medvedi[level][6].
                this.endGameRects[0][1] = medvedSim.vsegoMedvedPoimali * medvedSim.medvedi[medvedSim.medvedLevel][6];
                if (medvedSim.medvedi_prizes[medvedSim.medvedLevel][2] > 0) {
                    this.endGameRects[1][0] = medvedSim.medvedi_prizes[medvedSim.medvedLevel][1];
                    this.endGameRects[1][1] = medvedSim.medvedi_prizes[medvedSim.medvedLevel][2];
                    if (medvedSim.medvedi_prizes[medvedSim.medvedLevel][4] > 0) {
                        this.endGameRects[2][0] = medvedSim.medvedi_prizes[medvedSim.medvedLevel][3];
                        this.endGameRects[2][1] = medvedSim.medvedi_prizes[medvedSim.medvedLevel][4];
                        if (medvedSim.medvedi_prizes[medvedSim.medvedLevel][6] > 0) {
                            this.endGameRects[3][0] = medvedSim.medvedi_prizes[medvedSim.medvedLevel][5];
                            this.endGameRects[3][1] = medvedSim.medvedi_prizes[medvedSim.medvedLevel][6];
                            if (medvedSim.medvedi_prizes[medvedSim.medvedLevel][8] > 0) {
                                this.endGameRects[4][0] = medvedSim.medvedi_prizes[medvedSim.medvedLevel][7];
                                this.endGameRects[4][1] = medvedSim.medvedi_prizes[medvedSim.medvedLevel][8];
                            }
                        }
                    }
                }

                // The special prize takes the last row, which the extra count reserved.
                if (specIndex >= 0) {
                    this.endGameRects[prizeCount - 1][0] = medvedSim.medvedi_spec_prizes[specIndex][1];
                    this.endGameRects[prizeCount - 1][1] = medvedSim.medvedi_spec_prizes[specIndex][2];
                }
                this.toAnimState(7);
            } else {
                (this.endGameRects = new int[1][2])[0][0] = 1;
                this.endGameRects[0][1] = 2;
                this.toAnimState(8);
            }
        }
    }

    /**
     * Spawns at most one bear per call. It spawns only while fewer than medvedi[level][7] have
     * spawned, and only if none has spawned yet or more than the interval has passed since the
     * last. Example: with interval 2000 and a spawn at 5000, the next can come at 7001. The
     * counters change only when a slot was free.
     */
    private void maybeAddBear(final long time) {
        if (medvedSim.vsegoMedvedUpal < medvedSim.medvedi[medvedSim.medvedLevel][7]
                && (medvedSim.bilMedved == 0L || time - medvedSim.bilMedved > this.bearTime[0][0])
                && this.addMedved()) {
            medvedSim.bilMedved = time;
            ++medvedSim.vsegoMedvedUpal;
        }
    }

    /**
     * Moves from the start screen into play: looping game sound, state 1, unpaused with a fresh
     * oldTime, and a level start analytics event.
     */
    public void startGame() {
        game.sound(game.soundGame + 4, true);
        this.endGameRects = null;
        medvedSim.state = 1;
        this.pause(false);
        toAmpl(6, 0);
    }

    /**
     * Counts one stored bear. If the slot is still occupied, it also sends the object's icon from
     * its screen position to posArray[10] with frame 9, frees the slot and plays sound 2. The
     * count goes up even when the slot is already empty.
     */
    public void toStoreBear(final int id) {
        ++medvedSim.vsegoMedvedPoimali;
        if (this.objMed[id] != null) {
            this.addAnimation(new int[]{1, 9, this.objMed[id].x + this.area[0], this.objMed[id].y + this.area[1]});
            this.objMed[id] = null;
            addSound(2);
        }
    }

    /**
     * During play it opens the pause menu with help closed. In any state it stops the sound
     * manager, waiting 50 ms before and after the stop, and freezes game time.
     */
    public void setPause() {
        if (medvedSim.state == 1) {
            medvedSim.state = 2;
            medvedSim.helpFlag = false;
            game.nadoSound = false;
        }
        if (game.soundManager != null) {
            game.Sleep(50L);
            game.soundManager.stop();
            game.Sleep(50L);
        }
        this.pause(true);
    }

    /**
     * Stores an effect in the first free slot. Layouts: kind 1 {1, frame, x, y}, living 5 frames;
     * kinds 4 and 5 {kind, x, y, start speed}; kinds 6 to 8 {kind, x, y, delay}. Kinds 4 to 8 get
     * a count of 1000 and are ended by their own drawing code. With no free slot, or an unknown
     * kind, nothing is stored.
     */
    public void addAnimation(final int[] params) {
        for (int length = this.anim.length, i = 0; i < length; ++i) {
            if (this.anim[i] == null) {
                if (params[0] == 1) {
                    (this.anim[i] = new int[7])[0] = params[0];
                    this.anim[i][1] = 5;
                    this.anim[i][2] = params[2];
                    this.anim[i][3] = params[3];
                    // The target is always the shared posArray[10], whatever the caller passes.
                    this.anim[i][4] = medvedSim.posArray[10][0];
                    this.anim[i][5] = medvedSim.posArray[10][1];
                    this.anim[i][6] = params[1];
                    break;
                }
                if (params[0] == 4 || params[0] == 5) {
                    (this.anim[i] = new int[5])[0] = params[0];
                    this.anim[i][1] = 1000;
                    this.anim[i][2] = params[1];
                    this.anim[i][3] = params[2];
                    this.anim[i][4] = params[3];
                    break;
                }
                if (params[0] == 6 || params[0] == 7 || params[0] == 8) {
                    (this.anim[i] = new int[7])[0] = params[0];
                    this.anim[i][1] = 1000;
                    this.anim[i][2] = 0;
                    this.anim[i][3] = 6;
                    this.anim[i][4] = params[1];
                    this.anim[i][5] = params[2];
                    this.anim[i][6] = params[3];
                    break;
                }
                break;
            }
        }
    }

    public static void addSound(final int n) {
        GetResource.addSound(n);
    }

    /**
     * Maps a tap to a button code for the current state without acting on it, or returns -1.
     * Codes: 1000+i pause menu, 1003 help close, 2000+i start screen, 4000 result button, 5000+i
     * level dialog (5001 also closes help), 200 and 201 for the cooldown box, 4000 and 4001 on the
     * lock screen, and in states 6 and 11 whatever the bank returns.
     */
    public int clickMenu(final int x, final int y) {
        switch (medvedSim.state) {
            case 2: {
                if (medvedSim.helpFlag) {
                    if (this.testClick(x, y, medvedSim.RectsPosForStartButt[4])) {
                        return 1003;
                    }
                    break;
                }
                for (int i = 0; i < this.menuGameRect.length; ++i) {
                    if (this.testClick(x, y, this.menuGameRect[i])) {
                        return i + 1000;
                    }
                }
                break;
            }
            case 9: {
                // In state 9 any dialog button ends the fill animation at once by switching to
                // state 10, and no code is returned.
                for (int i = 0; i < medvedSim.LapaDialRects.length; ++i) {
                    if (this.testClick(x, y, medvedSim.LapaDialRects[i])) {
                        medvedSim.state = 10;
                        break;
                    }
                }
                break;
            }
            case 10: {
                if (medvedSim.helpFlag) {
                    if (this.testClick(x, y, medvedSim.RectsPosForStartButt[4])) {
                        return 5001;
                    }
                    break;
                }
                // drawLapaObed reassigns mapNoRect and mapYesRect on every draw, so they match the
                // box on screen.
                if (medvedSim.lapaObed) {
                    if (this.testClick(x, y, game.mapNoRect)) {
                        return 200;
                    }
                    if (this.testClick(x, y, game.mapYesRect)) {
                        return 201;
                    }
                    break;
                }
                for (int i = 0; i < medvedSim.LapaDialRects.length; ++i) {
                    if (this.testClick(x, y, medvedSim.LapaDialRects[i])) {
                        return i + 5000;
                    }
                }
                break;
            }
            case 3: {
                for (int i = 0; i < medvedSim.RectsPosForStartButt.length; ++i) {
                    if (this.testClick(x, y, medvedSim.RectsPosForStartButt[i])) {
                        return i + 2000;
                    }
                }
                break;
            }
            case 4:
            case 5: {
                if (this.testClick(x, y, medvedSim.RectPosForEndButt)) {
                    return 4000;
                }
                break;
            }
            case 6:
            case 11: {
                return bankUtils.fromClickMenu(x, y);
            }
            case 12: {
                if (this.testClick(x, y, game.mapNoRect)) {
                    return 4000;
                }
                if (this.testClick(x, y, game.mapYesRect)) {
                    return 4001;
                }
                break;
            }
        }
        return -1;
    }

    /**
     * Hit test of a point against an {x, y, width, height} rectangle, done by
     * Loader.collisionRect.
     */
    public boolean testClick(final int x, final int y, final int[] rect) {
        return Loader.collisionRect(x, y, rect);
    }

    /**
     * Handles a tap during play. It records the tap, lets the hot spot open the pause menu, and
     * otherwise passes the tap to every object from slot 99 down to 0, without stopping after a
     * hit.
     */
    public void click(final int clickX, final int clickY) {
        this.clickX = clickX;
        this.clickY = clickY;
        // With StringManager.isCheat set, a tap in the bottom-left square of side twice CS_NUM_256
        // marks every bear as stored, so statCurrent ends the level on the next step.
        if (StringManager.isCheat && this.testClick(clickX, clickY, new int[]{0, 752 - (dConst.CS_NUM_256 << 1), dConst.CS_NUM_256 << 1, dConst.CS_NUM_256 << 1})) {
            medvedSim.vsegoMedvedPoimali = medvedSim.medvedi[medvedSim.medvedLevel][7];
            return;
        }
        if (medvedSim.state == 1 && this.testClick(clickX, clickY, this.menuRect)) {
            medvedSim.state = 2;
            medvedSim.helpFlag = false;
            game.soundStop();
            game.nadoSound = false;
            this.pause(true);
            return;
        }
        for (int i = this.objMed.length - 1; i >= 0; --i) {
            if (this.objMed[i] != null) {
                this.objMed[i].testClick(clickX, clickY);
            }
        }
    }

    /**
     * One tick: one-time setup of draw offsets, the frame counters, game time, spawning and object
     * steps while unpaused, the end-of-level check, then the timers of states 7, 8, 9 and 10.
     */
    public void process() {
        if (!animalAnimDXYInited) {
            // Done once, on the first tick. Offsets are minus a quarter of the animation width and
            // minus half its height.
            for (int i = 0; i < 6; ++i) {
                final int[] size = Loader.getSizeFromFullAnimation(animalAnim[i]);
                animalAnimDXY[i][0] = -(size[0] >> 2);
                animalAnimDXY[i][1] = -(size[1] >> 1);
            }
            final int[] cageSize = Loader.getSizeFromFullAnimation(40);
            correctAnim40x = -(cageSize[0] >> 2);
            correctAnim40y = -(cageSize[1] >> 1);
            animalAnimDXYInited = true;
        }
        if (!this.isPause) {
            ++this.isFlash;
        } else {
            ++this.isFlashP;
        }
        if (!this.isPause) {
            // Wall time elapsed since the last step; because pause() restamps oldTime on resume,
            // the time spent paused is left out.
            final int elapsed = (int)(System.currentTimeMillis() - this.oldTime);
            this.currentTime += elapsed;
            this.maybeAddBear(this.currentTime);
            for (int j = 0; j < this.objMed.length; ++j) {
                if (this.objMed[j] != null) {
                    // Every object steps by the same elapsed ms, and one that reports isDelete
                    // afterwards is removed in the same tick.
                    this.objMed[j].next(elapsed);
                    if (this.objMed[j].isDelete()) {
                        this.objMed[j] = null;
                    }
                }
            }
            this.oldTime = System.currentTimeMillis();
        }
        this.statCurrent();
        // 25 ticks after toAnimState, the effect phase turns into the result screen.
        if (medvedSim.state == 7 && --medvedSim.ticsForEndAnim <= 0) {
            medvedSim.state = 4;
        }
        if (medvedSim.state == 8 && --medvedSim.ticsForEndAnim <= 0) {
            medvedSim.state = 5;
        }
        // While boomSuccsses is 0 or more, the bar holds for a burst lasting 8 ticks, from 7 down
        // to -1. Otherwise promOch climbs by stepWinAnim, capped at the next bound in BoomBounds,
        // and reaching that bound starts a burst and moves CurrBoom on. With no bounds left it
        // climbs to vsegoOch and then enters state 10.
        if (medvedSim.state == 9) {
            if (medvedSim.boomSuccsses >= 0) {
                --medvedSim.boomSuccsses;
            } else {
                // Example: from 250 to 310 with step 10 and one bound at 300, five ticks reach
                // 300, the bar holds for the burst, and one more tick reaches 310 and state 10.
                if (medvedSim.NeedBoom == 0) {
                    medvedSim.promOch += medvedSim.stepWinAnim;
                    if (medvedSim.promOch >= medvedSim.vsegoOch) {
                        medvedSim.promOch = medvedSim.vsegoOch;
                    }
                    if (medvedSim.promOch == medvedSim.vsegoOch) {
                        medvedSim.state = 10;
                    }
                } else if (medvedSim.CurrBoom == medvedSim.NeedBoom) {
                    medvedSim.promOch += medvedSim.stepWinAnim;
                    if (medvedSim.promOch >= medvedSim.vsegoOch) {
                        medvedSim.promOch = medvedSim.vsegoOch;
                    }
                    if (medvedSim.promOch == medvedSim.vsegoOch) {
                        medvedSim.state = 10;
                    }
                } else {
                    medvedSim.promOch += medvedSim.stepWinAnim;
                    if (medvedSim.promOch >= medvedSim.BoomBounds[medvedSim.CurrBoom]) {
                        medvedSim.promOch = medvedSim.BoomBounds[medvedSim.CurrBoom];
                    }
                    if (medvedSim.promOch == medvedSim.BoomBounds[medvedSim.CurrBoom]) {
                        medvedSim.boomSuccsses = 7;
                        ++medvedSim.CurrBoom;
                    }
                }
            }
        }
        if (medvedSim.state == 10) {
            // Once the three-level cooldown has expired, the counter and time are reset and saved,
            // and an open cooldown box closes.
            if (medvedSim.level3cnt >= 3 && medvedSim.level3TM < System.currentTimeMillis()) {
                medvedSim.level3cnt = 0;
                medvedSim.level3TM = 0L;
                saveEventStat();
                medvedSim.lapaObed = false;
            }
            // The dialog leaves for the map once the global lapaTime has passed; an unset value
            // reads as 0 and counts as passed.
            if (HCLib.getGlobalProperty("lapaTime", 0L) < System.currentTimeMillis()) {
                this.toMap();
            }
        }
    }

    /**
     * Stores up to count bears that are not running and have z 0, in slot order, through
     * toStoreBear, so each one is counted. A count of 0 or less never reaches zero in the loop, so
     * it stores every such bear.
     */
    public void ubratMedvedi(int count) {
        for (int length = this.objMed.length, i = 0; i < length; ++i) {
            if (this.objMed[i] != null && !this.objMed[i].isDelete() && this.objMed[i] instanceof medved && !((medved)this.objMed[i]).isBearRun && ((medved)this.objMed[i]).z == 0) {
                this.toStoreBear(this.objMed[i].id);
                if (--count == 0) {
                    break;
                }
            }
        }
    }

    /**
     * Start screen: a panel built from iBackShopDial, the level goal in points and the time limit
     * in seconds, tiles for the three items and the upgrade, then the start, bank, ad and
     * drawDisableADSbutton buttons with codes 2004 to 2007.
     */
    private void drawInfoStartMedved(final Graphics graphics) {
        final String property = StringManager.getProperty("AT189");
        final int width = game.iBackShopDial.getWidth();
        // The top part has 60-pixel end pieces at x 245 and 975, with 20-pixel middle pieces every
        // 15 pixels between them.
        graphics.drawRegion(game.iBackShopDial, 0, 0, 60, 360, 0, 245, 210, 0);
        graphics.drawRegion(game.iBackShopDial, width - 60, 0, 60, 360, 0, 975, 210, 0);
        for (int i = 295; i < 970; i += 15) {
            graphics.drawRegion(game.iBackShopDial, 50, 0, 20, 360, 0, i, 210, 0);
        }
        // The bottom 60 rows of the image close the panel at y 530.
        final int bottomY = game.iBackShopDial.getHeight() - 60;
        graphics.drawRegion(game.iBackShopDial, 0, bottomY, 60, 60, 0, 245, 530, 0);
        graphics.drawRegion(game.iBackShopDial, width - 60, bottomY, 60, 60, 0, 975, 530, 0);
        for (int j = 295; j < 970; j += 15) {
            graphics.drawRegion(game.iBackShopDial, 50, bottomY, 20, 60, 0, j, 530, 0);
        }
        Loader.drawAnimationScale(graphics, 36, 1, 640 - (dConst.CS_NUM_237 >> 1), 210 - dConst.CS_NUM_343);
        game.imgFnt[0].drawStringScale(graphics, property, 640, 198, 17);
        final String goalText = StringManager.getProperty("AT198") + " " + medvedSim.medvedi[medvedSim.medvedLevel][5] + " " + StringManager.getProperty("AT199");
        // The limit is stored in ms and shown in whole seconds, so 90000 shows as 90.
        final String timeText = StringManager.getProperty("AT200") + " " + medvedSim.medvedi[medvedSim.medvedLevel][2] / 1000 + " " + StringManager.getProperty("AT201");
        game.imgFnt[0].drawString(graphics, goalText, 443, 210 + dConst.CS_NUM_117, 17);
        game.imgFnt[0].drawString(graphics, timeText, 837, 210 + dConst.CS_NUM_117, 17);
        drawVesch(graphics, 0, StringManager.getProperty("AT180"), game.CP_LA_ve0kol, medvedSim.medvedi_v0[medvedSim.medvedLevel][2]);
        drawVesch(graphics, 1, StringManager.getProperty("AT181"), game.CP_LA_ve1kol, medvedSim.medvedi_v1[medvedSim.medvedLevel][2]);
        drawVesch(graphics, 2, StringManager.getProperty("AT182"), game.CP_LA_ve2kol, medvedSim.medvedi_v2[medvedSim.medvedLevel][2]);
        // The upgrade tile shows urKlet as its count; from level 3 the price is 0, which hides its
        // buy button.
        drawVesch(graphics, 3, StringManager.getProperty("T42"), medvedSim.urKlet, (medvedSim.urKlet >= 3) ? 0 : game.shopUpgrade[8][medvedSim.urKlet]);
        int pressed;
        if (game.touch_flash == 2004) {
            pressed = 1;
        } else {
            pressed = 0;
        }
        Loader.drawAnimationScale(graphics, 37, 7 + pressed, medvedSim.RectsPosForStartButt[4][0], medvedSim.RectsPosForStartButt[4][1]);
        game.imgFnt[1].drawStringScale(graphics, StringManager.getProperty("AT187"), 640, dConst.CS_NUM_205 + medvedSim.RectsPosForStartButt[4][1], 17);
        bankUtils.drawBankIcon(graphics, medvedSim.RectsPosForStartButt[5][0], medvedSim.RectsPosForStartButt[5][1], game.touch_flash == 2005, this.isFlashP);
        // The ad button uses the Im_redButton_ image when seroeRV(1, 8) is true, the pressed image
        // when touch_flash is 2006, and the plain one otherwise.
        if (game.fyber.seroeRV(1, 8)) {
            graphics.drawRegionWithScale(game.Img[hdG.Im_redButton_[0]], hdG.Im_redButton_[1], hdG.Im_redButton_[2], hdG.Im_redButton_[3], hdG.Im_redButton_[4], 0, medvedSim.RectsPosForStartButt[6][0], medvedSim.RectsPosForStartButt[6][1], 20, 1.5f, 1.5f);
        } else if (game.touch_flash == 2006) {
            graphics.drawRegionWithScale(game.Img[hdG.Im_redButton2[0]], hdG.Im_redButton2[1], hdG.Im_redButton2[2], hdG.Im_redButton2[3], hdG.Im_redButton2[4], 0, medvedSim.RectsPosForStartButt[6][0], medvedSim.RectsPosForStartButt[6][1], 20, 1.5f, 1.5f);
        } else {
            graphics.drawRegionWithScale(game.Img[hdG.Im_redButton[0]], hdG.Im_redButton[1], hdG.Im_redButton[2], hdG.Im_redButton[3], hdG.Im_redButton[4], 0, medvedSim.RectsPosForStartButt[6][0], medvedSim.RectsPosForStartButt[6][1], 20, 1.5f, 1.5f);
        }
        graphics.drawRegionWithScale(game.Img[2], 0, 343, 28, 28, 0, medvedSim.RectsPosForStartButt[6][0] + 3, medvedSim.RectsPosForStartButt[6][1] + 8, 0, 1.5f, 1.5f);
        game.imgFnt[1].drawStringScale(graphics, fyberSP.getRvSum() + " " + StringManager.getProperty("FREE2"), medvedSim.RectsPosForStartButt[6][0] + (medvedSim.RectsPosForStartButt[6][2] >> 1) + 15, medvedSim.RectsPosForStartButt[6][1] + dConst.CS_NUM_165 + 8, 17);
        game.drawDisableADSbutton(graphics, game.touch_flash == 2007, medvedSim.RectsPosForStartButt[7][0], medvedSim.RectsPosForStartButt[7][1]);
    }

    /**
     * Draws one tile at RectsPosForStart[index]: frame, owned count badge, name, an icon by index,
     * and a buy button when the price is above 0.
     */
    private static void drawVesch(final Graphics graphics, final int index, final String s, final int count, final int price) {
        final int x = medvedSim.RectsPosForStart[index][0];
        final int y = medvedSim.RectsPosForStart[index][1];
        graphics.drawRegion(game.Img[2], 2, 376, 74, 125, 0, x, y, 0);
        graphics.drawRegion(game.Img[2], 124, 376, 118, 125, 0, x + 34, y, 0);
        graphics.drawRegion(game.Img[2], 246, 382, 108, 42, 0, x, y + 110, 0);
        graphics.drawRegion(game.Img[2], 366, 382, 74, 42, 0, x + 78, y + 110, 0);
        graphics.drawRegion(game.Img[2], 246, 382, 108, 42, 0, x, y + 130, 0);
        graphics.drawRegion(game.Img[2], 366, 382, 74, 42, 0, x + 78, y + 130, 0);
        graphics.drawRegion(game.Img[2], 68, 343, 28, 28, 0, x - 4, y - 4, 0);
        game.imgFnt[0].drawString(graphics, "" + count, x + 10, y - 2, 17);
        game.imgFnt[0].drawString(graphics, s, x + 86, y + 3, 17);
        switch (index) {
            case 0: {
                GetResource.drawImage(graphics, game.Img[hdG.Im_ve0[0]], hdG.Im_ve0[1], hdG.Im_ve0[2], hdG.Im_ve0[3], hdG.Im_ve0[4], x + 76 - hdG.Im_ve0[3] / 2, y + 40);
                GetResource.drawImage(graphics, game.Img[hdG.Im_mx2[0]], hdG.Im_mx2[1], hdG.Im_mx2[2], hdG.Im_mx2[3], hdG.Im_mx2[4], x + 143 - hdG.Im_mx2[3], y + 154 - hdG.Im_mx2[4]);
                break;
            }
            case 1: {
                GetResource.drawImage(graphics, game.Img[hdG.Im_ve1[0]], hdG.Im_ve1[1], hdG.Im_ve1[2], hdG.Im_ve1[3], hdG.Im_ve1[4], x + 76 - hdG.Im_ve1[3] / 2, y + 40);
                GetResource.drawImage(graphics, game.Img[hdG.Im_x4[0]], hdG.Im_x4[1], hdG.Im_x4[2], hdG.Im_x4[3], hdG.Im_x4[4], x + 143 - hdG.Im_x4[3], y + 154 - hdG.Im_x4[4]);
                break;
            }
            case 2: {
                GetResource.drawImage(graphics, game.Img[hdG.Im_ve2[0]], hdG.Im_ve2[1], hdG.Im_ve2[2], hdG.Im_ve2[3], hdG.Im_ve2[4], x + 76 - hdG.Im_ve2[3] / 2 - 8, y + 35);
                GetResource.drawImage(graphics, game.Img[hdG.Im_x8[0]], hdG.Im_x8[1], hdG.Im_x8[2], hdG.Im_x8[3], hdG.Im_x8[4], x + 143 - hdG.Im_x8[3], y + 154 - hdG.Im_x8[4]);
                break;
            }
            case 3: {
                Loader.drawAnimation(graphics, 40, medvedSim.urKlet, x + 38, y + 45);
                if (price > 0) {
                    GetResource.drawImage(graphics, game.Img[hdG.Im_str[0]], hdG.Im_str[1], hdG.Im_str[2], hdG.Im_str[3], hdG.Im_str[4], x + 143 - hdG.Im_str[3] - 10, y + 150 - hdG.Im_str[4] - 10);
                }
                break;
            }
        }
        if (price > 0) {
            drawVeschKnop(graphics, index, price);
        }
    }

    /**
     * Buy button under a tile. The free offer, or enough money, gives the normal button, which
     * looks pressed when touch_flash is 2000 plus the index; otherwise the red button is drawn.
     * The label reads FREE! for the offer and shows the price otherwise.
     */
    private static void drawVeschKnop(final Graphics graphics, final int index, final int price) {
        int free;
        if (medvedSim.needFREEve && index == medvedSim.FREEve) {
            free = 1;
        } else {
            free = 0;
        }
        final int x = medvedSim.RectsPosForStartButt[index][0];
        final int y = medvedSim.RectsPosForStartButt[index][1];
        if (free != 0 || xvatitFor(price)) {
            if (game.touch_flash == index + 2000) {
                graphics.drawRegion(game.Img[2], 800, 274, 58, 32, 0, x, y, 0);
                graphics.drawRegion(game.Img[2], 815, 274, 62, 32, 0, x + 48, y, 0);
            } else {
                graphics.drawRegion(game.Img[2], 714, 274, 61, 32, 0, x, y, 0);
                graphics.drawRegion(game.Img[2], 735, 274, 56, 32, 0, x + 57, y, 0);
            }
            if (free != 0) {
                graphics.drawRegionWithScale(game.Img[hdG.iXlop[0]], hdG.iXlop[1], hdG.iXlop[2], hdG.iXlop[3], hdG.iXlop[4], 0, x + 3, y + 2, 0, 0.5f, 0.5f);
            } else {
                graphics.drawRegion(game.Img[2], 0, 343, 28, 28, 0, x + 3, y + 2, 0);
            }
        } else if (game.touch_flash == index + 2000) {
            GetResource.drawImage(graphics, game.Img[hdG.Im_RedButtonPressed[0]], hdG.Im_RedButtonPressed[1], hdG.Im_RedButtonPressed[2], hdG.Im_RedButtonPressed[3], hdG.Im_RedButtonPressed[4], x, y);
            graphics.drawRegion(game.Img[2], 34, 343, 28, 28, 0, x + 3, y + 2, 0);
        } else {
            graphics.drawRegion(game.Img[2], 837, 222, 69, 32, 0, x, y, 0);
            graphics.drawRegion(game.Img[2], 34, 343, 28, 28, 0, x + 3, y + 2, 0);
            graphics.drawRegion(game.Img[2], 882, 222, 54, 32, 0, x + 56, y, 0);
        }
        if (free != 0) {
            game.imgFnt[1].drawString(graphics, "FREE!", x + 62, y + 5, 17);
        } else {
            game.imgFnt[1].drawString(graphics, "" + price, x + 55, y + 5, 17);
        }
    }

    /**
     * True only when the price is below the sum of both money pools: price 100 with 60 + 40 gives
     * false, and with 60 + 41 gives true.
     */
    public static boolean xvatitFor(final int n) {
        return n < game.moneyGame + game.moneyGameProf;
    }

    /**
     * Takes the price from moneyGame first and any remainder from moneyGameProf, saving the
     * profile only in that second case. Example: moneyGame 30 and price 50 leave moneyGame at 0
     * and take 20 from moneyGameProf. Funds are not checked here; every caller in this class tests
     * xvatitFor first.
     */
    public static void kupit(final int n) {
        game.sound(3, false);
        if (game.moneyGame >= n) {
            game.moneyGame -= n;
        } else {
            game.moneyGameProf -= n - game.moneyGame;
            game.moneyGame = 0;
            game.saveProfile();
        }
        game.save();
    }

    /**
     * Acts on the button code in game.touch_flash, numbered as clickMenu returns them, for the
     * current state, and returns true when the state takes input. It resets touch_flash to -1
     * except for an unmatched code on the lock screen.
     */
    public boolean releasedCalc() {
        switch (medvedSim.state) {
            case 3: {
                final int button = game.touch_flash - 2000;
                // The free offer is checked before buying, so the free button never charges. It
                // shows ad 8 when ready and records the item in fyberSP.freeVe, or else sets the
                // game.proSponVideo fields.
                if (medvedSim.needFREEve && medvedSim.FREEve == button) {
                    if (game.fyber.UnityAdsIsReady(8)) {
                        fyberSP.freeVe = button;
                        game.fyber.UnityAdsShow(8);
                    } else {
                        game.proSponVideo = true;
                        game.stepProSponVideo = 40;
                        game.typeProSponVideo = 1;
                    }
                    game.touch_flash = -1;
                    return true;
                }
                switch (button) {
                    case 0: {
                        // Each item button buys one when affordable, adds it to the profile and
                        // reports the purchase; otherwise it opens the bank in state 6, paused.
                        if (xvatitFor(medvedSim.medvedi_v0[medvedSim.medvedLevel][2])) {
                            kupit(medvedSim.medvedi_v0[medvedSim.medvedLevel][2]);
                            ++game.CP_LA_ve0kol;
                            game.saveProfile();
                            toAmpl(0, 0);
                            break;
                        }
                        medvedSim.state = 6;
                        bankUtils.init();
                        this.pause(true);
                        break;
                    }
                    case 1: {
                        if (xvatitFor(medvedSim.medvedi_v1[medvedSim.medvedLevel][2])) {
                            kupit(medvedSim.medvedi_v1[medvedSim.medvedLevel][2]);
                            ++game.CP_LA_ve1kol;
                            game.saveProfile();
                            toAmpl(1, 0);
                            break;
                        }
                        medvedSim.state = 6;
                        bankUtils.init();
                        this.pause(true);
                        break;
                    }
                    case 2: {
                        if (xvatitFor(medvedSim.medvedi_v2[medvedSim.medvedLevel][2])) {
                            kupit(medvedSim.medvedi_v2[medvedSim.medvedLevel][2]);
                            ++game.CP_LA_ve2kol;
                            game.saveProfile();
                            toAmpl(2, 0);
                            break;
                        }
                        medvedSim.state = 6;
                        bankUtils.init();
                        this.pause(true);
                        break;
                    }
                    case 3: {
                        // Buys the next upgrade level, stored at once as LAurKlet; at level 3 the
                        // button does nothing.
                        if (medvedSim.urKlet < 3) {
                            if (xvatitFor(game.shopUpgrade[8][medvedSim.urKlet])) {
                                kupit(game.shopUpgrade[8][medvedSim.urKlet]);
                                HCLib.setGlobalProperty("LAurKlet", ++medvedSim.urKlet);
                                HCLib.saveGlobalProperties();
                                toAmpl(3, medvedSim.urKlet);
                                break;
                            }
                            medvedSim.state = 6;
                            bankUtils.init();
                            this.pause(true);
                        }
                        break;
                    }
                    case 4: {
                        this.startGame();
                        break;
                    }
                    case 5: {
                        medvedSim.state = 6;
                        bankUtils.init();
                        this.pause(true);
                        break;
                    }
                    case 6: {
                        if (game.fyber.UnityAdsIsReady(1)) {
                            game.fyber.UnityAdsShow(1);
                            break;
                        }
                        game.proSponVideo = true;
                        game.stepProSponVideo = 40;
                        game.typeProSponVideo = 1;
                        break;
                    }
                    case 7: {
                        // Code 2007 leaves the start screen for the level dialog.
                        medvedSim.state = 10;
                        break;
                    }
                }
                game.touch_flash = -1;
                return true;
            }
            case 4: {
                if (game.touch_flash == 4000) {
                    this.zabratWin();
                }
                game.touch_flash = -1;
                return true;
            }
            case 5: {
                if (game.touch_flash == 4000) {
                    this.zabratLoose();
                }
                game.touch_flash = -1;
                return true;
            }
            case 6:
            case 11: {
                // the bank returns to the start screen or to the level dialog
                medvedSim.backState = (medvedSim.state == 6) ? 3 : 10;
                bankUtils.processButt();
                game.touch_flash = -1;
                return true;
            }
            case 2: {
                final int button = game.touch_flash - 1000;
                // While help is open only its close button, code 1003, acts, and other codes are
                // discarded.
                if (medvedSim.helpFlag) {
                    if (button == 3) {
                        medvedSim.helpFlag = false;
                    }
                    game.touch_flash = -1;
                    return true;
                }
                switch (button) {
                    case 0: {
                        game.sound(game.soundGame + 4, true);
                        medvedSim.state = 1;
                        this.pause(false);
                        break;
                    }
                    case 1: {
                        medvedSim.helpFlag = true;
                        break;
                    }
                    case 2: {
                        this.toMap = true;
                        // Leaving from the pause menu counts as a level toward the cooldown.
                        addLevelCnt();
                        saveEventStat();
                        break;
                    }
                }
                game.touch_flash = -1;
                return true;
            }
            case 12: {
                // Both lock screen buttons go back to backState; 4001 also calls game.buyShops(10,
                // false) when androidMarket exists.
                if (game.touch_flash == 4001) {
                    game.touch_flash = -1;
                    medvedSim.state = medvedSim.backState;
                    if (game.androidMarket != null) {
                        game.buyShops(10, false);
                    }
                }
                if (game.touch_flash == 4000) {
                    game.touch_flash = -1;
                    medvedSim.state = medvedSim.backState;
                }
                return true;
            }
            case 10: {
                final int button = game.touch_flash - 5000;
                if (medvedSim.helpFlag) {
                    if (button == 1) {
                        medvedSim.helpFlag = false;
                    }
                    game.touch_flash = -1;
                    return true;
                }
                if (medvedSim.lapaObed) {
                    // In the cooldown box, 200 just closes it, while 201 pays medvedi[level][9] to
                    // reset the three-level counter, or opens the bank in state 11 when the price
                    // is unaffordable.
                    if (game.touch_flash == 200) {
                        medvedSim.lapaObed = false;
                    } else if (game.touch_flash == 201) {
                        medvedSim.lapaObed = false;
                        if (xvatitFor(medvedSim.medvedi[medvedSim.medvedLevel][9])) {
                            kupit(medvedSim.medvedi[medvedSim.medvedLevel][9]);
                            toAmpl(4, 0);
                            medvedSim.level3cnt = 0;
                            medvedSim.level3TM = 0L;
                            saveEventStat();
                        } else {
                            medvedSim.state = 11;
                            bankUtils.init();
                            this.pause(true);
                        }
                    }
                    game.touch_flash = -1;
                    return true;
                }
                switch (button) {
                    case 0: {
                        // Sets the flag on the instance held by gameMIDlet.Game.MedvedSim.
                        gameMIDlet.Game.MedvedSim.toMap();
                        break;
                    }
                    case 1: {
                        medvedSim.helpFlag = true;
                        break;
                    }
                    case 2: {
                        if (game.gpgs != null) {
                            game.gpgs.showLeaderboard(0);
                        }
                        break;
                    }
                    case 3: {
                        // Continue goes to the map once lapaTime has passed, to the cooldown box
                        // after three levels, and otherwise to the next level's start screen.
                        if (HCLib.getGlobalProperty("lapaTime", 0L) < System.currentTimeMillis()) {
                            this.toMap();
                        } else if (medvedSim.level3cnt >= 3) {
                            medvedSim.lapaObed = true;
                        } else {
                            this.nextLev();
                        }
                        break;
                    }
                    case 4: {
                        medvedSim.state = 11;
                        bankUtils.init();
                        this.pause(true);
                        break;
                    }
                    case 5: {
                        if (game.fyber.UnityAdsIsReady(1)) {
                            game.fyber.UnityAdsShow(1);
                        } else {
                            game.proSponVideo = true;
                            game.stepProSponVideo = 40;
                            game.typeProSponVideo = 1;
                        }
                        break;
                    }
                }
                game.touch_flash = -1;
                return true;
            }
            default: {
                game.touch_flash = -1;
                // Other states report the release as not handled.
                return false;
            }
        }
    }

    /**
     * Help panel: darkening, a panel from iBackShopDial between x 340 and 940, the help image, and
     * a close button with code 1003.
     */
    private void drawHelp(final Graphics graphics) {
        game.drawZatemnen(graphics);
        final String property = StringManager.getProperty("AT185");
        final int width = game.iBackShopDial.getWidth();
        graphics.drawRegion(game.iBackShopDial, 0, 0, 60, 340, 0, 340, 210, 0);
        graphics.drawRegion(game.iBackShopDial, width - 60, 0, 60, 340, 0, 880, 210, 0);
        for (int i = 390; i < 875; i += 15) {
            graphics.drawRegion(game.iBackShopDial, 50, 0, 20, 340, 0, i, 210, 0);
        }
        final int bottomY = game.iBackShopDial.getHeight() - 60;
        graphics.drawRegion(game.iBackShopDial, 0, bottomY, 60, 60, 0, 340, 510, 0);
        graphics.drawRegion(game.iBackShopDial, width - 60, bottomY, 60, 60, 0, 880, 510, 0);
        for (int j = 390; j < 875; j += 15) {
            graphics.drawRegion(game.iBackShopDial, 50, bottomY, 20, 60, 0, j, 510, 0);
        }
        Loader.drawAnimationScale(graphics, 36, 1, 640 - (dConst.CS_NUM_237 >> 1), 210 - dConst.CS_NUM_343);
        game.imgFnt[0].drawStringScale(graphics, property, 640, 198, 17);
        GetResource.drawImage(graphics, game.Img[hdG.Im_help_collage[0]], hdG.Im_help_collage[1], hdG.Im_help_collage[2], hdG.Im_help_collage[3], hdG.Im_help_collage[4], 640 - hdG.Im_help_collage[3] / 2, 270);
        int pressed;
        if (game.touch_flash == 1003) {
            pressed = 1;
        } else {
            pressed = 0;
        }
        Loader.drawAnimationScale(graphics, 37, 7 + pressed, medvedSim.RectsPosForStartButt[4][0], medvedSim.RectsPosForStartButt[4][1]);
        game.imgFnt[1].drawStringScale(graphics, StringManager.getProperty("AT186"), 640, dConst.CS_NUM_205 + medvedSim.RectsPosForStartButt[4][1], 17);
    }

    /**
     * Pays out a win: every prize row is credited, effects and objects other than slot 0 are
     * cleared, the fill animation and its bounds are set up, the level score is added to the
     * stored record, the level advances and the per-level counters reset. Then it shows the level
     * dialog, going through the lock screen first when game.needADMOB is set.
     */
    public void zabratWin() {
        for (int i = 0; i < this.endGameRects.length; ++i) {
            switch (this.endGameRects[i][0]) {
                case 0: {
                    game.moneyGameProf += this.endGameRects[i][1];
                    break;
                }
                case 1: {
                    game.CP_LA_ve0kol += this.endGameRects[i][1];
                    break;
                }
                case 2: {
                    game.CP_LA_ve1kol += this.endGameRects[i][1];
                    break;
                }
                case 3: {
                    game.CP_LA_ve2kol += this.endGameRects[i][1];
                    break;
                }
                case 4: {
                    game.CP_boosterTime += this.endGameRects[i][1];
                    break;
                }
                case 5: {
                    game.CP_cardAnimal += this.endGameRects[i][1];
                    break;
                }
            }
        }
        game.saveProfile();
        // Clears all 100 effect slots and object slots 1 to 99, so slot 0 keeps the newVesch.
        for (int j = 0; j < 100; ++j) {
            this.anim[j] = null;
        }
        for (int k = 1; k < 100; ++k) {
            this.objMed[k] = null;
        }
        medvedSim.helpFlag = false;
        medvedSim.lapaObed = false;
        final int oldOch = medvedSim.vsegoOch;
        medvedSim.promOch = oldOch;
        medvedSim.boomSuccsses = -1;
        medvedSim.vsegoOch = medvedSim.vsegoMedvedPoimali * medvedSim.medvedi[medvedSim.medvedLevel][4] + oldOch;
        // The bar fills in about 20 ticks at 10 or more points per tick. A gain of 60 gives 3,
        // raised to 10, for 6 ticks; a gain of 1000 gives 50, for 20 ticks.
        medvedSim.stepWinAnim = (medvedSim.vsegoOch - oldOch) / 20;
        if (medvedSim.stepWinAnim < 10) {
            medvedSim.stepWinAnim = 10;
        }

        // thresholds crossed while the score bar fills up
        final int startInterval = getIntervalN(oldOch);
        medvedSim.NeedBoom = getIntervalN(medvedSim.vsegoOch) - startInterval;
        medvedSim.CurrBoom = 0;
        if (medvedSim.NeedBoom > 0) {
            medvedSim.BoomBounds = new int[medvedSim.NeedBoom];
            // Bound b is the upper edge of interval startInterval + b: a listed threshold while
            // inside the list, and past it the matching multiple of the last threshold. Example:
            // thresholds 100, 300, 600 and a gain from 250 to 1300 cross intervals 2 and 3, giving
            // bounds 600 and 600 × (3 − 1) = 1200.
            for (int b = 0; b < medvedSim.NeedBoom; ++b) {
                final int interval = startInterval + b;
                if (interval < medvedSim.medvedi_spec_prizesCNT) {
                    medvedSim.BoomBounds[b] = medvedSim.medvedi_spec_prizes[interval][0];
                } else {
                    medvedSim.BoomBounds[b] = medvedSim.medvedi_spec_prizes[medvedSim.medvedi_spec_prizesCNT - 1][0] * (interval - (medvedSim.medvedi_spec_prizesCNT - 2));
                }
            }
        }

        // GPGS_RECORD is a running total of points from won levels, sent as the score when signed
        // in.
        final int record = HCLib.getGlobalProperty("GPGS_RECORD", 0) + medvedSim.vsegoMedvedPoimali * medvedSim.medvedi[medvedSim.medvedLevel][4];
        HCLib.setGlobalProperty("GPGS_RECORD", record);
        HCLib.saveGlobalProperties();
        toAmpl(7, 1);
        if (game.gpgs != null && game.gpgs.isSignedIn()) {
            game.gpgs.sendScores(0, record);
        }
        medvedSim.medvedLevelForStat++;
        ++medvedSim.medvedLevel;
        medvedSim.vsegoMedvedPoimali = 0;
        medvedSim.vsegoMedvedUpal = 0;
        this.oldTime = 0L;
        this.currentTime = 0L;
        medvedSim.bilMedved = 0L;
        // Past the last row the index stays there, so the last level repeats.
        if (medvedSim.medvedLevel >= medvedSim.medvedKol) {
            medvedSim.medvedLevel = medvedSim.medvedKol - 1;
        }
        addLevelCnt();
        saveEventStat();
        // With needADMOB the lock screen comes first and returns to state 9 through backState.
        if (game.needADMOB) {
            medvedSim.backState = 9;
            startLockScreen();
        } else {
            medvedSim.state = 9;
        }
    }

    /**
     * Pays out a loss: adds the single result row to CP_LA_ve0kol, reports the loss, counts the
     * level toward the cooldown, clears effects and objects other than slot 0, and opens the level
     * dialog at rest in state 10, through the lock screen with needADMOB. The level index and
     * score stay; nextLev resets the per-level counters.
     */
    public void zabratLoose() {
        game.CP_LA_ve0kol += this.endGameRects[0][1];
        game.saveProfile();
        toAmpl(7, 0);
        addLevelCnt();
        saveEventStat();
        for (int i = 0; i < 100; ++i) {
            this.anim[i] = null;
        }
        for (int j = 1; j < 100; ++j) {
            this.objMed[j] = null;
        }
        medvedSim.helpFlag = false;
        medvedSim.lapaObed = false;
        if (game.needADMOB) {
            medvedSim.backState = 10;
            startLockScreen();
        } else {
            medvedSim.state = 10;
        }
    }

    /**
     * Only raises the public toMap flag.
     */
    public void toMap() {
        this.toMap = true;
    }

    /**
     * Resets the per-level counters, times and item cooldowns, takes the spawn interval of the
     * current level, moves the free offer, and returns to the start screen, paused. Effects and
     * objects are cleared in zabratWin and zabratLoose, not here.
     */
    public void nextLev() {
        this.oldTime = 0L;
        this.currentTime = 0L;
        medvedSim.bilMedved = 0L;
        medvedSim.vsegoMedvedPoimali = 0;
        medvedSim.vsegoMedvedUpal = 0;
        this.endGameRects = null;
        medvedSim.ve0TM = 0L;
        medvedSim.ve1TM = 0L;
        medvedSim.ve2TM = 0L;
        for (int i = 0; i < this.bearTime.length; ++i) {
            this.bearTime[i][0] = medvedSim.medvedi[medvedSim.medvedLevel][1];
        }
        ininFREEve();
        medvedSim.state = 3;
        this.isSoundAward = false;
        this.toMap = false;
        this.clickX = -1;
        this.clickY = -1;
        this.isFlash = 0;
        this.isFlashP = 0;
        this.pause(true);
    }

    /**
     * Reads the tables from s5/medved/medved.dat as big-endian ints: the level count, then 9 ints
     * per level for medvedi columns 1 to 9, 2 ints per level for each of the three item tables, 8
     * prize ints per level, and last the special prize count with 3 ints each. Any exception,
     * including a count above the 50 level rows or 20 special rows, leaves enabled false and the
     * tables partly filled.
     */
    public static void loadProMedved() {
        DataInputStream dataInputStream;
        try {
            dataInputStream = new DataInputStream(GetResource.getResourceAsStream("s5/medved/medved.dat"));
            medvedSim.medvedKol = dataInputStream.readInt();
            for (int i = 0; i < medvedSim.medvedKol; ++i) {
                medvedSim.medvedi[i][0] = i + 1;
                for (int j = 1; j < 10; ++j) {
                    medvedSim.medvedi[i][j] = dataInputStream.readInt();
                }
            }
            for (int i = 0; i < medvedSim.medvedKol; ++i) {
                medvedSim.medvedi_v0[i][0] = i + 1;
                medvedSim.medvedi_v0[i][1] = dataInputStream.readInt();
                medvedSim.medvedi_v0[i][2] = dataInputStream.readInt();
            }
            for (int i = 0; i < medvedSim.medvedKol; ++i) {
                medvedSim.medvedi_v1[i][0] = i + 1;
                medvedSim.medvedi_v1[i][1] = dataInputStream.readInt();
                medvedSim.medvedi_v1[i][2] = dataInputStream.readInt();
            }
            for (int i = 0; i < medvedSim.medvedKol; ++i) {
                medvedSim.medvedi_v2[i][0] = i + 1;
                medvedSim.medvedi_v2[i][1] = dataInputStream.readInt();
                medvedSim.medvedi_v2[i][2] = dataInputStream.readInt();
            }
            for (int i = 0; i < medvedSim.medvedKol; ++i) {
                medvedSim.medvedi_prizes[i][0] = i + 1;
                for (int j = 1; j < 9; ++j) {
                    medvedSim.medvedi_prizes[i][j] = dataInputStream.readInt();
                }
            }
            // Zeroes all 20 special rows first, so rows past the new count read as the zero end
            // mark that statCurrent stops at.
            for (int i = 0; i < 20; ++i) {
                for (int j = 0; j < 3; ++j) {
                    medvedSim.medvedi_spec_prizes[i][j] = 0;
                }
            }
            medvedSim.medvedi_spec_prizesCNT = dataInputStream.readInt();
            for (int i = 0; i < medvedSim.medvedi_spec_prizesCNT; ++i) {
                medvedSim.medvedi_spec_prizes[i][0] = dataInputStream.readInt();
                medvedSim.medvedi_spec_prizes[i][1] = dataInputStream.readInt();
                medvedSim.medvedi_spec_prizes[i][2] = dataInputStream.readInt();
            }
            dataInputStream.close();
        } catch (Exception ex) {
            medvedSim.enabled = false;
            return;
        }
        medvedSim.enabled = true;
    }

    /**
     * Resets the stored progress in memory only; closeEvent follows it with saveEventStat.
     */
    public static void clearEventStat() {
        medvedSim.vsegoOch = 0;
        medvedSim.urKlet = 0;
        medvedSim.level3cnt = 0;
        medvedSim.medvedLevel = 0;
        medvedSim.medvedLevelForStat = 0;
        medvedSim.ve0TM = 0L;
        medvedSim.ve1TM = 0L;
        medvedSim.ve2TM = 0L;
        medvedSim.level3TM = 0L;
    }

    /**
     * Writes the progress fields to HCLib global properties and saves them; the item cooldown
     * times are not among them.
     */
    public static void saveEventStat() {
        HCLib.setGlobalProperty("LAvsegoOch", medvedSim.vsegoOch);
        HCLib.setGlobalProperty("LAurKlet", medvedSim.urKlet);
        HCLib.setGlobalProperty("LAmedvedLevel", medvedSim.medvedLevel);
        HCLib.setGlobalProperty("LAmedvedLST", medvedSim.medvedLevelForStat);
        HCLib.setGlobalProperty("LAlevel3cnt", medvedSim.level3cnt);
        HCLib.setGlobalProperty("LAlevel3TM", medvedSim.level3TM);
        HCLib.saveGlobalProperties();
    }

    /**
     * Restores the same fields under the same keys, with 0 for any that are missing.
     */
    public static void loadEventStat() {
        medvedSim.medvedLevel = HCLib.getGlobalProperty("LAmedvedLevel", 0);
        medvedSim.medvedLevelForStat = HCLib.getGlobalProperty("LAmedvedLST", 0);
        medvedSim.vsegoOch = HCLib.getGlobalProperty("LAvsegoOch", 0);
        medvedSim.urKlet = HCLib.getGlobalProperty("LAurKlet", 0);
        medvedSim.level3cnt = HCLib.getGlobalProperty("LAlevel3cnt", 0);
        medvedSim.level3TM = HCLib.getGlobalProperty("LAlevel3TM", 0L);
    }

    /**
     * Counts a level. Only the third starts the cooldown, bear_event_cooldown seconds from now
     * (300 by default, giving now + 300000 ms); higher counts do not restart it.
     */
    public static void addLevelCnt() {
        if (++medvedSim.level3cnt == 3) {
            medvedSim.level3TM = System.currentTimeMillis() + HCLib.getGlobalProperty("bear_event_cooldown", 300) * 1000;
        }
    }

    /**
     * Ends the event: owned items are refunded at level 0 prices into moneyGameProf, lapaState and
     * lapaTime are cleared, progress is reset and saved, and left panel button 0 is removed.
     */
    public static void closeEvent() {
        // unused items are converted back into money
        final int refund = game.CP_LA_ve0kol * medvedSim.medvedi_v0[0][2] + game.CP_LA_ve1kol * medvedSim.medvedi_v1[0][2] + game.CP_LA_ve2kol * medvedSim.medvedi_v2[0][2];
        // Example: 2 of item 0 at price 50 and 1 of item 1 at 80 refund 180.
        game.moneyGameProf += refund;
        game.saveProfile();
        leftPanel.lapaState = 0;
        HCLib.setGlobalProperty("lapaState", leftPanel.lapaState);
        HCLib.setGlobalProperty("lapaTime", 0L);
        clearEventStat();
        saveEventStat();
        leftPanel.delKnop(0);
    }

    /**
     * Starts the end effects: 14 random bursts of kinds 6 to 8, placed in 10-pixel steps on either
     * side of the screen centre (640, 376), with delays 0, 2, …, 26 frames so they appear one
     * after another. It then enters the given state with 25 ticks before the result screen.
     */
    private void toAnimState(final int state) {
        int delay = 0;
        for (int k = 1; k < 15; ++k) {
            // A kind value of 0 gives burst kind 6, 1 gives 7, and anything else gives 8.
            final int kind = game.getRandom(3);
            final int signX = game.getRandom(2);
            final int signY = game.getRandom(2);
            final int offsetX = game.getRandom(25) + 5;
            final int offsetY = game.getRandom(7) + 3;
            int x;
            if (signX == 0) {
                x = 640 + offsetX * 10;
            } else {
                x = 640 - offsetX * 10;
            }
            int y;
            if (signY == 0) {
                y = 376 + offsetY * 10;
            } else {
                y = 376 - offsetY * 10;
            }
            if (kind == 0) {
                this.addAnimation(new int[]{6, x, y, delay});
            } else if (kind == 1) {
                this.addAnimation(new int[]{7, x, y, delay});
            } else {
                this.addAnimation(new int[]{8, x, y, delay});
            }
            delay += 2;
        }
        medvedSim.state = state;
        medvedSim.ticsForEndAnim = 25;
    }

    /**
     * Sends an analytics event by code: 0 to 2 item purchases, 3 an upgrade with its new level, 4
     * the cooldown payment, 5 a name built around value, 6 level start, and 7 level end, where
     * value 1 means a win. Every event carries level_num = medvedLevelForStat + 1, both in a
     * key=value; string and in DTDCustomEventParameters.
     */
    public static void toAmpl(final int type, final int value) {
        String params = "level_num=" + (medvedSim.medvedLevelForStat + 1) + ";";
        final DTDCustomEventParameters dtdCustomEventParameters = new DTDCustomEventParameters();
        dtdCustomEventParameters.add("level_num", medvedSim.medvedLevelForStat + 1);
        if (type == 7) {
            if (value == 1) {
                params = params + "result=win;";
                dtdCustomEventParameters.add("result", "win");
            } else {
                params = params + "result=lose;";
                dtdCustomEventParameters.add("result", "lose");
            }
        }
        // Exceptions while sending are caught and ignored, so analytics never interrupts the game.
        try {
            String eventName = "";
            switch (type) {
                case 0: {
                    eventName = "bear_buy_bonus_1";
                    break;
                }
                case 1: {
                    eventName = "bear_buy_bonus_2";
                    break;
                }
                case 2: {
                    eventName = "bear_buy_bonus_3";
                    break;
                }
                case 3: {
                    eventName = "bears_event_cell_" + value;
                    break;
                }
                case 4: {
                    eventName = "bears_event_renew";
                    break;
                }
                case 5: {
                    eventName = "bear_bundle_end_" + value + "_get";
                    break;
                }
                case 6: {
                    eventName = "bear_level_start";
                    break;
                }
                case 7: {
                    eventName = "bear_level_finish";
                    break;
                }
            }
            // Unknown codes leave the name empty and send nothing; every known name is longer than
            // 5 characters.
            if (eventName.length() > 5) {
                Application.SendAmplitudeEvent(eventName, params, 0);
                Application.SendD2DEvent(eventName, dtdCustomEventParameters);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Level dialog: panel, close button, the cumulative score bar for the current milestone
     * interval, the lapaTime countdown, buttons with codes 5002 and 5003, burst frames during the
     * fill animation, and the bank and ad buttons.
     */
    private void drawLapaDial(final Graphics graphics) {
        final String property = StringManager.getProperty("AT183");
        final int width = game.iBackShopDial.getWidth();
        graphics.drawRegion(game.iBackShopDial, 0, 0, 60, 320, 0, 385, 170, 0);
        graphics.drawRegion(game.iBackShopDial, width - 60, 0, 60, 320, 0, 835, 170, 0);
        for (int i = 435; i < 830; i += 15) {
            graphics.drawRegion(game.iBackShopDial, 50, 0, 20, 320, 0, i, 170, 0);
        }
        final int bottomY = game.iBackShopDial.getHeight() - 60;
        graphics.drawRegion(game.iBackShopDial, 0, bottomY, 60, 60, 0, 385, 450, 0);
        graphics.drawRegion(game.iBackShopDial, width - 60, bottomY, 60, 60, 0, 835, 450, 0);
        for (int j = 435; j < 830; j += 15) {
            graphics.drawRegion(game.iBackShopDial, 50, bottomY, 20, 60, 0, j, 450, 0);
        }
        graphics.drawRegionWithScale(game.Img[7], 170, 752, 58, 34, 0, 440, 170 - dConst.CS_NUM_343, 20, 1.5f, 1.5f);
        graphics.drawRegionWithScale(game.Img[7], 198, 752, 58, 34, 0, 753, 170 - dConst.CS_NUM_343, 20, 1.5f, 1.5f);
        for (int k = 520; k < 760; k += 60) {
            graphics.drawRegionWithScale(game.Img[7], 198, 752, 40, 34, 0, k, 170 - dConst.CS_NUM_343, 20, 1.5f, 1.5f);
        }
        game.imgFnt[0].drawStringScale(graphics, property, 640, 158, 17);
        game.drawDisableADSbutton(graphics, game.touch_flash == 5000, medvedSim.LapaDialRects[0][0], medvedSim.LapaDialRects[0][1]);
        // During the fill animation the bar follows promOch; afterwards it shows the stored total.
        final int score = medvedSim.state == 9 ? medvedSim.promOch : medvedSim.vsegoOch;

        // bounds of the current prize interval and the prize at its end
        int upper = medvedSim.medvedi_spec_prizes[0][0];
        int lower;
        int prizeType;
        // Uses the same intervals as getIntervalN. With thresholds 100, 300, 600: score 350 gives
        // 300 to 600 and the prize of row 2, score 1300 gives 1200 to 1800 with the last row's
        // prize, and score 50 gives 0 to 100.
        if (score < upper) {
            prizeType = medvedSim.medvedi_spec_prizes[0][1];
            lower = 0;
        } else if (score >= medvedSim.medvedi_spec_prizes[medvedSim.medvedi_spec_prizesCNT - 1][0]) {
            int multiplier = 1;
            while (true) {
                if (score >= medvedSim.medvedi_spec_prizes[medvedSim.medvedi_spec_prizesCNT - 1][0] * multiplier && score < medvedSim.medvedi_spec_prizes[medvedSim.medvedi_spec_prizesCNT - 1][0] * (multiplier + 1)) {
                    lower = medvedSim.medvedi_spec_prizes[medvedSim.medvedi_spec_prizesCNT - 1][0] * multiplier;
                    upper = medvedSim.medvedi_spec_prizes[medvedSim.medvedi_spec_prizesCNT - 1][0] * (multiplier + 1);
                    prizeType = medvedSim.medvedi_spec_prizes[medvedSim.medvedi_spec_prizesCNT - 1][1];
                    break;
                }
                ++multiplier;
            }
        } else {
            int j = 0;
            while (true) {
                if (j >= medvedSim.medvedi_spec_prizesCNT - 1) {
                    // Fallback when no pair matches: a range of 0 to 1 and prize type 0.
                    upper = 1;
                    lower = 0;
                    prizeType = 0;
                    break;
                }
                lower = medvedSim.medvedi_spec_prizes[j][0];
                if (score >= lower && score < medvedSim.medvedi_spec_prizes[j + 1][0]) {
                    upper = medvedSim.medvedi_spec_prizes[j + 1][0];
                    prizeType = medvedSim.medvedi_spec_prizes[j + 1][1];
                    break;
                }
                ++j;
            }
        }
        // The 510-pixel panel width minus the bar and both icons is split into 6 gaps: the help
        // icon sits 2 gaps from x 385, the bar 3 gaps plus the icon width, and the prize icon ends
        // 2 gaps before x 895.
        final int gap = (510 - hdG.Im_barEvent[3] - hdG.Im_help[3] - ((prizeType == 4) ? hdG.Im_t[3] : hdG.Im_k[3])) / 6;
        final int left = 385 + gap * 3;
        final int barX = left + hdG.Im_help[3];
        GetResource.drawImage(graphics, game.Img[hdG.Im_barEvent[0]], hdG.Im_barEvent[1], hdG.Im_barEvent[2], hdG.Im_barEvent[3], hdG.Im_barEvent[4], barX, 231);
        int fillWidth;
        if (score >= upper) {
            GetResource.drawImage(graphics, game.Img[hdG.Im_barEventFull[0]], hdG.Im_barEventFull[1], hdG.Im_barEventFull[2], hdG.Im_barEventFull[3], hdG.Im_barEventFull[4], barX, 231);
            fillWidth = 0;
        } else {
            // Example: score 350 between 300 and 600 with a 300-pixel bar fills 50 × 300 / 300 =
            // 50 pixels. At or above upper the full bar is drawn and the score label stays at the
            // bar start.
            fillWidth = (score - lower) * hdG.Im_barEventFull[3] / (upper - lower);
            if (fillWidth > 0) {
                graphics.drawRegion(game.Img[hdG.Im_barEventFull[0]], hdG.Im_barEventFull[1], hdG.Im_barEventFull[2], fillWidth, hdG.Im_barEventFull[4], 0, barX, 231, 20);
            }
        }
        final int iconOffset = gap * 2;
        GetResource.drawImage(graphics, game.Img[hdG.Im_help[0]], hdG.Im_help[1], hdG.Im_help[2], hdG.Im_help[3], hdG.Im_help[4], 385 + iconOffset, 250 - hdG.Im_help[4] / 2);
        // Only prize types 4 and 5 have an icon here.
        if (prizeType == 4) {
            GetResource.drawImage(graphics, game.Img[hdG.Im_t[0]], hdG.Im_t[1], hdG.Im_t[2], hdG.Im_t[3], hdG.Im_t[4], 895 - iconOffset - hdG.Im_t[3], 250 - hdG.Im_t[4] / 2);
        } else if (prizeType == 5) {
            GetResource.drawImage(graphics, game.Img[hdG.Im_k[0]], hdG.Im_k[1], hdG.Im_k[2], hdG.Im_k[3], hdG.Im_k[4], 895 - iconOffset - hdG.Im_k[3], 250 - hdG.Im_k[4] / 2);
        }
        final int textX = left + hdG.Im_help[3];
        game.imgFnt[0].drawString(graphics, "" + lower, textX, 272, 20);
        game.imgFnt[0].drawString(graphics, "" + upper, textX + hdG.Im_barEvent[3], 272, 24);
        game.imgFnt[0].drawString(graphics, "" + score, left + hdG.Im_help[3] + fillWidth, 205, 17);

        GetResource.drawImage(graphics, game.Img[hdG.panelIcons[0][0]], hdG.panelIcons[0][1], hdG.panelIcons[0][2], hdG.panelIcons[0][3], hdG.panelIcons[0][4], 640 - hdG.panelIcons[0][3] / 2, 285);
        final long lapaTime = HCLib.getGlobalProperty("lapaTime", 0L);
        // Shown only while more than 500 ms remain.
        if (lapaTime != 0L && lapaTime - System.currentTimeMillis() > 500L) {
            String time = game.getTime((lapaTime - System.currentTimeMillis()) / 1000L);
            final int timerX = 640 - game.imgFnt[4].stringWidth(time) * 2 / 2;
            // avoid jitter of the timer position
            if (Math.abs(timerX - leftPanel.xMapWinTimerPos) > 15) {
                // Only moves of more than 15 pixels are applied: a new x of 510 after 500 keeps
                // 500, while 520 moves it.
                leftPanel.xMapWinTimerPos = timerX;
            }

            game.imgFnt[4].drawStringScale(graphics, time, leftPanel.xMapWinTimerPos, 355, 20, 20, 20);
        }

        if (game.touch_flash == 5002) {
            graphics.drawRegionWithScale(game.Img[7], 408, 752, 52, 32, 0, medvedSim.LapaDialRects[2][0], medvedSim.LapaDialRects[2][1], 0, 1.5f, 1.5f);
            graphics.drawRegionWithScale(game.Img[7], 424, 752, 53, 32, 0, medvedSim.LapaDialRects[2][0] + 78, medvedSim.LapaDialRects[2][1], 0, 1.5f, 1.5f);
        } else {
            graphics.drawRegionWithScale(game.Img[7], 334, 752, 52, 32, 0, medvedSim.LapaDialRects[2][0], medvedSim.LapaDialRects[2][1], 0, 1.5f, 1.5f);
            graphics.drawRegionWithScale(game.Img[7], 350, 752, 53, 32, 0, medvedSim.LapaDialRects[2][0] + 78, medvedSim.LapaDialRects[2][1], 0, 1.5f, 1.5f);
        }

        game.imgFnt[1].drawStringScale(graphics, StringManager.getProperty("AT184"), medvedSim.LapaDialRects[2][0] + medvedSim.LapaDialRects[2][2] / 2, dConst.CS_NUM_205 + medvedSim.LapaDialRects[2][1], 17);

        if (game.touch_flash == 5003) {
            graphics.drawRegionWithScale(game.Img[7], 408, 752, 52, 32, 0, medvedSim.LapaDialRects[3][0], medvedSim.LapaDialRects[3][1], 0, 1.5f, 1.5f);
            graphics.drawRegionWithScale(game.Img[7], 424, 752, 53, 32, 0, medvedSim.LapaDialRects[3][0] + 78, medvedSim.LapaDialRects[3][1], 0, 1.5f, 1.5f);
        } else {
            graphics.drawRegionWithScale(game.Img[7], 334, 752, 52, 32, 0, medvedSim.LapaDialRects[3][0], medvedSim.LapaDialRects[3][1], 0, 1.5f, 1.5f);
            graphics.drawRegionWithScale(game.Img[7], 350, 752, 53, 32, 0, medvedSim.LapaDialRects[3][0] + 78, medvedSim.LapaDialRects[3][1], 0, 1.5f, 1.5f);
        }

        // While the three-level cooldown runs, the continue button shows the remaining time
        // instead of its label.
        if (medvedSim.level3cnt >= 3 && medvedSim.level3TM > System.currentTimeMillis()) {
            game.imgFnt[4].drawStringScale(graphics, game.getTime((medvedSim.level3TM - System.currentTimeMillis()) / 1000L), medvedSim.LapaDialRects[3][0] + medvedSim.LapaDialRects[3][2] / 2, dConst.CS_NUM_205 + medvedSim.LapaDialRects[3][1], 17);
        } else {
            game.imgFnt[1].drawStringScale(graphics, StringManager.getProperty("AT187"), medvedSim.LapaDialRects[3][0] + medvedSim.LapaDialRects[3][2] / 2, dConst.CS_NUM_205 + medvedSim.LapaDialRects[3][1], 17);
        }

        // Burst frames 0 to 7 play as boomSuccsses counts from 7 down to 0.
        if (medvedSim.state == 9 && medvedSim.boomSuccsses != -1) {
            Loader.drawAnimationScale(graphics, 34, 7 - medvedSim.boomSuccsses, left + hdG.Im_help[3] + hdG.Im_barEvent[3] - 260, 231);
        }

        // The bank and ad buttons reuse the start screen positions, which equal LapaDialRects[4]
        // and [5] as tested by clickMenu.
        bankUtils.drawBankIcon(graphics, medvedSim.RectsPosForStartButt[5][0], medvedSim.RectsPosForStartButt[5][1], game.touch_flash == 5004, this.isFlashP);

        if (game.fyber.seroeRV(1, 8)) {
            graphics.drawRegionWithScale(game.Img[hdG.Im_redButton_[0]], hdG.Im_redButton_[1], hdG.Im_redButton_[2], hdG.Im_redButton_[3], hdG.Im_redButton_[4], 0, medvedSim.RectsPosForStartButt[6][0], medvedSim.RectsPosForStartButt[6][1], 20, 1.5f, 1.5f);
        } else if (game.touch_flash == 5005) {
            graphics.drawRegionWithScale(game.Img[hdG.Im_redButton2[0]], hdG.Im_redButton2[1], hdG.Im_redButton2[2], hdG.Im_redButton2[3], hdG.Im_redButton2[4], 0, medvedSim.RectsPosForStartButt[6][0], medvedSim.RectsPosForStartButt[6][1], 20, 1.5f, 1.5f);
        } else {
            graphics.drawRegionWithScale(game.Img[hdG.Im_redButton[0]], hdG.Im_redButton[1], hdG.Im_redButton[2], hdG.Im_redButton[3], hdG.Im_redButton[4], 0, medvedSim.RectsPosForStartButt[6][0], medvedSim.RectsPosForStartButt[6][1], 20, 1.5f, 1.5f);
        }

        graphics.drawRegionWithScale(game.Img[2], 0, 343, 28, 28, 0, medvedSim.RectsPosForStartButt[6][0] + 3, medvedSim.RectsPosForStartButt[6][1] + 8, 0, 1.5f, 1.5f);
        game.imgFnt[1].drawStringScale(graphics, fyberSP.getRvSum() + " " + StringManager.getProperty("FREE2"), medvedSim.RectsPosForStartButt[6][0] + (medvedSim.RectsPosForStartButt[6][2] >> 1) + 15, medvedSim.RectsPosForStartButt[6][1] + dConst.CS_NUM_165 + 8, 17);
    }

    /**
     * Numbers the milestone intervals: 0 below the first threshold, i + 1 between thresholds i and
     * i + 1, and past the last threshold prizesCNT + m − 1 for scores from m up to m + 1 times it.
     * With thresholds 100, 300, 600: 50 gives 0, 250 gives 2, 600 gives 3 and 1300 gives 4.
     */
    private static int getIntervalN(final int score) {
        if (score < medvedSim.medvedi_spec_prizes[0][0]) {
            return 0;
        }
        if (score >= medvedSim.medvedi_spec_prizes[medvedSim.medvedi_spec_prizesCNT - 1][0]) {
            // Multipliers are tried from 1 upward until the score falls inside a band.
            int multiplier = 1;
            while (true) {
                if (score >= medvedSim.medvedi_spec_prizes[medvedSim.medvedi_spec_prizesCNT - 1][0] * multiplier && score < medvedSim.medvedi_spec_prizes[medvedSim.medvedi_spec_prizesCNT - 1][0] * (multiplier + 1)) {
                    return medvedSim.medvedi_spec_prizesCNT + multiplier - 1;
                }
                ++multiplier;
            }
        } else {
            for (int i = 0; i < medvedSim.medvedi_spec_prizesCNT - 1; ++i) {
                if (score >= medvedSim.medvedi_spec_prizes[i][0] && score < medvedSim.medvedi_spec_prizes[i + 1][0]) {
                    return i + 1;
                }
            }
            return 0;
        }
    }

    /**
     * Cooldown confirmation box. It publishes its yes and no rectangles in game.mapYesRect and
     * game.mapNoRect for clickMenu, draws the yes button pressed when touch_flash is 201, and
     * shows the price medvedi[level][9].
     */
    private void drawLapaObed(final Graphics graphics) {
        Loader.drawBox(graphics, 550, 250, null, 35, 0, false);
        game.mapYesRect = new int[]{537, 481 - dConst.CS_NUM_94, 206, 60};
        game.mapNoRect = new int[]{915, 251, 53, 48};
        if (game.touch_flash == 201) {
            graphics.drawRegionWithScale(game.Img[2], 716, 226, 77, 38, 0, game.mapYesRect[0], game.mapYesRect[1], 0, 1.5f, 1.5f);
            graphics.drawRegionWithScale(game.Img[2], 752, 226, 63, 38, 0, game.mapYesRect[0] + 112, game.mapYesRect[1], 0, 1.5f, 1.5f);
        } else {
            graphics.drawRegionWithScale(game.Img[2], 698, 180, 83, 38, 0, game.mapYesRect[0], game.mapYesRect[1], 0, 1.5f, 1.5f);
            graphics.drawRegionWithScale(game.Img[2], 715, 180, 82, 38, 0, game.mapYesRect[0] + 83, game.mapYesRect[1], 0, 1.5f, 1.5f);
        }
        game.drawDisableADSbutton(graphics, game.touch_flash == 200, game.mapNoRect[0], game.mapNoRect[1]);
        Loader.drawBlockTextScale(graphics, StringManager.getProperty("AT188"), 0, 640, 251 + dConst.CS_NUM_163, 17, dConst.CS_NUM_164, 0);
        graphics.drawRegionWithScale(game.Img[2], 0, 343, 28, 28, 0, 590, game.mapYesRect[1] + dConst.CS_NUM_165 + 3, 0, 1.5f, 1.5f);
        Loader.drawBlockTextScale(graphics, "" + medvedSim.medvedi[medvedSim.medvedLevel][9], 0, 650, game.mapYesRect[1] + dConst.CS_NUM_165 + 3, 20, dConst.CS_NUM_164, 0);
    }

    /**
     * Picks the free item: at random the first time, then one step to a neighbouring slot in a
     * random direction, wrapping within 0 to 2, so consecutive levels offer different items; 2
     * moves to 0 or 1.
     */
    private static void ininFREEve() {
        if (medvedSim.FREEve == -1) {
            medvedSim.FREEve = game.getRandom(3);
        } else if (game.getRandom(2) == 0) {
            medvedSim.FREEve = ((medvedSim.FREEve == 2) ? 0 : (medvedSim.FREEve + 1));
        } else {
            medvedSim.FREEve = ((medvedSim.FREEve == 0) ? 2 : (medvedSim.FREEve - 1));
        }
        medvedSim.needFREEve = true;
    }

    /**
     * Enters the lock screen (state 12). It sets kakaiaKorova from a property keyed by the
     * AMP_test_group value ("b", or else "a"), forces any value other than 0 or 1 to 0, and shows
     * ad 9.
     */
    private static void startLockScreen() {
        medvedSim.state = 12;
        game.kakaiaKorova = HCLib.getGlobalProperty("ads_remove_img_" + (HCLib.getGlobalProperty("AMP_test_group", "a").equalsIgnoreCase("b") ? "b" : "a"), 0);
        if (game.kakaiaKorova != 0 && game.kakaiaKorova != 1) {
            game.kakaiaKorova = 0;
        }
        game.fyber.UnityAdsShow(9);
    }

    static {
        medvedSim.ticsForEndAnim = 0;
        medvedSim.state = 0;
        medvedSim.backState = 0;
        medvedSim.helpFlag = false;
        medvedSim.lapaObed = false;
        // Top-left corners of the four start screen tiles, 172 pixels apart.
        medvedSim.RectsPosForStart = new int[][]{{306, 300}, {478, 300}, {650, 300}, {822, 300}};
        // Buttons as {x, y, width, height}: 0 to 3 buy buttons under the tiles, 4 start or help
        // close, 5 bank, 6 ad, 7 the drawDisableADSbutton button. On the start screen index i
        // answers code 2000 + i.
        medvedSim.RectsPosForStartButt = new int[][]{{327, 456, 110, 32}, {499, 456, 110, 32}, {671, 456, 110, 32}, {843, 456, 110, 32}, {561, 508, 158, 48}, {380, 20, 266, 60}, {150, 20, 206, 60}, {1035, 210, 53, 48}};
        medvedSim.RectPosForEndButt = new int[]{561, 468, 158, 48};
        // Level dialog buttons with code 5000 + index: 0 to the map, 1 help, 2 leaderboard, 3
        // continue, 4 bank, 5 ad.
        medvedSim.LapaDialRects = new int[][]{{895, 170, 53, 48}, {400, 210, 80, 80}, {422, 436, 158, 48}, {700, 436, 158, 48}, {380, 20, 266, 60}, {150, 20, 206, 60}};
        // Room for 50 levels; loadProMedved fails on a larger count.
        medvedSim.medvedi = new int[50][10];
        medvedSim.medvedKol = 0;
        medvedSim.enabled = false;
        slova = new String[]{"star", "baloon", "firecracker", "fireworks", "timer", "discount_card"};
        medvedSim.medvedi_prizes = new int[50][9];
        // Room for 20 special prizes.
        medvedSim.medvedi_spec_prizes = new int[20][3];
        medvedSim.medvedi_spec_prizesCNT = 0;
        medvedSim.medvedi_v0 = new int[50][3];
        medvedSim.medvedi_v1 = new int[50][3];
        medvedSim.medvedi_v2 = new int[50][3];
        medvedSim.promOch = 0;
        medvedSim.vsegoOch = 0;
        medvedSim.stepWinAnim = 10;
        medvedSim.urKlet = 0;
        medvedSim.ve0TM = 0L;
        medvedSim.ve1TM = 0L;
        medvedSim.ve2TM = 0L;
        medvedSim.level3cnt = 0;
        medvedSim.level3TM = 0L;
        medvedSim.medvedLevel = 0;
        medvedSim.medvedLevelForStat = 0;
        // Zero offsets until process computes them on its first tick.
        medvedSim.animalAnimDXY = new int[][]{{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};
        medvedSim.animalAnimDXYInited = false;
        animalAnim = new int[]{15, 20, 21, 23, 24, 25};
        medvedSim.correctAnim40x = -1;
        medvedSim.correctAnim40y = -1;
        // -1 makes the first ininFREEve call pick at random.
        medvedSim.FREEve = -1;
        medvedSim.needFREEve = false;
        medvedSim.BoomBounds = null;
        // -1 means no burst is playing.
        medvedSim.boomSuccsses = -1;
        medvedSim.bilMedved = 0L;
        zzzCageInfo = new int[]{3, -3, 5, -5};
        medvedSim.vsegoMedvedUpal = 0;
        medvedSim.vsegoMedvedPoimali = 0;
    }
}
