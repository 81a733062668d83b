/*
 * Runs a side panel of up to six feature buttons, ids 0 to 5, each tied to one modal dialog, with
 * each feature's progress kept in HCLib global properties as a state number and a millisecond
 * deadline. init loads the saved pig and cat state, fromMapInit re-evaluates every feature and
 * opens due dialogs, and process re-checks the deadlines, adding or removing buttons and laying
 * the panel out again when the button list changed. Dialog requests are queued through setOpenDial
 * and picked by openNextDial, which also places the hit rectangles. Touches take three steps:
 * fromPressd* stores a code in game.touch_flash for highlighting, fromReleasedCal* hit-tests the
 * release point, and fromReleasedCal*_ acts on the stored code.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * All state lives in static fields, so every caller shares one panel; the constructor sets
 * nothing.
 */
public final class leftPanel
{

    /**
     * Off-screen image, 143 by 780, created in init. In scrolling mode draw renders the whole
     * button column into it and copies out a window, so init must have run before a panel with
     * more than four buttons is drawn.
     */
    private static Image ImgBuffer;
    /**
     * Button ids. The same number indexes KNOPI, OtkryvatOkna and isKNOP, is what knopi stores,
     * and is the value of openDial while that button's dialog is shown.
     */
    public static final int KN_LAPA = 0;
    public static final int KN_SUND = 1;
    public static final int KN_PANDA = 2;
    public static final int KN_PIG = 3;
    public static final int KN_KOT = 4;
    public static final int KN_DSK = 5;
    /**
     * Count of button ids, equal to the length of each per-button array.
     */
    private static final int ITOGO = 6;
    // sort rank of each button on the panel
    private static final int[] KNOPI = 
    {
        0, 
        1, 
        3, 
        4, 
        5, 
        2
    };
    /**
     * Pending-open flags per button id, set by setOpenDial. openNextDial clears each set flag it
     * examines from the top down, so a request whose button is not on the panel is dropped, while
     * flags below the chosen one stay pending.
     */
    public static boolean OtkryvatOkna[] = 
    {
        false, 
        false, 
        false, 
        false, 
        false, 
        false
    };
    /**
     * Ids of the buttons now shown, top to bottom in KNOPI rank order; addKnop keeps it free of
     * duplicates, and slot i of the panel is element i.
     */
    private static Vector<Integer> knopi = new Vector<Integer>();
    /**
     * Number of visible slots: the button count capped at 4 by refreshPanel. 0 makes draw and the
     * panel touch tests do nothing; 4 selects the fixed-height scrolling layout.
     */
    public static int panelState = 0;
    /**
     * Width of the background strips drawn behind the buttons.
     */
    private static final int panelW = 150;
    /**
     * Horizontal centre used to place the scroll arrows.
     */
    private static final int panelMidX = 81;
    /**
     * Y of the panel's top background cap.
     */
    private static final int panelY = 145;
    private static final int panelShiftY = 15;
    /**
     * Slot height; with the 20-pixel gap below, slots repeat every 130 pixels, the pitch used
     * alike by refreshPanel, drawKnopi and the touch-to-slot division.
     */
    private static final int panelKnopH = 110;
    private static final int panelKnopShitf = 20;
    private static final int panelStrelH = 22;
    private static final int panelStrelDY = 5;
    private static final int panelKnopTimerShift = 80;
    /**
     * Hit rectangle {x, y, width, height} of the open dialog's confirm button. openNextDial sets
     * it for dialogs 1 to 4, and drawMEstartDial and drawMEendDial set it for dialog 0, so it fits
     * only the dialog that was last set up.
     */
    private static int yesRect[] = 
    {
        0, 0, 0, 0
    };
    /**
     * Hit rectangle of the close button, written at the same points as yesRect.
     */
    private static int closeRect[] = 
    {
        0, 0, 0, 0
    };
    /**
     * X of the countdown text in the open dialog. The dialogs move it only when the newly centred
     * position differs by more than 15 pixels, so the small width changes of the ticking time
     * string leave it in place.
     */
    public static int xMapWinTimerPos = 0;
    private static final int delayBeforKubok_ = 20;
    /**
     * Pixel offset of the visible window into the button column, kept between scrollYMin and
     * scrollYMax by setScroll and reset to 0 by refreshPanel.
     */
    public static int scrollY = 0;
    public static final int scrollYMin = 0;
    /**
     * Set only by refreshPanel in scrolling mode: full column height minus the 424-pixel window.
     * With 5 buttons it is 5*110 + 4*20 - 424 = 206.
     */
    public static int scrollYMax = 0;
    /**
     * Panel touch area {x, y, width, height}: starts at y 160 and is 150 wide; refreshPanel writes
     * the height.
     */
    public static int rectPanel[] = 
    {
        0, 160, 150, 0
    };
    /**
     * Id of the dialog on screen, or -1 when none; every dialog touch and draw path switches on
     * it.
     */
    private static int openDial = -1;
    /**
     * Per-id record of whether knopi holds the button, kept by addKnop and delKnop; refreshKN_LAPA
     * reads it for button 1.
     */
    private static boolean isKNOP[] = 
    {
        false, false, false, false, false, false
    };
    /**
     * Set by addKnop and delKnop when the list changes; process lays the panel out again when it
     * sees it.
     */
    private static boolean needRefreshPanel = false;
    /**
     * Pig state as listed in init; -1 until init reads the stored value.
     */
    public static int pigState = -1;
    /**
     * Durations in milliseconds: 86 400 000 is 24 hours and 172 800 000 is 48 hours. A stored cat,
     * panda or pig deadline further ahead than its duration is treated as invalid and cleared.
     */
    public static final long KOT_TIME = 86400000L;
    public static final long PANDA_TIME = 86400000L;
    public static final long PIG_TIME = 172800000L;
    public static final long SUND_TIME = 86400000L;
    /**
     * Lapa event state, mirrored in the lapaState property: 0 no event, 1 started but its start
     * dialog not yet acknowledged, 2 running, 3 ended with points to show in the end dialog.
     * Leaving state 1 by the back key or by a touch moves it to 2.
     */
    public static int lapaState = 0;
    /**
     * Badge flag on button 0, raised when the event needs attention and cleared when its dialog
     * opens.
     */
    private static boolean lapaNotif = false;
    /**
     * Lets the start dialog open by itself at most once while these static fields live; nothing
     * here resets it.
     */
    private static boolean lapaPokaz1 = false;
    /**
     * Badge flag on button 1, raised when the purchase tier in nomerPlat changes and cleared when
     * its dialog opens.
     */
    private static boolean sundNotif = false;
    /**
     * Purchase tier 0 to 3 from the stored purchase sum divided by 100: below 0.5 gives 0, below 5
     * gives 1, below 10 gives 2, otherwise 3. It picks the SundVeschi row and product ids 25 +
     * tier and 29 + tier; -1 until first computed.
     */
    public static int nomerPlat = -1;
    /**
     * Board dialog phase: 0 idle and touchable, 1 the shown score counting up, 2 waiting
     * delayBeforKubok calls before an award is shown. In phases 1 and 2 touches and the back key
     * are ignored.
     */
    public static int doskaState = 0;
    /**
     * Countdown for phase 2, reset to 20 on entering it and lowered once per refreshKN_DSK call.
     */
    private static int delayBeforKubok = 20;
    /**
     * Hit rectangles of the main lapa dialog, reported as 200 + index: 0 closes, 1 opens the help
     * overlay, 2 shows the leaderboard, 3 calls gameMIDlet.Game.startMedved, or only sets
     * game.lapaObed while level3cnt is at least 3.
     */
    private static int LapaDialRects[][] = 
    {
        {
            895, 170, 53, 48
        }, {
            400, 210, 80, 80
        }, {
            422, 436, 158, 48
        }, {
            700, 436, 158, 48
        }
    };
    /**
     * Help overlay over the lapa dialog; while set, touches reach only its own button (204) and
     * the back key only hides it.
     */
    private static boolean helpFlag = false;
    /**
     * Three counts per purchase tier, drawn beside the three item icons of the sund dialog; row
     * nomerPlat is used.
     */
    static int SundVeschi[][] = 
    {
        {
            15, 15, 15
        }, {
            25, 30, 25
        }, {
            40, 40, 40
        }, {
            70, 70, 60
        }
    };
    /**
     * Toggled on each refreshKN_DSK call in phase 1, so the shown score rises on every second
     * call.
     */
    private static boolean needAdd = false;
    /**
     * Hit rectangles of the board dialog, reported as 200 + index: 0 closes, 1 opens a Loader
     * menu, 2 and 3 work only while game.isOpenNolimit is set (2 calls startNolimit, 3 closes), 4
     * only without it and closes, 5 only while doski.doskaPrem is false and buys product 35.
     */
    private static int DskDialRects[][] = 
    {
        {
            895, 170, 53, 48
        }, {
            400, 210, 80, 80
        }, {
            417, 436, 168, 48
        }, {
            695, 436, 168, 48
        }, {
            556, 436, 168, 48
        }, {
            215, 436, 158, 48
        }
    };
    /**
     * Score shown in the board dialog; counts from the previous total doskaItogo_p up to the
     * current doskaItogo.
     */
    private static int doskaItogoTmp = 0;
    /**
     * While true and button 5 exists, refreshKN_DSK keeps requesting the board dialog; cleared
     * once it opens or the event ends.
     */
    public static boolean needONO = true;

    public leftPanel()
    {
    }

    /**
     * Inserts id k before the first listed button whose KNOPI rank is higher, so the list stays in
     * rank order whatever the order of adds. Example: list [0, 1, 2] has ranks 0, 1, 3; adding 5
     * (rank 2) passes indices 0 and 1 and stops at index 2, giving [0, 1, 5, 2].
     */
    public static void addKnop(int k)
    {
        // A repeated add changes nothing and does not trigger a relayout.
        if(knopi.contains(k))
            return;
        if(knopi.size() != 0)
        {
            int rang = KNOPI[k];
            int i = 0;
            do
            {
                if(i >= knopi.size())
                {
                    knopi.add(k);
                    break;
                }
                if(KNOPI[knopi.elementAt(i).intValue()] > rang)
                {
                    knopi.add(i, k);
                    break;
                }
                i++;
            } while(true);
        } else
        {
            knopi.add(k);
        }
        // Layout is deferred: the flag makes the next process call run refreshPanel.
        isKNOP[k] = true;
        needRefreshPanel = true;
    }

    /**
     * Removes id k if listed; removing the button of the shown dialog also closes that dialog,
     * without opening the next pending one.
     */
    public static void delKnop(int k)
    {
        if(knopi.contains(k))
        {
            // The position is looked up first because Vector.remove with an int argument removes
            // by index, not by value.
            int i = knopi.indexOf(k);
            knopi.remove(i);
            isKNOP[k] = false;
            needRefreshPanel = true;
            if(openDial == k)
                openDial = -1;
        }
    }

    /**
     * Recomputes the visible slot count, panel height and scroll limit from the button list and
     * resets the scroll to the top. An empty list gives height 0.
     */
    private static void refreshPanel()
    {
        panelState = knopi.size();
        if(panelState > 4)
            panelState = 4;
        scrollY = 0;
        switch(panelState)
        {
        case 1:
        case 2:
        case 3:
            // n slots plus the n - 1 gaps between them; 3 buttons give 330 + 40 = 370.
            rectPanel[3] = panelState * panelKnopH + (panelState - 1) * panelKnopShitf;
            break;

        // Four or more buttons share one fixed 424-pixel window; with exactly 4 the column is 500
        // high, so scrollYMax becomes 76.
        case 4:
            rectPanel[3] = 424;
            scrollYMax = knopi.size() * panelKnopH + (knopi.size() - 1) * panelKnopShitf - rectPanel[3];
            break;

        default:
            rectPanel[3] = 0;
            break;
        }
    }

    /**
     * Re-checks the panda, cat, lapa and board buttons against their stored state and deadlines,
     * then lays the panel out if any of those checks added or removed a button, so the layout
     * follows the list within the same call.
     */
    public static void process()
    {
        refreshKN_PANDA();
        refreshKN_KOT();
        refreshKN_LAPA();
        refreshKN_DSK();
        if(needRefreshPanel)
        {
            needRefreshPanel = false;
            refreshPanel();
        }
    }

    /**
     * Creates the scroll buffer, initialises the doski and zveri data, drops an invalid cat
     * deadline and brings the pig state and timer up to date before loading medvedSim's event
     * statistics.
     */
    public static void init()
    {
        ImgBuffer = Image.createImageTr(143, 780);
        doski.doskiInit();
        zveri.zveriInit();
        // The cat deadline is cleared when missing, less than 500 ms away or past, 24 hours or
        // more ahead, or when game.accessNK[8] is 2 or game.isPodpiska is set; needKN_KOT applies
        // the same timing test later.
        long InEpoc = HCLib.getGlobalProperty("kotTime", 0L);
        if(InEpoc == 0L || InEpoc - System.currentTimeMillis() <= 500L || InEpoc - System.currentTimeMillis() >= KOT_TIME || game.accessNK[8] == 2 || game.isPodpiska)
        {
            HCLib.setGlobalProperty("kotTime", 0L);
            HCLib.saveGlobalProperties();
        }
        // Pig states: -1 off for good, 0 not started, 1 collecting stars, 2 and 3 timer in pigTime
        // (2 is turned into 3 here), 4 timer over. Every state then loads
        // medvedSim.loadEventStat here.
        pigState = HCLib.getGlobalProperty("pigState", 0);
        switch(pigState)
        {
        case -1: 
            break;

        case 1:
        case 4:
            addKnop(3);
            break;

        case 2:
        case 3:
            if(pigState == 2)
            {
                pigState = 3;
                HCLib.setGlobalProperty("pigState", 3);
                HCLib.saveGlobalProperties();
            }
            addKnop(3);
            // The pig button is added before the deadline check, so a timer ending here in state 4
            // still has its button.
            InEpoc = HCLib.getGlobalProperty("pigTime", 0L);
            // A missing, nearly elapsed or over-48-hour deadline ends the timer: state 4 is saved
            // and pigTime cleared.
            if(InEpoc == 0L || InEpoc - System.currentTimeMillis() <= 500L || InEpoc - System.currentTimeMillis() >= PIG_TIME)
            {
                pigState = 4;
                HCLib.setGlobalProperty("pigState", 4);
                HCLib.setGlobalProperty("pigTime", 0L);
                HCLib.saveGlobalProperties();
            }
            break;

        default:
            break;
        }
        medvedSim.loadEventStat();
    }

    /**
     * Re-evaluates every feature when the map is entered, in a fixed order: board event, panda,
     * pig, cat, lapa event, then the sund button, and finally lays the panel out. Panda and pig
     * steps that request their dialog clear game.needCat, so the cat dialog is requested only when
     * neither did.
     */
    public static void fromMapInit()
    {
        doski.refreshEvent(true);
        // doskaType 1 to 4 marks a running board event; only then is button 5 added, which lets
        // ONOinit and drawDoskiDial index their arrays with doskaType - 1.
        if(doski.doskaType > 0 && doski.doskaType <= 4)
        {
            addKnop(5);
            // The board dialog opens on map entry only until it has been shown, since openNextDial
            // clears needONO.
            if(needONO)
                setOpenDial(5);
        } else
        {
            delKnop(5);
            needONO = false;
        }
        // Panda states in pandaState: 0 never offered, 1 first 24-hour offer, 3 waiting after it,
        // 4 repeat offer, 5 finished, 2 switched off; unknown values become 2. game.CP_pAnDa or a
        // max level below 2 skips the whole step.
        if(!game.CP_pAnDa && game.getMaxLevelNum() >= 2)
        {
            int pandaState = HCLib.getGlobalProperty("pandaState", 0);
            switch(pandaState)
            {
            // First offer: a deadline 24 hours ahead is saved and the dialog requested.
            case 0:
                HCLib.setGlobalProperty("pandaState", 1);
                setOpenDial(2);
                game.needCat = false;
                HCLib.setGlobalProperty("pandaTime", System.currentTimeMillis() + PANDA_TIME);
                HCLib.saveGlobalProperties();
                break;

            // After the first offer, a repeat starts once 604 800 000 ms (7 days) have passed
            // since the old deadline, with a fresh 24-hour deadline.
            case 3:
                long InEpoc = HCLib.getGlobalProperty("pandaTime", 0L);
                if(InEpoc != 0L && System.currentTimeMillis() > InEpoc + 604800000L)
                {
                    HCLib.setGlobalProperty("pandaState", 4);
                    addKnop(2);
                    setOpenDial(2);
                    game.needCat = false;
                    HCLib.setGlobalProperty("pandaTime", System.currentTimeMillis() + PANDA_TIME);
                    HCLib.saveGlobalProperties();
                }
                refreshKN_PANDA();
                break;

            case 1:
            case 4:
                refreshKN_PANDA();
                break;

            case 2:
            case 5:
                break;

            // Any unrecognised state switches the offer off and closes its dialog if it is
            // showing.
            default:
                HCLib.setGlobalProperty("pandaState", 2);
                HCLib.setGlobalProperty("pandaTime", 0L);
                if(openDial == 2)
                    openDial = -1;
                HCLib.saveGlobalProperties();
                break;
            }
        }
        // The pig round begins at max level 3; pigStart may instead switch it off for good, so the
        // dialog opens only if state 1 was reached.
        if(pigState == 0 && game.getMaxLevelNum() >= 3)
        {
            pigStart();
            if(pigState == 1)
            {
                setOpenDial(3);
                game.needCat = false;
            }
        }
        if(pigState == 2)
        {
            setOpenDial(3);
            game.needCat = false;
        }
        // A running pig timer that has passed moves to state 4 and shows the dialog again.
        if(pigState == 3)
        {
            long InEpoc = HCLib.getGlobalProperty("pigTime", 0L);
            if(InEpoc < System.currentTimeMillis())
            {
                pigState = 4;
                HCLib.setGlobalProperty("pigState", 4);
                HCLib.setGlobalProperty("pigTime", 0L);
                HCLib.saveGlobalProperties();
                setOpenDial(3);
                game.needCat = false;
            }
        }
        // Still true only when no panda or pig dialog was requested above.
        if(game.needCat)
        {
            setOpenDial(4);
            game.needCat = false;
        }
        refreshKN_KOT();
        // Lapa event: state 0 looks for a configured event window, 1 and 2 watch the end time in
        // lapaTime, 3 keeps the button while there are points to show, and unknown values reset to
        // 0.
        lapaState = HCLib.getGlobalProperty("lapaState", 0);
        switch(lapaState)
        {
        case 0:
            try
            {
                // The window comes from three properties: a start in the form dd.MM.yyyy,HH.mm, a
                // minimum level and a duration in minutes; a zero level or duration, or a start
                // shorter than the pattern's 16 characters, leaves the event off.
                String date = HCLib.getGlobalProperty("bear_event_min_date", "");
                int lvl = HCLib.getGlobalProperty("bear_event_min_lvl", 0);
                int duration = HCLib.getGlobalProperty("bear_event_min_duration", 0);
                if(date.length() >= 16 && lvl != 0 && duration != 0)
                {
                    SimpleDateFormat fmtIn = new SimpleDateFormat("dd.MM.yyyy,HH.mm", Locale.US);
                    Date d = fmtIn.parse(date);
                    // The event starts when now lies between the start and start plus duration *
                    // 60 000 ms, and lvl is at most the max level (lvl < max + 1); for example lvl
                    // 5 qualifies once max level 5 is reached.
                    if(d.getTime() <= System.currentTimeMillis() && d.getTime() + (long)(duration * 60000) >= System.currentTimeMillis() && lvl < game.getMaxLevelNum() + 1)
                    {
                        lapaState = 1;
                        HCLib.setGlobalProperty("lapaState", 1);
                        addKnop(0);
                        lapaNotif = true;
                        // lapaTime stores the end of the window, not the moment the player joined,
                        // and the event statistics start empty.
                        HCLib.setGlobalProperty("lapaTime", d.getTime() + (long)(duration * 60000));
                        medvedSim.clearEventStat();
                        medvedSim.saveEventStat();
                        // Only after a win, game.pobedili, does the start dialog open by itself.
                        if(!lapaPokaz1 && game.pobedili)
                        {
                            lapaPokaz1 = true;
                            setOpenDial(0);
                        }
                    }
                }
            }
            catch(Exception e)
            {
                // A start that fails to parse, or any other failure above, leaves the event reset
                // to state 0 with no deadline.
                e.printStackTrace();
                delKnop(0);
                lapaState = 0;
                HCLib.setGlobalProperty("lapaState", 0);
                HCLib.setGlobalProperty("lapaTime", 0L);
                HCLib.saveGlobalProperties();
            }
            break;

        // An ended event keeps its button only while medvedSim.vsegoOch shows points; otherwise it
        // resets to 0.
        case 3:
            if(medvedSim.vsegoOch > 0)
            {
                addKnop(0);
                lapaNotif = true;
            } else
            {
                lapaNotif = false;
                delKnop(0);
                lapaState = 0;
                HCLib.setGlobalProperty("lapaState", 0);
                HCLib.setGlobalProperty("lapaTime", 0L);
                HCLib.saveGlobalProperties();
            }
            break;

        case 1:
            long InEpoc = HCLib.getGlobalProperty("lapaTime", 0L);
            if(InEpoc < System.currentTimeMillis())
            {
                delKnop(0);
                lapaState = 0;
                HCLib.setGlobalProperty("lapaState", 0);
                HCLib.setGlobalProperty("lapaTime", 0L);
                HCLib.saveGlobalProperties();
            } else
            {
                addKnop(0);
                lapaNotif = true;
                if(!lapaPokaz1 && game.pobedili)
                {
                    lapaPokaz1 = true;
                    setOpenDial(0);
                }
            }
            break;

        case 2:
            // A count of 3 with level3TM in the past ends the hold on play: counter and time are
            // cleared and saved and the badge raised.
            if(medvedSim.level3cnt >= 3 && medvedSim.level3TM < System.currentTimeMillis())
            {
                medvedSim.level3cnt = 0;
                medvedSim.level3TM = 0L;
                medvedSim.saveEventStat();
                addKnop(0);
                lapaNotif = true;
            }
            // When the window has ended, points move the event to state 3 and show the end dialog;
            // no points reset it to 0.
            InEpoc = HCLib.getGlobalProperty("lapaTime", 0L);
            if(InEpoc < System.currentTimeMillis())
            {
                if(medvedSim.vsegoOch > 0)
                {
                    lapaState = 3;
                    HCLib.setGlobalProperty("lapaState", 3);
                    HCLib.setGlobalProperty("lapaTime", 0L);
                    HCLib.saveGlobalProperties();
                    addKnop(0);
                    lapaNotif = true;
                    setOpenDial(0);
                    game.needCat = false;
                } else
                {
                    lapaNotif = false;
                    delKnop(0);
                    lapaState = 0;
                    HCLib.setGlobalProperty("lapaState", 0);
                    HCLib.setGlobalProperty("lapaTime", 0L);
                    HCLib.saveGlobalProperties();
                }
            } else
            {
                addKnop(0);
            }
            break;

        default:
            delKnop(0);
            lapaState = 0;
            HCLib.setGlobalProperty("lapaState", 0);
            HCLib.setGlobalProperty("lapaTime", 0L);
            HCLib.saveGlobalProperties();
            break;
        }
        // The sund button exists only while the lapa event is in state 1 or 2 and less than 24
        // hours of its window remain. Example: a stored sum of 300 gives 3.0 and tier 1.
        if((lapaState == 1 || lapaState == 2) && HCLib.getGlobalProperty("lapaTime", 0L) - System.currentTimeMillis() < 86400000L)
        {
            double p = (double)HCLib.getGlobalProperty("AMP_sum_purchases", 0) / 100D;
            int plat;
            if(p < 0.5D)
                plat = 0;
            else
            if(p < 5D)
                plat = 1;
            else
            if(p < 10D)
                plat = 2;
            else
                plat = 3;
            // The badge is raised only when the tier differs from the last one computed.
            if(nomerPlat != plat)
            {
                nomerPlat = plat;
                sundNotif = true;
            }
            addKnop(1);
        } else
        {
            sundNotif = false;
            delKnop(1);
        }
        // Called directly so the layout is current without waiting for process.
        refreshPanel();
    }

    /**
     * Back-key handling for the open dialog. The help overlay is closed on its own first; the pig
     * and lapa dialogs apply state changes like their close button, and a board dialog in phase 1
     * or 2 stays open. Unlike setOpenDial(-1) it does not open the next pending dialog.
     */
    public static void closeDialOnback()
    {
        if(openDial >= 0)
        {
            if(helpFlag)
            {
                helpFlag = false;
                return;
            }
            if(openDial == 3)
            {
                // Here state 2 becomes 3 in memory only; the touch path also saves it.
                if(pigState == 2)
                    pigState = 3;
                if(pigState == 4)
                    pigStart();
            } else
            if(openDial == 0)
            {
                // Acknowledging the start view moves the event to state 2 and saves it, as a touch
                // does.
                if(lapaState == 1)
                {
                    lapaState = 2;
                    HCLib.setGlobalProperty("lapaState", 2);
                    HCLib.saveGlobalProperties();
                } else
                if(lapaState == 3)
                    medvedSim.closeEvent();
            } else
            if(openDial == 5 && doskaState != 0)
                return;
            openDial = -1;
        }
    }

    /**
     * Draws the panel background and buttons; nothing is drawn while the panel is empty. h is the
     * slot area height plus 30; one button gives 140, so the bottom cap lands at y 225 and the
     * 10-pixel filler strips run at y 200, 210 and 220.
     */
    public static void draw(Graphics g)
    {
        if(panelState == 0)
            return;
        int h;
        if(panelState == 4)
            h = 424 + 30;
        else
            h = panelState * panelKnopH + (panelState - 1) * panelKnopShitf + 30;
        g.drawRegion(game.Img[hdG.Im_uniBox[0]], hdG.Im_uniBox[1] + 106, hdG.Im_uniBox[2], panelW, 60, 0, 0, panelY, 0);
        g.drawRegion(game.Img[hdG.Im_uniBox[0]], hdG.Im_uniBox[1] + 106, hdG.Im_uniBox[2] + 196, panelW, 60, 0, 0, h + 85, 0);
        for(int i = 200; i < h + 90; i += 10)
            g.drawRegion(game.Img[hdG.Im_uniBox[0]], hdG.Im_uniBox[1] + 106, hdG.Im_uniBox[2] + 100, panelW, 10, 0, 0, i, 0);

        // Scrolling mode: every button is drawn into the cleared buffer from y 0 and a window is
        // copied out; 27 pixels at each open end are left for an up or down arrow.
        if(panelState == 4)
        {
            ImgBuffer.bitmap.eraseColor(0);
            drawKnopi(ImgBuffer.getGraphics(), 0);
            // At the top only the down arrow shows, so 424 - 27 = 397 buffer rows are copied to y
            // 160.
            if(scrollY == 0)
            {
                g.drawRegion(ImgBuffer, 0, 0, ImgBuffer.getWidth(), rectPanel[3] - 27, 0, 0, 160, 0);
                GetResource.drawImage(g, game.Img[hdG.Im_arrowN[0]], hdG.Im_arrowN[1], hdG.Im_arrowN[2], hdG.Im_arrowN[3], hdG.Im_arrowN[4], panelMidX - hdG.Im_arrowN[3] / 2, h + 108);
            } else
            if(scrollY == scrollYMax)
            {
                // At the bottom only the up arrow shows, at y 160; the copy starts 27 rows further
                // down in the buffer and lands at y 187.
                g.drawRegion(ImgBuffer, 0, scrollY + 27, ImgBuffer.getWidth(), rectPanel[3] - 27, 0, 0, 187, 0);
                GetResource.drawImage(g, game.Img[hdG.Im_arrowV[0]], hdG.Im_arrowV[1], hdG.Im_arrowV[2], hdG.Im_arrowV[3], hdG.Im_arrowV[4], panelMidX - hdG.Im_arrowV[3] / 2, 160);
            } else
            {
                // In between both arrows take room, leaving 424 - 54 = 370 rows.
                g.drawRegion(ImgBuffer, 0, scrollY + 27, ImgBuffer.getWidth(), rectPanel[3] - 54, 0, 0, 187, 0);
                GetResource.drawImage(g, game.Img[hdG.Im_arrowV[0]], hdG.Im_arrowV[1], hdG.Im_arrowV[2], hdG.Im_arrowV[3], hdG.Im_arrowV[4], panelMidX - hdG.Im_arrowV[3] / 2, 160);
                GetResource.drawImage(g, game.Img[hdG.Im_arrowN[0]], hdG.Im_arrowN[1], hdG.Im_arrowN[2], hdG.Im_arrowN[3], hdG.Im_arrowN[4], panelMidX - hdG.Im_arrowN[3] / 2, h + 108);
            }
        } else
        {
            // Up to four buttons are drawn straight onto the screen from y 160.
            drawKnopi(g, 160);
        }
    }

    /**
     * Draws each listed button at y0 and steps 130 pixels down, overlaying per-button extras: a
     * badge at x 97, a countdown at y0 + 80 while more than 500 ms remain, or the pig star count.
     */
    private static void drawKnopi(Graphics g, int y0)
    {
        for(int i = 0; i < knopi.size(); i++)
        {
            // The board button draws its own icon; the others come from hdG.panelIcons indexed by
            // id.
            if(knopi.elementAt(i).intValue() == 5)
                doski.iconPaint(g, 81, y0, 1);
            else
                GetResource.drawImage(g, game.Img[hdG.panelIcons[knopi.elementAt(i).intValue()][0]], hdG.panelIcons[knopi.elementAt(i).intValue()][1], hdG.panelIcons[knopi.elementAt(i).intValue()][2], hdG.panelIcons[knopi.elementAt(i).intValue()][3], hdG.panelIcons[knopi.elementAt(i).intValue()][4], 81 - hdG.panelIcons[knopi.elementAt(i).intValue()][3] / 2, y0);
            switch(knopi.elementAt(i).intValue())
            {
            default:
                break;

            case 0:
                if(lapaNotif)
                    GetResource.drawImage(g, game.Img[hdG.Im_notifier[0]], hdG.Im_notifier[1], hdG.Im_notifier[2], hdG.Im_notifier[3], hdG.Im_notifier[4], 97, y0);
                if(lapaState == 1 || lapaState == 2)
                {
                    long lapaTimer = HCLib.getGlobalProperty("lapaTime", 0L);
                    if(lapaTimer != 0L && lapaTimer - System.currentTimeMillis() > 500L)
                    {
                        // Remaining whole seconds, truncated: 90 500 ms shows 90 s.
                        long sec = (lapaTimer - System.currentTimeMillis()) / 1000L;
                        game.imgFnt[4].drawStringScale(g, game.getTime(sec), 81, y0 + 80, 17);
                    }
                }
                break;

            case 1:
                if(sundNotif)
                    GetResource.drawImage(g, game.Img[hdG.Im_notifier[0]], hdG.Im_notifier[1], hdG.Im_notifier[2], hdG.Im_notifier[3], hdG.Im_notifier[4], 97, y0);
                // The sund button counts down to the same lapaTime as button 0.
                if(lapaState == 1 || lapaState == 2)
                {
                    long lapaTimer = HCLib.getGlobalProperty("lapaTime", 0L);
                    if(lapaTimer != 0L && lapaTimer - System.currentTimeMillis() > 500L)
                    {
                        long sec = (lapaTimer - System.currentTimeMillis()) / 1000L;
                        game.imgFnt[4].drawStringScale(g, game.getTime(sec), 81, y0 + 80, 17);
                    }
                }
                break;

            case 2:
                // The panda countdown shows only during an offer, states 1 and 4.
                if(HCLib.getGlobalProperty("pandaState", 0) != 1 && HCLib.getGlobalProperty("pandaState", 0) != 4)
                    break;
                long PandaTimer = HCLib.getGlobalProperty("pandaTime", 0L);
                if(PandaTimer != 0L && PandaTimer - System.currentTimeMillis() > 500L)
                {
                    long sec_p = (PandaTimer - System.currentTimeMillis()) / 1000L;
                    game.imgFnt[4].drawStringScale(g, game.getTime(sec_p), 81, y0 + 80, 17);
                }
                break;

            case 3:
                switch(pigState)
                {
                case 1:
                {
                    // While stars are collected the button shows a collection icon and the current
                    // star count instead of a timer.
                    Loader.drawCollectionWithSlale(g, 1, 35, 21, y0 + 70, -1, -1, 0, 0);
                    String st7 = "" + HCLib.getGlobalProperty("CurrPigStars", 0);
                    game.imgFnt[1].drawStringScale(g, st7, 81 - 20, y0 + 75, 20);
                    break;
                }

                case 2:
                case 3:
                {
                    long pigTimer = HCLib.getGlobalProperty("pigTime", 0L);
                    if(pigTimer != 0L && pigTimer - System.currentTimeMillis() > 500L)
                    {
                        long sec_p = (pigTimer - System.currentTimeMillis()) / 1000L;
                        game.imgFnt[4].drawStringScale(g, game.getTime(sec_p), 81, y0 + 80, 17);
                    }
                    break;
                }
                }
                break;

            case 4:
                long KotTimer = HCLib.getGlobalProperty("kotTime", 0L);
                if(KotTimer != 0L && KotTimer - System.currentTimeMillis() > 500L)
                {
                    long sec_p = (KotTimer - System.currentTimeMillis()) / 1000L;
                    game.imgFnt[4].drawStringScale(g, game.getTime(sec_p), 81, y0 + 80, 17);
                }
                break;

            case 5:
                if(doski.doskaTime1 != 0L && doski.doskaTime1 - System.currentTimeMillis() > 500L)
                {
                    long sec_d = (doski.doskaTime1 - System.currentTimeMillis()) / 1000L;
                    game.imgFnt[4].drawStringScale(g, game.getTime(sec_d), 81, y0 + 80, 17);
                }
                break;
            }
            y0 += panelKnopH + panelKnopShitf;
        }

    }

    public static boolean isOpenPanelDial()
    {
        return openDial >= 0;
    }

    public static int getActiveDial()
    {
        return openDial;
    }

    /**
     * Dims the screen and draws the open dialog. For id 0 the lapa state picks the start view (1),
     * the end view (3) or the main dialog with its optional help overlay.
     */
    public static void drawDialog(Graphics g)
    {
        game.drawZatemnen(g);
        switch(openDial)
        {
        case 1:
            drawSundDial(g);
            break;

        case 5:
            drawDoskiDial(g);
            break;

        case 3:
            drawPigDial(g);
            break;

        case 2:
            drawPandaDial(g);
            break;

        case 4:
            drawCatDial(g);
            break;

        case 0:
            if(lapaState == 1)
                drawMEstartDial(g);
            else
            if(lapaState == 3)
                drawMEendDial(g);
            else
            {
                drawLapaDial(g);
                if(helpFlag)
                    drawHelp(g);
            }
            break;
        }
    }

    /**
     * Press phase: stores the code under the finger in game.touch_flash so the draw methods show
     * that button pressed, and vibrates once a code is set. Any open dialog swallows the touch by
     * returning true, even on a miss.
     */
    public static boolean fromPressdCalcD(int x, int y)
    {
        if(openDial < 0)
            return false;
        switch(openDial)
        {
        case 0:
            if(lapaState == 1)
            {
                if(game.testClick(x, y, closeRect))
                    game.touch_flash = 200;
                if(game.testClick(x, y, yesRect))
                    game.touch_flash = 201;
                if(game.touch_flash != -1)
                    SoundManager.vibrate(game.TIME_VIBRATE);
            } else
            if(lapaState == 3)
            {
                if(game.testClick(x, y, closeRect))
                    game.touch_flash = 200;
                if(game.testClick(x, y, yesRect))
                    game.touch_flash = 201;
                if(game.touch_flash != -1)
                    SoundManager.vibrate(game.TIME_VIBRATE);
            } else
            if(helpFlag)
            {
                if(game.testClick(x, y, medvedSim.RectsPosForStartButt[4]))
                    game.touch_flash = 204;
            } else
            {
                for(int i = 0; i < LapaDialRects.length; i++)
                    if(game.testClick(x, y, LapaDialRects[i]))
                    {
                        game.touch_flash = 200 + i;
                        SoundManager.vibrate(game.TIME_VIBRATE);
                        break;
                    }

            }
            return true;

        case 1:
        case 2:
        case 3:
        case 4:
            // When the two rectangles overlap, the later test, confirm, wins.
            if(game.testClick(x, y, closeRect))
                game.touch_flash = 200;
            if(game.testClick(x, y, yesRect))
                game.touch_flash = 201;
            if(game.touch_flash != -1)
                SoundManager.vibrate(game.TIME_VIBRATE);
            return true;

        // Touches reach the board buttons only in phase 0, and only the buttons drawn under the
        // current isOpenNolimit and doskaPrem flags.
        case 5:
            if(doskaState == 0)
            {
                if(game.testClick(x, y, DskDialRects[0]))
                    game.touch_flash = 200;
                else
                if(game.testClick(x, y, DskDialRects[1]))
                    game.touch_flash = 201;
                else
                if(game.testClick(x, y, DskDialRects[2]) && game.isOpenNolimit)
                    game.touch_flash = 202;
                else
                if(game.testClick(x, y, DskDialRects[3]) && game.isOpenNolimit)
                    game.touch_flash = 203;
                else
                if(game.testClick(x, y, DskDialRects[4]) && !game.isOpenNolimit)
                    game.touch_flash = 204;
                else
                if(game.testClick(x, y, DskDialRects[5]) && !doski.doskaPrem)
                    game.touch_flash = 205;
            }
            return true;
        }
        return false;
    }

    public static boolean fromPressdCalcP(int x, int y)
    {
        // Maps the touch to a slot by counting 130-pixel steps from y 160 after the scroll offset.
        // Example: y 300 with scrollY 0 gives 140 / 130 = 1, the second slot; the gap below a
        // button counts toward that button.
        if(panelState > 0 && game.testClick(x, y, rectPanel))
        {
            // panel buttons are reported as 24000 + button index
            int kS = (y - 160 + scrollY) / (panelKnopH + panelKnopShitf);
            game.touch_flash = 24000 + kS;
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Release hit test: returns the dialog code under the release point, the same codes the press
     * phase stores, or -1, and changes no state.
     */
    public static int fromReleasedCalD(int x, int y)
    {
        if(openDial < 0)
            return -1;
        switch(openDial)
        {
        case 0:
            if(lapaState == 1)
            {
                if(game.testClick(x, y, closeRect))
                    return 200;
                if(game.testClick(x, y, yesRect))
                    return 201;
                // Each lapa-state branch ends with break and so falls to the final return -1 on a
                // miss.
                break;
            }
            if(lapaState == 3)
            {
                if(game.testClick(x, y, closeRect))
                    return 200;
                if(game.testClick(x, y, yesRect))
                    return 201;
                break;
            }
            if(helpFlag)
            {
                if(game.testClick(x, y, medvedSim.RectsPosForStartButt[4]))
                    return 204;
                break;
            }
            for(int i = 0; i < LapaDialRects.length; i++)
                if(game.testClick(x, y, LapaDialRects[i]))
                    return 200 + i;

            return -1;

        case 1:
        case 2:
        case 3:
        case 4:
            if(game.testClick(x, y, closeRect))
                return 200;
            if(game.testClick(x, y, yesRect))
                return 201;
            return -1;

        case 5:
            if(doskaState != 0)
                return -1;
            if(game.testClick(x, y, DskDialRects[0]))
                return 200;
            if(game.testClick(x, y, DskDialRects[1]))
                return 201;
            if(game.testClick(x, y, DskDialRects[2]) && game.isOpenNolimit)
                return 202;
            if(game.testClick(x, y, DskDialRects[3]) && game.isOpenNolimit)
                return 203;
            if(game.testClick(x, y, DskDialRects[4]) && !game.isOpenNolimit)
                return 204;
            if(game.testClick(x, y, DskDialRects[5]) && !doski.doskaPrem)
                return 205;
            return -1;
        }
        return -1;
    }

    /**
     * Same slot arithmetic as fromPressdCalcP, without storing the code.
     */
    public static int fromReleasedCalP(int x, int y)
    {
        if(panelState > 0 && game.testClick(x, y, rectPanel))
        {
            int kS = (y - 160 + scrollY) / (panelKnopH + panelKnopShitf);
            return 24000 + kS;
        } else
        {
            return -1;
        }
    }

    /**
     * Acts on the code stored in game.touch_flash for the open dialog and returns true for every
     * dialog id 0 to 5. Most actions reset touch_flash to -1 and close through setOpenDial(-1),
     * which may open the next queued dialog.
     */
    public static boolean fromReleasedCalD_()
    {
        if(openDial < 0)
            return false;
        switch(openDial)
        {
        case 0:
            // Any call here for the start view moves the event to state 2 and saves it; only code
            // 200 also closes, so otherwise dialog 0 stays open and is now drawn as the main lapa
            // dialog.
            if(lapaState == 1)
            {
                lapaState = 2;
                HCLib.setGlobalProperty("lapaState", 2);
                HCLib.saveGlobalProperties();
                if(game.touch_flash == 200)
                    setOpenDial(-1);
                game.touch_flash = -1;
            } else
            if(lapaState == 3)
            {
                // In the end view both buttons finish the event through medvedSim.closeEvent.
                if(game.touch_flash == 200 || game.touch_flash == 201)
                {
                    medvedSim.closeEvent();
                    game.touch_flash = -1;
                    setOpenDial(-1);
                }
            } else
            if(helpFlag)
            {
                if(game.touch_flash == 204)
                    helpFlag = false;
            } else
            if(game.touch_flash == 200)
            {
                game.touch_flash = -1;
                setOpenDial(-1);
            } else
            if(game.touch_flash == 201)
                helpFlag = true;
            else
            if(game.touch_flash == 202)
            {
                game.touch_flash = -1;
                // The leaderboard opens only once game.gpgs exists; opening this dialog from the
                // panel creates it.
                if(game.gpgs != null)
                    game.gpgs.showLeaderboard(0);
            } else
            if(game.touch_flash == 203)
                if(medvedSim.level3cnt >= 3)
                {
                    // With three or more counted plays this button only sets game.lapaObed instead
                    // of calling startMedved.
                    setOpenDial(-1);
                    game.lapaObed = true;
                } else
                {
                    setOpenDial(-1);
                    gameMIDlet.Game.startMedved();
                }
            return true;

        case 1:
            if(game.touch_flash == 200)
            {
                game.touch_flash = -1;
                setOpenDial(-1);
            } else
            if(game.touch_flash == 201)
            {
                game.touch_flash = -1;
                setOpenDial(-1);
                // Product id is 25 + tier, so 25 to 28.
                game.buyShops(25 + nomerPlat, false);
            }
            return true;

        case 2:
            if(game.touch_flash == 200)
            {
                game.touch_flash = -1;
                setOpenDial(-1);
            } else
            if(game.touch_flash == 201)
            {
                game.touch_flash = -1;
                setOpenDial(-1);
                // Confirm in the panda dialog hands over to bankUtils.init.
                bankUtils.init();
            }
            return true;

        case 3:
            if(game.touch_flash == 200)
            {
                // Closing an ended pig timer (state 4) starts a new round through pigStart, and
                // closing in state 2 moves it to 3 and saves.
                if(pigState == 4)
                    pigStart();
                else
                if(pigState == 2)
                {
                    pigState = 3;
                    HCLib.setGlobalProperty("pigState", 3);
                    HCLib.saveGlobalProperties();
                }
                game.touch_flash = -1;
                setOpenDial(-1);
            } else
            if(game.touch_flash == 201)
            {
                game.touch_flash = -1;
                setOpenDial(-1);
                // Confirm first moves state 2 to 3, then buys product 24 in states 3 and 4; in
                // state 1 it only closes.
                if(pigState == 2)
                {
                    pigState = 3;
                    HCLib.setGlobalProperty("pigState", 3);
                    HCLib.saveGlobalProperties();
                }
                if(pigState == 3 || pigState == 4)
                    game.buyShops(24, false);
            }
            return true;

        case 4:
            if(game.touch_flash == 200)
            {
                game.touch_flash = -1;
                setOpenDial(-1);
            } else
            if(game.touch_flash == 201)
            {
                game.touch_flash = -1;
                setOpenDial(-1);
                game.buyShops(19, false);
            }
            return true;

        case 5:
            // While the score is counting or an award is pending, touches are discarded.
            if(doskaState != 0)
                game.touch_flash = -1;
            else
            if(game.touch_flash == 200 || game.touch_flash == 203 || game.touch_flash == 204)
            {
                game.touch_flash = -1;
                setOpenDial(-1);
            } else
            if(game.touch_flash == 201)
            {
                game.touch_flash = -1;
                // openDial is cleared directly, so no queued dialog opens before the Loader menu
                // starts.
                openDial = -1;
                Loader.init("/m.n", 10);
                Loader.correctMnStage15();
                Loader.correctMnStage15ColB();
            } else
            if(game.touch_flash == 202)
            {
                game.touch_flash = -1;
                setOpenDial(-1);
                gameMIDlet.Game.startNolimit();
            } else
            if(game.touch_flash == 205)
            {
                // Buys product 35, the button shown only while doski.doskaPrem is false.
                game.touch_flash = -1;
                game.buyShops(35, false);
                setOpenDial(-1);
            }
            return true;
        }
        return false;
    }

    /**
     * Panel release action: turns the stored 24000 + slot code into a button id and opens that
     * button's dialog; a slot beyond the last button is ignored and returns false.
     */
    public static boolean fromReleasedCalP_()
    {
        // Codes below 24000 belong to dialogs; 996655 is also refused here.
        if(panelState <= 0 || game.touch_flash < 24000 || game.touch_flash == 996655)
            return false;
        // Example: code 24002 with five buttons listed opens the dialog of knopi element 2.
        int kS = game.touch_flash - 24000;
        if(kS < knopi.size())
        {
            int kN = knopi.elementAt(kS).intValue();
            // Before the lapa dialog opens, a GPGS object is created if none exists, or an
            // existing one that is not signed in is asked to sign in silently, so its leaderboard
            // button has an object to call.
            if(kN == 0)
                if(game.gpgs == null)
                    game.gpgs = new GPGS();
                else
                if(!game.gpgs.isSignedIn())
                    game.gpgs.signInSilently(1);
            game.touch_flash = -1;
            setOpenDial(kN);
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Pig dialog: the shared background drawn at 1.5 scale and centred on a 1280 by 752 area, then
     * for the current pigState the text, progress bar, star counter, buttons and, in states 2 and
     * 3, the countdown.
     */
    private static void drawPigDial(Graphics g)
    {
        // h serves as the scaled width (centred in 1280) and w as the scaled height (centred in
        // 752), each 1.5 times entries 3 and 4; an entry 3 of 400 becomes 600 and starts at x
        // (1280 - 600) >> 1 = 340.
        int h = hdG.Im_trial_text_back[3] + hdG.Im_trial_text_back[3] / 2;
        int w = hdG.Im_trial_text_back[4] + hdG.Im_trial_text_back[4] / 2;
        // Shift binds looser than minus, so this is (752 - w) >> 1, the top that centres the
        // scaled box vertically.
        int y0 = 752 - w >> 1;
        g.drawRegionWithScale(game.Img[hdG.Im_trial_text_back[0]], hdG.Im_trial_text_back[1], hdG.Im_trial_text_back[2], hdG.Im_trial_text_back[3], hdG.Im_trial_text_back[4], 0, 1280 - h >> 1, y0, 20, 1.5F, 1.5F);
        String pig1 = StringManager.getProperty("FREE50");
        Loader.drawBlockTextScale(g, pig1, 0, 640, y0 + 15, 17, dConst.CS_NUM_164, 0);
        switch(pigState)
        {
        case 1:
            pig1 = StringManager.getProperty("FREE51");
            Loader.drawBlockTextScale(g, pig1, 0, 640, y0 + 100, 17, 500, 0);
            break;

        case 2:
        case 3:
        case 4:
            pig1 = StringManager.getProperty("FREE53");
            Loader.drawBlockTextScale(g, pig1, 0, 640, y0 + 100, 17, 500, 0);
            break;
        }
        GetResource.drawImage(g, game.Img[hdG.Im_pigg_wind[0]], hdG.Im_pigg_wind[1], hdG.Im_pigg_wind[2], hdG.Im_pigg_wind[3], hdG.Im_pigg_wind[4], 584, 380);
        GetResource.drawImage(g, game.Img[hdG.Im_bar_bady[0]], hdG.Im_bar_bady[1], hdG.Im_bar_bady[2], hdG.Im_bar_bady[3], hdG.Im_bar_bady[4], 526, 501);
        switch(pigState)
        {
        case 1:
            // Fill width is stars * bar width / target, multiplied first so integer division keeps
            // precision: 2500 of 10000 on a 300-pixel bar fills 75 pixels.
            int shir = HCLib.getGlobalProperty("CurrPigStars", 0) * hdG.Im_bar_full[3] / HCLib.getGlobalProperty("CurrPigVsego", 10000);
            g.drawRegion(game.Img[hdG.Im_bar_full[0]], hdG.Im_bar_full[1], hdG.Im_bar_full[2], shir, hdG.Im_bar_full[4], 0, 526, 500, 20);
            break;

        case 2:
        case 3:
        case 4:
            GetResource.drawImage(g, game.Img[hdG.Im_bar_full[0]], hdG.Im_bar_full[1], hdG.Im_bar_full[2], hdG.Im_bar_full[3], hdG.Im_bar_full[4], 526, 500);
            break;
        }
        GetResource.drawImage(g, game.Img[hdG.Im_big_star[0]], hdG.Im_big_star[1], hdG.Im_big_star[2], hdG.Im_big_star[3], hdG.Im_big_star[4], 494, 485);
        String st = HCLib.getGlobalProperty("CurrPigStars", 0) + " / " + HCLib.getGlobalProperty("CurrPigVsego", 10000);
        game.imgFnt[1].drawString(g, st, 640, 503, 17);
        // The confirm button is drawn in two pieces, swapped for the pressed pieces while code 201
        // is held.
        if(game.touch_flash == 201)
        {
            Loader.drawCollectionWithSlale(g, 1, 10, yesRect[0], yesRect[1], -1, -1, 0, 0);
            Loader.drawCollectionWithSlale(g, 1, 33, yesRect[0] + 112, yesRect[1], -1, -1, 0, 0);
        } else
        {
            Loader.drawCollectionWithSlale(g, 1, 11, yesRect[0], yesRect[1], -1, -1, 0, 0);
            Loader.drawCollectionWithSlale(g, 1, 37, yesRect[0] + 83, yesRect[1], -1, -1, 0, 0);
        }
        boolean press = game.touch_flash == 200;
        game.drawDisableADSbutton(g, press, closeRect[0], closeRect[1]);
        switch(pigState)
        {
        case 1:
            st = StringManager.getProperty("FREE52");
            game.imgFnt[1].drawStringScale(g, st, yesRect[0] + (yesRect[2] >> 1), yesRect[1] + dConst.CS_NUM_165 + 5, 17);
            break;

        case 2:
        case 3:
        case 4:
            // A price string shorter than 5 characters is replaced by the T118 text; the cat and
            // sund dialogs use the same rule.
            st = game.getPrice(24);
            if(st.length() < 5)
                st = StringManager.getProperty("T118");
            game.imgFnt[1].drawStringScale(g, st, yesRect[0] + (yesRect[2] >> 1), yesRect[1] + dConst.CS_NUM_165 + 5, 17);
            break;
        }
        switch(pigState)
        {
        case 2:
        case 3:
            long pigTimer = HCLib.getGlobalProperty("pigTime", 0L);
            if(pigTimer != 0L && pigTimer - System.currentTimeMillis() > 500L)
            {
                long sec_p = (pigTimer - System.currentTimeMillis()) / 1000L;
                String time = game.getTime(sec_p);
                // The text starts at 640 minus its width, and the 15-pixel rule on xMapWinTimerPos
                // keeps it steady.
                int xMapTimer = 640 - game.imgFnt[4].stringWidth(time);
                if(Math.abs(xMapTimer - xMapWinTimerPos) > 15)
                    xMapWinTimerPos = xMapTimer;
                game.imgFnt[4].drawStringScale(g, time, xMapWinTimerPos, 80, 20, 20, 20);
            }
            break;
        }
    }

    /**
     * Starts a new pig round in state 1 or switches the feature off for good. State -1 is kept; a
     * stored purchase sum of 500 or more (5 after dividing by 100) sets -1, removes the button and
     * saves; in state 0 below max level 3 only the button is removed; any other case starts a
     * round.
     */
    public static void pigStart()
    {
        if(pigState == -1)
            return;
        double p = (double)HCLib.getGlobalProperty("AMP_sum_purchases", 0) / 100D;
        if(p >= 5D)
        {
            pigState = -1;
            delKnop(3);
            HCLib.setGlobalProperty("pigState", pigState);
            HCLib.setGlobalProperty("pigTime", 0L);
            HCLib.saveGlobalProperties();
        } else
        if(pigState == 0 && game.getMaxLevelNum() < 3)
            delKnop(3);
        else
        {
            // The round copies its star target (piggy_bank_stars, default 10000) and multiplier
            // (piggy_bank_mult, default 5) into CurrPigVsego and CurrPigKoef and zeroes
            // CurrPigStars, so a running round keeps its numbers even if the source properties
            // change.
            pigState = 1;
            addKnop(3);
            HCLib.setGlobalProperty("pigState", pigState);
            HCLib.setGlobalProperty("CurrPigStars", 0);
            HCLib.setGlobalProperty("CurrPigVsego", HCLib.getGlobalProperty("piggy_bank_stars", 10000));
            HCLib.setGlobalProperty("CurrPigKoef", HCLib.getGlobalProperty("piggy_bank_mult", 5));
            HCLib.saveGlobalProperties();
        }
    }

    /**
     * Adds or removes button 4 only when its presence differs from needKN_KOT, so an unchanged
     * state causes no relayout.
     */
    private static void refreshKN_KOT()
    {
        boolean active = knopi.contains(4);
        boolean need = needKN_KOT();
        if(active != need)
            if(active)
                delKnop(4);
            else
                addKnop(4);
    }

    /**
     * True while the cat deadline is valid: non-zero, more than 500 ms and less than 24 hours
     * away, with game.accessNK[8] not 2 and game.isPodpiska unset. An invalid deadline is written
     * back as 0 and saved on every such call.
     */
    private static boolean needKN_KOT()
    {
        if(game.accessNK[8] != 2 && !game.isPodpiska)
        {
            long InEpoc = HCLib.getGlobalProperty("kotTime", 0L);
            if(InEpoc != 0L && InEpoc - System.currentTimeMillis() > 500L && InEpoc - System.currentTimeMillis() < KOT_TIME)
                return true;
            HCLib.setGlobalProperty("kotTime", 0);
            HCLib.saveGlobalProperties();
            return false;
        } else
        {
            return false;
        }
    }

    private static void refreshKN_PANDA()
    {
        boolean active = knopi.contains(2);
        boolean need = needKN_PANDA();
        if(active != need)
            if(active)
                delKnop(2);
            else
                addKnop(2);
    }

    /**
     * Decides whether button 2 should show and advances the saved panda state as offers run out:
     * state 1 past its deadline becomes 3, state 3 becomes 4 with a fresh 24-hour offer seven days
     * after the old deadline, and state 4 past its deadline becomes 5. An expiring offer also
     * closes its open dialog.
     */
    private static boolean needKN_PANDA()
    {
        if(game.CP_pAnDa || game.getMaxLevelNum() < 2)
            return false;
        int pandaState = HCLib.getGlobalProperty("pandaState", 0);
        switch(pandaState)
        {
        default:
            break;

        case 0:
            return false;

        case 1:
            long InEpoc = HCLib.getGlobalProperty("pandaTime", 0L);
            if(InEpoc != 0L && InEpoc - System.currentTimeMillis() > 500L && InEpoc - System.currentTimeMillis() < PANDA_TIME)
                return true;
            HCLib.setGlobalProperty("pandaState", 3);
            if(openDial == 2)
                openDial = -1;
            HCLib.saveGlobalProperties();
            return false;

        case 3:
            InEpoc = HCLib.getGlobalProperty("pandaTime", 0L);
            if(InEpoc != 0L && System.currentTimeMillis() > InEpoc + 604800000L)
            {
                HCLib.setGlobalProperty("pandaState", 4);
                addKnop(2);
                setOpenDial(2);
                game.needCat = false;
                HCLib.setGlobalProperty("pandaTime", System.currentTimeMillis() + PANDA_TIME);
                HCLib.saveGlobalProperties();
                return true;
            } else
            {
                return false;
            }

        case 4:
            InEpoc = HCLib.getGlobalProperty("pandaTime", 0L);
            if(InEpoc != 0L && InEpoc - System.currentTimeMillis() > 500L && InEpoc - System.currentTimeMillis() < PANDA_TIME)
                return true;
            HCLib.setGlobalProperty("pandaState", 5);
            if(openDial == 2)
                openDial = -1;
            HCLib.saveGlobalProperties();
            return false;

        case 2:
        case 5:
            return false;
        }
        return false;
    }

    /**
     * Per-call counterpart of the lapa part of fromMapInit: ends state 1 at its deadline, handles
     * the play hold and deadline of state 2, then adds or removes the sund button by the same
     * 24-hour and tier rule.
     */
    private static void refreshKN_LAPA()
    {
        switch(lapaState)
        {
        case 1:
            long InEpoc = HCLib.getGlobalProperty("lapaTime", 0L);
            if(InEpoc < System.currentTimeMillis())
            {
                delKnop(0);
                lapaState = 0;
                HCLib.setGlobalProperty("lapaState", 0);
                HCLib.setGlobalProperty("lapaTime", 0L);
                HCLib.saveGlobalProperties();
            }
            break;

        case 2:
            if(medvedSim.level3cnt >= 3 && medvedSim.level3TM < System.currentTimeMillis())
            {
                medvedSim.level3cnt = 0;
                medvedSim.level3TM = 0L;
                medvedSim.saveEventStat();
                addKnop(0);
                lapaNotif = true;
                game.lapaObed = false;
            }
            InEpoc = HCLib.getGlobalProperty("lapaTime", 0L);
            if(InEpoc < System.currentTimeMillis())
            {
                // openDial is cleared first so the setOpenDial(0) below is not refused as a
                // request for the dialog already shown; dialog 0 then reopens and is drawn as the
                // end view.
                if(openDial == 0)
                    openDial = -1;
                if(medvedSim.vsegoOch > 0)
                {
                    lapaState = 3;
                    HCLib.setGlobalProperty("lapaState", 3);
                    HCLib.setGlobalProperty("lapaTime", 0L);
                    HCLib.saveGlobalProperties();
                    addKnop(0);
                    lapaNotif = true;
                    setOpenDial(0);
                } else
                {
                    lapaNotif = false;
                    delKnop(0);
                    lapaState = 0;
                    HCLib.setGlobalProperty("lapaState", 0);
                    HCLib.setGlobalProperty("lapaTime", 0L);
                    HCLib.saveGlobalProperties();
                }
            }
            break;
        }
        boolean needSund = false;
        boolean notif = false;
        int plat = 0;
        if((lapaState == 1 || lapaState == 2) && HCLib.getGlobalProperty("lapaTime", 0L) - System.currentTimeMillis() < 86400000L)
        {
            needSund = true;
            double p = (double)HCLib.getGlobalProperty("AMP_sum_purchases", 0) / 100D;
            if(p < 0.5D)
                plat = 0;
            else
            if(p < 5D)
                plat = 1;
            else
            if(p < 10D)
                plat = 2;
            else
                plat = 3;
            if(nomerPlat != plat)
            {
                nomerPlat = plat;
                notif = true;
            } else
            {
                notif = false;
            }
        }
        // isKNOP decides whether to add or remove, so the badge is set only when the button first
        // appears, and only if the tier just changed.
        if(needSund && !isKNOP[1])
        {
            sundNotif = notif;
            addKnop(1);
        } else
        if(!needSund && isKNOP[1])
        {
            sundNotif = false;
            delKnop(1);
        }
    }

    /**
     * Cat dialog: the unscaled background centred in 1280 by 752, the offer picture with a plus
     * sign, a collection icon and the literal text 5000, two prices, a corner tag and the cat
     * countdown.
     */
    private static void drawCatDial(Graphics g)
    {
        int h = hdG.Im_trial_text_back[3];
        int x0 = 0;
        // This is (752 - entry 4) >> 1, as shift binds looser than minus.
        int y0 = 752 - hdG.Im_trial_text_back[4] >> 1;
        GetResource.drawImage(g, game.Img[hdG.Im_trial_text_back[0]], hdG.Im_trial_text_back[1], hdG.Im_trial_text_back[2], hdG.Im_trial_text_back[3], hdG.Im_trial_text_back[4], 1280 - h >> 1, y0);
        String cat = StringManager.getProperty("FREE37");
        Loader.drawBlockTextScale(g, cat, 0, 640, 230, 17, dConst.CS_NUM_164, 0);
        GetResource.drawImage(g, game.Img[hdG.Im_trial_cat[0]], hdG.Im_trial_cat[1], hdG.Im_trial_cat[2], hdG.Im_trial_cat[3], hdG.Im_trial_cat[4], x0 + 510, y0 + 90);
        game.imgFnt[0].drawStringScale(g, "+", x0 + 650, y0 + 160, 17);
        Loader.drawCollectionWithSlale(g, 1, 35, x0 + 690, y0 + 130, -1, -1, 0, 0);
        game.imgFnt[0].drawStringScale(g, "5000", x0 + 712, y0 + 180, 17);
        if(game.touch_flash == 201)
        {
            Loader.drawCollectionWithSlale(g, 1, 10, yesRect[0], yesRect[1], -1, -1, 0, 0);
            Loader.drawCollectionWithSlale(g, 1, 33, yesRect[0] + 112, yesRect[1], -1, -1, 0, 0);
        } else
        {
            Loader.drawCollectionWithSlale(g, 1, 11, yesRect[0], yesRect[1], -1, -1, 0, 0);
            Loader.drawCollectionWithSlale(g, 1, 37, yesRect[0] + 83, yesRect[1], -1, -1, 0, 0);
        }
        boolean press = game.touch_flash == 200;
        game.drawDisableADSbutton(g, press, closeRect[0], closeRect[1]);
        // The button shows product 19's price; product 18's price is drawn smaller above it with
        // the Im_rl image over it.
        String st10 = game.getPrice(19);
        if(st10.length() < 5)
            st10 = StringManager.getProperty("T118");
        game.imgFnt[1].drawStringScale(g, st10, yesRect[0] + (yesRect[2] >> 1) + 15, yesRect[1] + dConst.CS_NUM_165 + 10, 17);
        String st0 = game.getPrice(18);
        if(st0.length() < 5)
            st0 = StringManager.getProperty("T118");
        game.imgFnt[1].drawString(g, st0, yesRect[0] + 25, yesRect[1] + 4, 20);
        GetResource.drawImage(g, game.Img[hdG.Im_rl[0]], hdG.Im_rl[1], hdG.Im_rl[2], hdG.Im_rl[3], hdG.Im_rl[4], yesRect[0] + 25, yesRect[1] + 10);
        g.drawRegionWithScale(game.Img[hdG.Im_birka[0]], hdG.Im_birka[1], hdG.Im_birka[2], hdG.Im_birka[3], hdG.Im_birka[4], 0, yesRect[0] + yesRect[2] - 20, yesRect[1] + yesRect[3] - 20, 20, 1.5F, 1.5F);
        long InEpoc = HCLib.getGlobalProperty("kotTime", 0L);
        if(InEpoc != 0L && InEpoc - System.currentTimeMillis() > 500L)
        {
            long sec_p = (InEpoc - System.currentTimeMillis()) / 1000L;
            String time = game.getTime(sec_p);
            // The text starts 1.5 times its unscaled width left of 640.
            int xMapTimer = 640 - game.imgFnt[4].stringWidth(time) * 3 / 2;
            if(Math.abs(xMapTimer - xMapWinTimerPos) > 15)
                xMapWinTimerPos = xMapTimer;
            game.imgFnt[4].drawStringScale(g, time, xMapWinTimerPos, 100, 20, 30, 30);
        }
    }

    /**
     * Panda dialog: the 1.5-scaled background as in drawPigDial, two texts, the panda picture from
     * zveri.PANDA, the two buttons and, during an offer (states 1 and 4), the countdown.
     */
    private static void drawPandaDial(Graphics g)
    {
        int h = hdG.Im_trial_text_back[3] + hdG.Im_trial_text_back[3] / 2;
        int w = hdG.Im_trial_text_back[4] + hdG.Im_trial_text_back[4] / 2;
        int y0 = 752 - w >> 1;
        g.drawRegionWithScale(game.Img[hdG.Im_trial_text_back[0]], hdG.Im_trial_text_back[1], hdG.Im_trial_text_back[2], hdG.Im_trial_text_back[3], hdG.Im_trial_text_back[4], 0, 1280 - h >> 1, y0, 20, 1.5F, 1.5F);
        String panda = StringManager.getProperty("FREE38");
        Loader.drawBlockTextScale(g, panda, 0, 640, y0 + 15, 17, dConst.CS_NUM_164, 0);
        panda = StringManager.getProperty("FREE39");
        Loader.drawBlockTextScale(g, panda, 0, 640, y0 + 100, 17, 430, 0);
        zveri.PANDA.pandaPaintForMapDial(g);
        if(game.touch_flash == 201)
        {
            Loader.drawCollectionWithSlale(g, 1, 10, yesRect[0], yesRect[1], -1, -1, 0, 0);
            Loader.drawCollectionWithSlale(g, 1, 33, yesRect[0] + 112, yesRect[1], -1, -1, 0, 0);
        } else
        {
            Loader.drawCollectionWithSlale(g, 1, 11, yesRect[0], yesRect[1], -1, -1, 0, 0);
            Loader.drawCollectionWithSlale(g, 1, 37, yesRect[0] + 83, yesRect[1], -1, -1, 0, 0);
        }
        boolean press = game.touch_flash == 200;
        game.drawDisableADSbutton(g, press, closeRect[0], closeRect[1]);
        panda = StringManager.getProperty("FREE40");
        game.imgFnt[1].drawStringScale(g, panda, yesRect[0] + (yesRect[2] >> 1), yesRect[1] + dConst.CS_NUM_165 + 5, 17);
        if(HCLib.getGlobalProperty("pandaState", 0) == 1 || HCLib.getGlobalProperty("pandaState", 0) == 4)
        {
            long PandaTimer = HCLib.getGlobalProperty("pandaTime", 0L);
            if(PandaTimer != 0L && PandaTimer - System.currentTimeMillis() > 500L)
            {
                long sec_p = (PandaTimer - System.currentTimeMillis()) / 1000L;
                String time = game.getTime(sec_p);
                int xMapTimer = 640 - game.imgFnt[4].stringWidth(time) * 3 / 2;
                if(Math.abs(xMapTimer - xMapWinTimerPos) > 15)
                    xMapWinTimerPos = xMapTimer;
                game.imgFnt[4].drawStringScale(g, time, xMapWinTimerPos, 70, 20, 30, 30);
            }
        }
    }

    /**
     * Main lapa dialog: a frame assembled from the shared dialog image, the title, a progress bar
     * toward the next prize, the event countdown and two buttons placed by LapaDialRects.
     */
    private static void drawLapaDial(Graphics g)
    {
        String str0 = StringManager.getProperty("AT183");
        int ImgDialH = game.iBackShopDial.getWidth();
        int x0 = 0;
        int y0 = 0;
        int h = 15;
        int w = 20;
        // The frame uses 60-pixel end caps at x 385 and 835 and 20-pixel middle slices every 15
        // pixels from 435 to 830, so neighbouring slices overlap by 5 pixels; the bottom row is
        // built the same way at y 450.
        g.drawRegion(game.iBackShopDial, 0, 0, 60, 320, 0, x0 + 385, y0 + 170, 0);
        g.drawRegion(game.iBackShopDial, ImgDialH - 60, 0, 60, 320, 0, x0 + 835, y0 + 170, 0);
        for(int i = x0 + 435; i < x0 + 830; i += h)
            g.drawRegion(game.iBackShopDial, 50, 0, w, 320, 0, i, y0 + 170, 0);

        int FullH = game.iBackShopDial.getHeight() - 60;
        g.drawRegion(game.iBackShopDial, 0, FullH, 60, 60, 0, x0 + 385, y0 + 450, 0);
        g.drawRegion(game.iBackShopDial, ImgDialH - 60, FullH, 60, 60, 0, x0 + 835, y0 + 450, 0);
        for(int i = x0 + 435; i < x0 + 830; i += h)
            g.drawRegion(game.iBackShopDial, 50, FullH, w, 60, 0, i, y0 + 450, 0);

        g.drawRegionWithScale(game.Img[7], 170, 752, 58, 34, 0, x0 + 440, y0 + 170 - dConst.CS_NUM_343, 20, 1.5F, 1.5F);
        g.drawRegionWithScale(game.Img[7], 198, 752, 58, 34, 0, x0 + 753, y0 + 170 - dConst.CS_NUM_343, 20, 1.5F, 1.5F);
        for(int i = x0 + 520; i < x0 + 760; i += 60)
            g.drawRegionWithScale(game.Img[7], 198, 752, 40, 34, 0, i, y0 + 170 - dConst.CS_NUM_343, 20, 1.5F, 1.5F);

        int windowCenter = x0 + 640;
        game.imgFnt[0].drawStringScale(g, str0, windowCenter, y0 + 158, 17);
        boolean press = game.touch_flash == 200;
        game.drawDisableADSbutton(g, press, LapaDialRects[0][0], LapaDialRects[0][1]);
        // Finds the prize bracket around medvedSim.vsegoOch from the rows of medvedi_spec_prizes,
        // each a threshold and a prize: presCNT is the lower bound, nextStar the upper bound and
        // pres the prize at nextStar.
        int stars = medvedSim.vsegoOch;
        int nextStar = 1;
        int pres = 0;
        int presCNT = 0;
        // Below the first threshold the bracket runs from 0. Example with thresholds 10, 30 and
        // 60: 5 points give 0 to 10.
        if(stars < medvedSim.medvedi_spec_prizes[0][0])
        {
            nextStar = medvedSim.medvedi_spec_prizes[0][0];
            pres = medvedSim.medvedi_spec_prizes[0][1];
            presCNT = 0;
        } else
        if(stars >= medvedSim.medvedi_spec_prizes[medvedSim.medvedi_spec_prizesCNT - 1][0])
        {
            // beyond the last prize the last step repeats
            int i = 1;
            do
            {
                // With a last threshold of 60, 130 points give i = 2 and the bracket 120 to 180,
                // with the last row's prize.
                if(stars >= medvedSim.medvedi_spec_prizes[medvedSim.medvedi_spec_prizesCNT - 1][0] * i && stars < medvedSim.medvedi_spec_prizes[medvedSim.medvedi_spec_prizesCNT - 1][0] * (i + 1))
                {
                    presCNT = medvedSim.medvedi_spec_prizes[medvedSim.medvedi_spec_prizesCNT - 1][0] * i;
                    nextStar = medvedSim.medvedi_spec_prizes[medvedSim.medvedi_spec_prizesCNT - 1][0] * (i + 1);
                    pres = medvedSim.medvedi_spec_prizes[medvedSim.medvedi_spec_prizesCNT - 1][1];
                    break;
                }
                i++;
            } while(true);
        } else
        {
            // With thresholds 10, 30 and 60, 40 points give the bracket 30 to 60 and the prize of
            // the 60 row.
            for(int i = 0; i < medvedSim.medvedi_spec_prizesCNT - 1; i++)
                if(stars >= medvedSim.medvedi_spec_prizes[i][0] && stars < medvedSim.medvedi_spec_prizes[i + 1][0])
                {
                    presCNT = medvedSim.medvedi_spec_prizes[i][0];
                    nextStar = medvedSim.medvedi_spec_prizes[i + 1][0];
                    pres = medvedSim.medvedi_spec_prizes[i + 1][1];
                    break;
                }

        }
        // The row width left after the bar, the help icon and the prize icon (Im_t when pres is 4,
        // otherwise Im_k) is split into six parts: the help icon sits after two parts, the bar
        // after three plus the help icon's width, and the prize icon two parts in from x 895.
        int predmetstars = 510 - hdG.Im_barEvent[3] - hdG.Im_help[3] - (pres != 4 ? hdG.Im_k[3] : hdG.Im_t[3]);
        int iconStars = predmetstars / 6;
        int colektorStars = x0 + 385 + iconStars * 3;
        GetResource.drawImage(g, game.Img[hdG.Im_barEvent[0]], hdG.Im_barEvent[1], hdG.Im_barEvent[2], hdG.Im_barEvent[3], hdG.Im_barEvent[4], colektorStars + hdG.Im_help[3], 231);
        int shir_ = 0;
        // Fill is the share of the bracket already reached: 40 points in 30 to 60 on a 300-pixel
        // bar gives 10 * 300 / 30 = 100 pixels; at or past nextStar the full bar is drawn instead.
        shir_ = medvedSim.vsegoOch < nextStar ? (medvedSim.vsegoOch - presCNT) * hdG.Im_barEventFull[3] / (nextStar - presCNT) : 0;
        if(medvedSim.vsegoOch >= nextStar)
        {
            GetResource.drawImage(g, game.Img[hdG.Im_barEventFull[0]], hdG.Im_barEventFull[1], hdG.Im_barEventFull[2], hdG.Im_barEventFull[3], hdG.Im_barEventFull[4], colektorStars + hdG.Im_help[3], 231);
        } else
        {
            if(shir_ > 0)
                g.drawRegion(game.Img[hdG.Im_barEventFull[0]], hdG.Im_barEventFull[1], hdG.Im_barEventFull[2], shir_, hdG.Im_barEventFull[4], 0, colektorStars + hdG.Im_help[3], 231, 20);
        }
        GetResource.drawImage(g, game.Img[hdG.Im_help[0]], hdG.Im_help[1], hdG.Im_help[2], hdG.Im_help[3], hdG.Im_help[4], x0 + 385 + iconStars * 2, y0 + 250 - hdG.Im_help[4] / 2);
        if(pres == 4)
            GetResource.drawImage(g, game.Img[hdG.Im_t[0]], hdG.Im_t[1], hdG.Im_t[2], hdG.Im_t[3], hdG.Im_t[4], x0 + 895 - iconStars * 2 - hdG.Im_t[3], y0 + 250 - hdG.Im_t[4] / 2);
        else
        if(pres == 5)
            GetResource.drawImage(g, game.Img[hdG.Im_k[0]], hdG.Im_k[1], hdG.Im_k[2], hdG.Im_k[3], hdG.Im_k[4], x0 + 895 - iconStars * 2 - hdG.Im_k[3], y0 + 250 - hdG.Im_k[4] / 2);
        game.imgFnt[0].drawString(g, "" + presCNT, colektorStars + hdG.Im_help[3], y0 + 272, 20);
        game.imgFnt[0].drawString(g, "" + nextStar, colektorStars + hdG.Im_help[3] + hdG.Im_barEvent[3], y0 + 272, 24);
        // The current total is drawn above the end of the fill.
        game.imgFnt[0].drawString(g, "" + medvedSim.vsegoOch, colektorStars + hdG.Im_help[3] + shir_, y0 + 205, 17);
        GetResource.drawImage(g, game.Img[hdG.panelIcons[0][0]], hdG.panelIcons[0][1], hdG.panelIcons[0][2], hdG.panelIcons[0][3], hdG.panelIcons[0][4], windowCenter - hdG.panelIcons[0][3] / 2, y0 + 285);
        long InEpoc = HCLib.getGlobalProperty("lapaTime", 0L);
        if(InEpoc != 0L && InEpoc - System.currentTimeMillis() > 500L)
        {
            long sec_p = (InEpoc - System.currentTimeMillis()) / 1000L;
            String time = game.getTime(sec_p);
            int xMapTimer = 640 - game.imgFnt[4].stringWidth(time) * 2 / 2;
            if(Math.abs(xMapTimer - xMapWinTimerPos) > 15)
                xMapWinTimerPos = xMapTimer;
            game.imgFnt[4].drawStringScale(g, time, xMapWinTimerPos, 355, 20, 20, 20);
        }
        if(game.touch_flash == 202)
        {
            g.drawRegionWithScale(game.Img[7], 408, 752, 52, 32, 0, LapaDialRects[2][0], LapaDialRects[2][1], 0, 1.5F, 1.5F);
            g.drawRegionWithScale(game.Img[7], 424, 752, 53, 32, 0, LapaDialRects[2][0] + 78, LapaDialRects[2][1], 0, 1.5F, 1.5F);
        } else
        {
            g.drawRegionWithScale(game.Img[7], 334, 752, 52, 32, 0, LapaDialRects[2][0], LapaDialRects[2][1], 0, 1.5F, 1.5F);
            g.drawRegionWithScale(game.Img[7], 350, 752, 53, 32, 0, LapaDialRects[2][0] + 78, LapaDialRects[2][1], 0, 1.5F, 1.5F);
        }
        game.imgFnt[1].drawStringScale(g, StringManager.getProperty("AT184"), LapaDialRects[2][0] + LapaDialRects[2][2] / 2, LapaDialRects[2][1] + dConst.CS_NUM_205, 17);
        if(game.touch_flash == 203)
        {
            g.drawRegionWithScale(game.Img[7], 408, 752, 52, 32, 0, LapaDialRects[3][0], LapaDialRects[3][1], 0, 1.5F, 1.5F);
            g.drawRegionWithScale(game.Img[7], 424, 752, 53, 32, 0, LapaDialRects[3][0] + 78, LapaDialRects[3][1], 0, 1.5F, 1.5F);
        } else
        {
            g.drawRegionWithScale(game.Img[7], 334, 752, 52, 32, 0, LapaDialRects[3][0], LapaDialRects[3][1], 0, 1.5F, 1.5F);
            g.drawRegionWithScale(game.Img[7], 350, 752, 53, 32, 0, LapaDialRects[3][0] + 78, LapaDialRects[3][1], 0, 1.5F, 1.5F);
        }
        // While play is held (three counted and level3TM still ahead) the play button shows the
        // remaining time instead of its label.
        if(medvedSim.level3cnt >= 3 && medvedSim.level3TM > System.currentTimeMillis())
        {
            long time = (medvedSim.level3TM - System.currentTimeMillis()) / 1000L;
            String time_str = game.getTime(time);
            game.imgFnt[4].drawStringScale(g, time_str, LapaDialRects[3][0] + LapaDialRects[3][2] / 2, LapaDialRects[3][1] + dConst.CS_NUM_205, 17);
        } else
        {
            String st = StringManager.getProperty("AT187");
            game.imgFnt[1].drawStringScale(g, st, LapaDialRects[3][0] + LapaDialRects[3][2] / 2, LapaDialRects[3][1] + dConst.CS_NUM_205, 17);
        }
    }

    /**
     * Moves the scroll window by dy and clamps it: with scrollYMax 206, 150 + 100 gives 206, and a
     * negative result gives 0.
     */
    public static void setScroll(int dy)
    {
        scrollY += dy;
        if(scrollY < scrollYMin)
            scrollY = scrollYMin;
        if(scrollY > scrollYMax)
            scrollY = scrollYMax;
    }

    /**
     * Queues a dialog request and lets openNextDial decide what opens; -1 closes the current
     * dialog and then opens the next queued one.
     */
    public static void setOpenDial(int dial)
    {
        if(dial == -1)
        {
            openDial = -1;
            openNextDial();
            return;
        }
        // Out-of-range ids and a request for the dialog already shown are ignored, so a repeat
        // does not re-run its setup.
        if(dial < 0 || dial >= OtkryvatOkna.length || dial == openDial)
        {
            return;
        } else
        {
            OtkryvatOkna[dial] = true;
            openNextDial();
            return;
        }
    }

    public static void openNextDial()
    {
        // Nothing opens while game.mapNotDial_() returns false, and the requests stay queued for a
        // later call.
        if(!game.mapNotDial_())
            return;
        // highest pending dialog whose button is present wins
        int i = OtkryvatOkna.length;
        do
        {
            i--;
            if(i < 0)
                break;
            if(OtkryvatOkna[i])
                if(knopi.contains(i))
                {
                    openDial = i;
                    // The first showing of the board dialog sets doski.EST and saves it.
                    if(i == 5 && !doski.EST)
                    {
                        doski.EST = true;
                        doski.doskiSaveInfo();
                    }
                    OtkryvatOkna[i] = false;
                    break;
                } else
                {
                    OtkryvatOkna[i] = false;
                }
        } while(true);
        // If no queued request matched and nothing was open, this returns; if a dialog was already
        // open, openDial keeps it and the setup below runs again.
        if(openDial < 0)
            return;
        // A newly chosen dialog never opens under the help overlay.
        helpFlag = false;
        switch(openDial)
        {
        case 0:
            lapaNotif = false;
            break;

        // Dialogs 1 to 4 get fixed confirm and close rectangles here; dialog 0 sets them while
        // drawing its start and end views, and dialog 5 uses DskDialRects.
        case 1:
            sundNotif = false;
            yesRect[0] = 561;
            yesRect[1] = 560;
            yesRect[2] = 158;
            yesRect[3] = 48;
            closeRect[0] = 960;
            closeRect[1] = 120;
            closeRect[2] = 53;
            closeRect[3] = 48;
            break;

        case 2:
        case 3:
            yesRect[0] = 537;
            yesRect[1] = 622;
            yesRect[2] = 206;
            yesRect[3] = 60;
            closeRect[0] = 922;
            closeRect[1] = 149;
            closeRect[2] = 53;
            closeRect[3] = 48;
            break;

        case 4:
            yesRect[0] = 537;
            yesRect[1] = 547;
            yesRect[2] = 206;
            yesRect[3] = 60;
            closeRect[0] = 855;
            closeRect[1] = 225;
            closeRect[2] = 53;
            closeRect[3] = 48;
            break;

        // Opening the board dialog stops the automatic requests and sets up the score count
        // through ONOinit.
        case 5:
            needONO = false;
            needAdd = false;
            ONOinit();
            break;
        }
    }

    /**
     * Help overlay of the lapa dialog: a second dim layer, a wider frame 40 pixels lower, a
     * picture and one button at medvedSim.RectsPosForStartButt[4], which reports 204.
     */
    private static void drawHelp(Graphics g)
    {
        game.drawZatemnen(g);
        String str0 = StringManager.getProperty("AT185");
        int ImgDialH = game.iBackShopDial.getWidth();
        int x0 = 0;
        int y0 = 40;
        int h = 15;
        int w = 20;
        g.drawRegion(game.iBackShopDial, 0, 0, 60, 340, 0, x0 + 340, y0 + 170, 0);
        g.drawRegion(game.iBackShopDial, ImgDialH - 60, 0, 60, 340, 0, x0 + 880, y0 + 170, 0);
        for(int i = x0 + 390; i < x0 + 875; i += h)
            g.drawRegion(game.iBackShopDial, 50, 0, w, 340, 0, i, y0 + 170, 0);

        int FullH = game.iBackShopDial.getHeight() - 60;
        g.drawRegion(game.iBackShopDial, 0, FullH, 60, 60, 0, x0 + 340, y0 + 470, 0);
        g.drawRegion(game.iBackShopDial, ImgDialH - 60, FullH, 60, 60, 0, x0 + 880, y0 + 470, 0);
        for(int i = x0 + 390; i < x0 + 875; i += h)
            g.drawRegion(game.iBackShopDial, 50, FullH, w, 60, 0, i, y0 + 470, 0);

        g.drawRegionWithScale(game.Img[7], 170, 752, 58, 34, 0, x0 + 690 - (dConst.CS_NUM_237 >> 1), y0 + 170 - dConst.CS_NUM_343, 20, 1.5F, 1.5F);
        g.drawRegionWithScale(game.Img[7], 198, 752, 58, 34, 0, x0 + 503 + (dConst.CS_NUM_237 >> 1), y0 + 170 - dConst.CS_NUM_343, 20, 1.5F, 1.5F);
        for(int i = x0 + 520; i < x0 + 760; i += 60)
            g.drawRegionWithScale(game.Img[7], 198, 752, 40, 34, 0, i, y0 + 170 - dConst.CS_NUM_343, 20, 1.5F, 1.5F);

        game.imgFnt[0].drawStringScale(g, str0, x0 + 640, y0 + 158, 17);
        GetResource.drawImage(g, game.Img[hdG.Im_help_collage[0]], hdG.Im_help_collage[1], hdG.Im_help_collage[2], hdG.Im_help_collage[3], hdG.Im_help_collage[4], 640 - hdG.Im_help_collage[3] / 2, 270);
        if(game.touch_flash == 204)
        {
            g.drawRegionWithScale(game.Img[7], 408, 752, 52, 32, 0, medvedSim.RectsPosForStartButt[4][0], medvedSim.RectsPosForStartButt[4][1], 0, 1.5F, 1.5F);
            g.drawRegionWithScale(game.Img[7], 424, 752, 53, 32, 0, medvedSim.RectsPosForStartButt[4][0] + 78, medvedSim.RectsPosForStartButt[4][1], 0, 1.5F, 1.5F);
        } else
        {
            g.drawRegionWithScale(game.Img[7], 334, 752, 52, 32, 0, medvedSim.RectsPosForStartButt[4][0], medvedSim.RectsPosForStartButt[4][1], 0, 1.5F, 1.5F);
            g.drawRegionWithScale(game.Img[7], 350, 752, 53, 32, 0, medvedSim.RectsPosForStartButt[4][0] + 78, medvedSim.RectsPosForStartButt[4][1], 0, 1.5F, 1.5F);
        }
        game.imgFnt[1].drawStringScale(g, StringManager.getProperty("AT186"), 640, medvedSim.RectsPosForStartButt[4][1] + dConst.CS_NUM_205, 17);
    }

    /**
     * End view of the lapa dialog (state 3). Besides drawing, it writes yesRect and closeRect on
     * every call, so dialog 0's touch tests use these rectangles once it has been drawn.
     */
    private static void drawMEendDial(Graphics g)
    {
        Loader.drawBox(g, 750, 450, null, 13, 0, false);
        int x = 640;
        int y = 151;
        g.drawRegionWithScale(game.Img[7], 170, 752, 58, 34, 0, x - (dConst.CS_NUM_237 >> 1), y - dConst.CS_NUM_343, 20, 1.5F, 1.5F);
        g.drawRegionWithScale(game.Img[7], 198, 752, 58, 34, 0, (dConst.CS_NUM_237 >> 1) + 553, y - dConst.CS_NUM_343, 20, 1.5F, 1.5F);
        for(int i = 470; i < 770; i += 60)
            g.drawRegionWithScale(game.Img[7], 198, 752, 40, 34, 0, i, y - dConst.CS_NUM_343, 20, 1.5F, 1.5F);

        String str0 = StringManager.getProperty("AT183");
        game.imgFnt[0].drawStringScale(g, str0, 640, 139, 17);
        yesRect[0] = 537;
        yesRect[1] = 581 - dConst.CS_NUM_94;
        yesRect[2] = 206;
        yesRect[3] = 60;
        closeRect[0] = 1015;
        closeRect[1] = y;
        closeRect[2] = 53;
        closeRect[3] = 48;
        if(game.touch_flash == 201)
        {
            Loader.drawCollectionWithSlale(g, 1, 10, yesRect[0], yesRect[1], -1, -1, 0, 0);
            Loader.drawCollectionWithSlale(g, 1, 33, yesRect[0] + 112, yesRect[1], -1, -1, 0, 0);
        } else
        {
            Loader.drawCollectionWithSlale(g, 1, 11, yesRect[0], yesRect[1], -1, -1, 0, 0);
            Loader.drawCollectionWithSlale(g, 1, 37, yesRect[0] + 83, yesRect[1], -1, -1, 0, 0);
        }
        boolean press = game.touch_flash == 200;
        game.drawDisableADSbutton(g, press, closeRect[0], closeRect[1]);
        str0 = StringManager.getProperty("AT204");
        Loader.drawBlockTextScale(g, str0, 0, 640, y + dConst.CS_NUM_163, 17, 600, 0);
        game.imgFnt[1].drawStringScale(g, StringManager.getProperty("AT186"), x, yesRect[1] + dConst.CS_NUM_165 + 3, 17);
    }

    /**
     * Start view of the lapa dialog (state 1), laid out like drawMEendDial and also writing
     * yesRect and closeRect, with a different text block 700 wide.
     */
    private static void drawMEstartDial(Graphics g)
    {
        Loader.drawBox(g, 750, 450, null, 13, 0, false);
        int x = 640;
        int y = 151;
        g.drawRegionWithScale(game.Img[7], 170, 752, 58, 34, 0, x - (dConst.CS_NUM_237 >> 1), y - dConst.CS_NUM_343, 20, 1.5F, 1.5F);
        g.drawRegionWithScale(game.Img[7], 198, 752, 58, 34, 0, (dConst.CS_NUM_237 >> 1) + 553, y - dConst.CS_NUM_343, 20, 1.5F, 1.5F);
        for(int i = 470; i < 770; i += 60)
            g.drawRegionWithScale(game.Img[7], 198, 752, 40, 34, 0, i, y - dConst.CS_NUM_343, 20, 1.5F, 1.5F);

        String str0 = StringManager.getProperty("AT183");
        game.imgFnt[0].drawStringScale(g, str0, 640, 139, 17);
        yesRect[0] = 537;
        yesRect[1] = 581 - dConst.CS_NUM_94;
        yesRect[2] = 206;
        yesRect[3] = 60;
        closeRect[0] = 1015;
        closeRect[1] = y;
        closeRect[2] = 53;
        closeRect[3] = 48;
        if(game.touch_flash == 201)
        {
            Loader.drawCollectionWithSlale(g, 1, 10, yesRect[0], yesRect[1], -1, -1, 0, 0);
            Loader.drawCollectionWithSlale(g, 1, 33, yesRect[0] + 112, yesRect[1], -1, -1, 0, 0);
        } else
        {
            Loader.drawCollectionWithSlale(g, 1, 11, yesRect[0], yesRect[1], -1, -1, 0, 0);
            Loader.drawCollectionWithSlale(g, 1, 37, yesRect[0] + 83, yesRect[1], -1, -1, 0, 0);
        }
        boolean press = game.touch_flash == 200;
        game.drawDisableADSbutton(g, press, closeRect[0], closeRect[1]);
        str0 = StringManager.getProperty("AT205");
        Loader.drawBlockTextScale(g, str0, 0, 640, y + dConst.CS_NUM_163, 17, 700, 0);
        game.imgFnt[1].drawStringScale(g, StringManager.getProperty("AT186"), x, yesRect[1] + dConst.CS_NUM_165 + 3, 17);
    }

    /**
     * Sund dialog: frame, title and the countdown to lapaTime, a picture, three item icons each
     * followed by its SundVeschi count for tier nomerPlat, and the buy button with one or two
     * prices.
     */
    private static void drawSundDial(Graphics g)
    {
        String str0 = StringManager.getProperty("AT197");
        int ImgDialH = game.iBackShopDial.getWidth();
        int x0 = 0;
        int y0 = 0;
        int h = 15;
        int w = 20;
        g.drawRegion(game.iBackShopDial, 0, 0, 60, 440, 0, x0 + 335, y0 + 170, 0);
        g.drawRegion(game.iBackShopDial, ImgDialH - 60, 0, 60, 440, 0, x0 + 885, y0 + 170, 0);
        for(int i = x0 + 385; i < x0 + 880; i += h)
            g.drawRegion(game.iBackShopDial, 50, 0, w, 440, 0, i, y0 + 170, 0);

        int FullH = game.iBackShopDial.getHeight() - 60;
        g.drawRegion(game.iBackShopDial, 0, FullH, 60, 60, 0, x0 + 335, y0 + 570, 0);
        g.drawRegion(game.iBackShopDial, ImgDialH - 60, FullH, 60, 60, 0, x0 + 885, y0 + 570, 0);
        for(int i = x0 + 385; i < x0 + 880; i += h)
            g.drawRegion(game.iBackShopDial, 50, FullH, w, 60, 0, i, y0 + 570, 0);

        g.drawRegionWithScale(game.Img[7], 170, 752, 58, 34, 0, x0 + 380, y0 + 170 - dConst.CS_NUM_343, 20, 1.5F, 1.5F);
        g.drawRegionWithScale(game.Img[7], 198, 752, 58, 34, 0, x0 + 813, y0 + 170 - dConst.CS_NUM_343, 20, 1.5F, 1.5F);
        for(int i = x0 + 460; i < x0 + 820; i += 60)
            g.drawRegionWithScale(game.Img[7], 198, 752, 40, 34, 0, i, y0 + 170 - dConst.CS_NUM_343, 20, 1.5F, 1.5F);

        int windowCenter = x0 + 640;
        game.imgFnt[0].drawStringScale(g, str0, windowCenter, y0 + 158, 17);
        boolean press = game.touch_flash == 200;
        game.drawDisableADSbutton(g, press, closeRect[0], closeRect[1]);
        long InEpoc = HCLib.getGlobalProperty("lapaTime", 0L);
        if(InEpoc != 0L && InEpoc - System.currentTimeMillis() > 500L)
        {
            long sec_p = (InEpoc - System.currentTimeMillis()) / 1000L;
            String time = game.getTime(sec_p);
            int xMapTimer = 640 - game.imgFnt[4].stringWidth(time) * 2 / 2;
            if(Math.abs(xMapTimer - xMapWinTimerPos) > 15)
                xMapWinTimerPos = xMapTimer;
            game.imgFnt[4].drawStringScale(g, time, xMapWinTimerPos, 210, 20, 20, 20);
        }
        GetResource.drawImage(g, game.Img[hdG.Im_bset[0]], hdG.Im_bset[1], hdG.Im_bset[2], hdG.Im_bset[3], hdG.Im_bset[4], windowCenter - hdG.Im_bset[3] / 2, y0 + 270);
        // Items run left to right from x 390: each icon, 10 pixels, the marker image 15 pixels
        // lower, 10 pixels, the count, then 70 pixels to the next icon.
        int tmpx = x0 + 390;
        int tmpy = y0 + 430;
        GetResource.drawImage(g, game.Img[hdG.Im_b1[0]], hdG.Im_b1[1], hdG.Im_b1[2], hdG.Im_b1[3], hdG.Im_b1[4], tmpx, tmpy);
        tmpx = x0 + 390 + hdG.Im_b1[3] + 10;
        GetResource.drawImage(g, game.Img[hdG.Im_bx[0]], hdG.Im_bx[1], hdG.Im_bx[2], hdG.Im_bx[3], hdG.Im_bx[4], tmpx, tmpy + 15);
        tmpx += hdG.Im_bx[3] + 10;
        game.imgFnt[1].drawStringScale(g, "" + SundVeschi[nomerPlat][0], tmpx, tmpy, 20, 20, 20);
        tmpx += 70;
        GetResource.drawImage(g, game.Img[hdG.Im_b2[0]], hdG.Im_b2[1], hdG.Im_b2[2], hdG.Im_b2[3], hdG.Im_b2[4], tmpx, tmpy);
        tmpx += hdG.Im_b2[3] + 10;
        GetResource.drawImage(g, game.Img[hdG.Im_bx[0]], hdG.Im_bx[1], hdG.Im_bx[2], hdG.Im_bx[3], hdG.Im_bx[4], tmpx, tmpy + 15);
        tmpx += hdG.Im_bx[3] + 10;
        game.imgFnt[1].drawStringScale(g, "" + SundVeschi[nomerPlat][1], tmpx, tmpy, 20, 20, 20);
        tmpx += 70;
        GetResource.drawImage(g, game.Img[hdG.Im_b3[0]], hdG.Im_b3[1], hdG.Im_b3[2], hdG.Im_b3[3], hdG.Im_b3[4], tmpx, tmpy);
        tmpx += hdG.Im_b3[3] + 10;
        GetResource.drawImage(g, game.Img[hdG.Im_bx[0]], hdG.Im_bx[1], hdG.Im_bx[2], hdG.Im_bx[3], hdG.Im_bx[4], tmpx, tmpy + 15);
        tmpx += hdG.Im_bx[3] + 10;
        game.imgFnt[1].drawStringScale(g, "" + SundVeschi[nomerPlat][2], tmpx, tmpy, 20, 20, 20);
        if(game.touch_flash == 201)
        {
            g.drawRegionWithScale(game.Img[7], 408, 752, 52, 32, 0, yesRect[0], yesRect[1], 0, 1.5F, 1.5F);
            g.drawRegionWithScale(game.Img[7], 424, 752, 53, 32, 0, yesRect[0] + 78, yesRect[1], 0, 1.5F, 1.5F);
        } else
        {
            g.drawRegionWithScale(game.Img[7], 334, 752, 52, 32, 0, yesRect[0], yesRect[1], 0, 1.5F, 1.5F);
            g.drawRegionWithScale(game.Img[7], 350, 752, 53, 32, 0, yesRect[0] + 78, yesRect[1], 0, 1.5F, 1.5F);
        }
        // The button shows product 25 + tier; product 29 + tier is drawn 50 pixels above with the
        // Im_rl image stretched 3 by 1.5 over it, and is skipped when its price string is shorter
        // than 5 characters.
        String str2 = game.getPrice(25 + nomerPlat);
        if(str2.length() < 5)
            str2 = StringManager.getProperty("T118");
        game.imgFnt[1].drawStringScale(g, str2, yesRect[0] + yesRect[2] / 2, yesRect[1] + dConst.CS_NUM_205, 17);
        String str3 = game.getPrice(29 + nomerPlat);
        if(str3.length() < 5)
            return;
        game.imgFnt[1].drawStringScale(g, str3, yesRect[0] + yesRect[2] / 2, (yesRect[1] + dConst.CS_NUM_205) - 50, 17);
        g.drawRegionWithScale(game.Img[hdG.Im_rl[0]], hdG.Im_rl[1], hdG.Im_rl[2], hdG.Im_rl[3], hdG.Im_rl[4], 0, yesRect[0] + yesRect[2] / 2, (yesRect[1] + dConst.CS_NUM_205) - 35, 17, 3F, 1.5F);
    }

    /**
     * Per-call step of the board dialog. Without button 5 it only stops the automatic request;
     * with an ended event (doskaType outside 1 to 4) it removes the button. Otherwise phase 1
     * counts the shown score up, phase 2 waits and shows an award, and idle phases re-request the
     * dialog while needONO holds.
     */
    private static void refreshKN_DSK()
    {
        if(!knopi.contains(5))
        {
            needONO = false;
            return;
        }
        doski.refreshEvent(false);
        if(doski.doskaType > 0 && doski.doskaType <= 4)
        {
            if(openDial == 5 && doskaState == 1)
            {
                // the score counts up every second tick
                if(needAdd)
                {
                    doskaItogoTmp++;
                    // Counting stops at the current total; the award is decided by comparing
                    // doski.ochkiToKuski for the new and the previous totals.
                    if(doskaItogoTmp == doski.doskaItogo[doski.doskaType - 1])
                    {
                        int kubok = doski.ochkiToKuski(doski.doskaItogo[doski.doskaType - 1], doski.doskaType, false);
                        int kubok_old = doski.ochkiToKuski(doski.doskaItogo_p[doski.doskaType - 1], doski.doskaType, false);
                        // An increase with the old value below 36 waits 20 calls in phase 2;
                        // otherwise the totals are saved and the dialog returns to phase 0.
                        if(kubok_old < 36 && kubok > kubok_old)
                        {
                            doskaState = 2;
                            delayBeforKubok = 20;
                        } else
                        {
                            doski.doskiSaveItogo();
                            doskaState = 0;
                            doski.doskiSaveInfo();
                        }
                    }
                }
                needAdd = !needAdd;
            } else
            if(openDial == 5 && doskaState == 2)
            {
                delayBeforKubok--;
                if(delayBeforKubok <= 0)
                {
                    // Values are computed again because phase 2 spans many calls. The totals are
                    // saved before the award view opens through doskiShow and a Loader menu, with
                    // game.otkudaVnagrod set to 4, and openDial is cleared directly so no queued
                    // dialog opens meanwhile.
                    int kubok = doski.ochkiToKuski(doski.doskaItogo[doski.doskaType - 1], doski.doskaType, false);
                    int kubok_old = doski.ochkiToKuski(doski.doskaItogo_p[doski.doskaType - 1], doski.doskaType, false);
                    doski.doskiSaveItogo();
                    doskaState = 0;
                    doski.doskiSaveInfo();
                    if(kubok_old < 36 && kubok > kubok_old)
                    {
                        openDial = -1;
                        doski.doskiShow(doski.doskaType, kubok_old, kubok);
                        game.otkudaVnagrod = 4;
                        Loader.init("/m.n", 9);
                        Loader.correctMnStage15();
                        Loader.correctMnStage15ColB();
                    }
                }
            } else
            if(needONO)
                setOpenDial(5);
        } else
        {
            delKnop(5);
            needONO = false;
        }
    }

    /**
     * Starts the score count from the previous total when it differs from the current one; when
     * they are equal, phase 0 shows the final value directly.
     */
    private static void ONOinit()
    {
        if(doski.doskaItogo[doski.doskaType - 1] == doski.doskaItogo_p[doski.doskaType - 1])
        {
            doskaState = 0;
            doskaItogoTmp = doski.doskaItogo[doski.doskaType - 1];
        } else
        {
            doskaState = 1;
            doskaItogoTmp = doski.doskaItogo_p[doski.doskaType - 1];
        }
    }

    /**
     * Board dialog: a frame like the lapa dialog, the board picture, a progress bar for
     * doskaItogoTmp, the board countdown, a text chosen by doskaType and the buttons allowed by
     * isOpenNolimit and doskaPrem.
     */
    private static void drawDoskiDial(Graphics g)
    {
        String str0 = StringManager.getProperty("D1");
        int ImgDialH = game.iBackShopDial.getWidth();
        int x0 = 0;
        int y0 = 0;
        int h = 15;
        int w = 20;
        g.drawRegion(game.iBackShopDial, 0, 0, 60, 320, 0, x0 + 385, y0 + 170, 0);
        g.drawRegion(game.iBackShopDial, ImgDialH - 60, 0, 60, 320, 0, x0 + 835, y0 + 170, 0);
        for(int i = x0 + 435; i < x0 + 830; i += h)
            g.drawRegion(game.iBackShopDial, 50, 0, w, 320, 0, i, y0 + 170, 0);

        int FullH = game.iBackShopDial.getHeight() - 60;
        g.drawRegion(game.iBackShopDial, 0, FullH, 60, 60, 0, x0 + 385, y0 + 450, 0);
        g.drawRegion(game.iBackShopDial, ImgDialH - 60, FullH, 60, 60, 0, x0 + 835, y0 + 450, 0);
        for(int i = x0 + 435; i < x0 + 830; i += h)
            g.drawRegion(game.iBackShopDial, 50, FullH, w, 60, 0, i, y0 + 450, 0);

        doski.onoLeftPaint(g, x0 + 205, y0 + 220, 179, 290);
        g.drawRegionWithScale(game.Img[7], 170, 752, 58, 34, 0, x0 + 440, y0 + 170 - dConst.CS_NUM_343, 20, 1.5F, 1.5F);
        g.drawRegionWithScale(game.Img[7], 198, 752, 58, 34, 0, x0 + 753, y0 + 170 - dConst.CS_NUM_343, 20, 1.5F, 1.5F);
        for(int i = x0 + 520; i < x0 + 760; i += 60)
            g.drawRegionWithScale(game.Img[7], 198, 752, 40, 34, 0, i, y0 + 170 - dConst.CS_NUM_343, 20, 1.5F, 1.5F);

        int windowCenter = x0 + 640;
        game.imgFnt[0].drawStringScale(g, str0, windowCenter, y0 + 158, 17);
        boolean press = game.touch_flash == 200;
        game.drawDisableADSbutton(g, press, DskDialRects[0][0], DskDialRects[0][1]);
        // Entry 11 of the ItapiOchki row is one full cycle: stars counts completed cycles and
        // ochki is the remainder. Example: a cycle of 1000 and a score of 2350 give 2 and 350.
        int stars = doskaItogoTmp / doski.ItapiOchki[doski.doskaType - 1][11];
        int ochki = doskaItogoTmp - doski.ItapiOchki[doski.doskaType - 1][11] * stars;
        int ochki_level = 0;
        int presCNT = 1;
        int oc = 0;
        int ochki1 = 0;
        // Finds the last threshold at or below ochki among entries 0 to 11, or -1 when ochki is
        // below entry 0 or no entry stops the scan.
        do
        {
            if(ochki1 > 11)
            {
                ochki1 = -1;
                break;
            }
            if(ochki < doski.ItapiOchki[doski.doskaType - 1][ochki1])
            {
                ochki1--;
                break;
            }
            ochki1++;
        } while(true);
        // Below the first threshold the bar runs from 0 to entry 0.
        if(ochki1 == -1)
        {
            ochki_level = 0;
            presCNT = doski.ItapiOchki[doski.doskaType - 1][0];
            oc = doski.ItapiStars[doski.doskaType - 1][0];
        } else
        {
            // With thresholds 100, 250 and 500, a remainder of 350 stops at index 2 and steps back
            // to 1, so the bar runs from 250 to 500 and oc is the ItapiStars value at 500.
            ochki_level = doski.ItapiOchki[doski.doskaType - 1][ochki1];
            presCNT = doski.ItapiOchki[doski.doskaType - 1][ochki1 + 1];
            oc = doski.ItapiStars[doski.doskaType - 1][ochki1 + 1];
        }
        int predmetstars = 510 - hdG.Im_barEvent[3] - hdG.Im_help[3] - 45;
        int iconStars = predmetstars / 6;
        int colektorStars = x0 + 385 + iconStars * 3;
        GetResource.drawImage(g, game.Img[hdG.Im_barEvent[0]], hdG.Im_barEvent[1], hdG.Im_barEvent[2], hdG.Im_barEvent[3], hdG.Im_barEvent[4], colektorStars + hdG.Im_help[3], 231);
        int shir_ = 0;
        // Fill is (ochki - lower) * width / (upper - lower): 350 in 250 to 500 on a 300-pixel bar
        // gives 120.
        shir_ = ochki < presCNT ? (ochki - ochki_level) * hdG.Im_barEventFull[3] / (presCNT - ochki_level) : 0;
        if(ochki >= presCNT)
        {
            GetResource.drawImage(g, game.Img[hdG.Im_barEventFull[0]], hdG.Im_barEventFull[1], hdG.Im_barEventFull[2], hdG.Im_barEventFull[3], hdG.Im_barEventFull[4], colektorStars + hdG.Im_help[3], 231);
        } else
        {
            if(shir_ > 0)
                g.drawRegion(game.Img[hdG.Im_barEventFull[0]], hdG.Im_barEventFull[1], hdG.Im_barEventFull[2], shir_, hdG.Im_barEventFull[4], 0, colektorStars + hdG.Im_help[3], 231, 20);
        }
        GetResource.drawImage(g, game.Img[hdG.Im_help[0]], hdG.Im_help[1], hdG.Im_help[2], hdG.Im_help[3], hdG.Im_help[4], x0 + 385 + iconStars * 2, y0 + 250 - hdG.Im_help[4] / 2);
        int hX = x0 + 385 + iconStars * 4 + hdG.Im_help[3] + hdG.Im_barEvent[3] + 22;
        // Up to two completed cycles the board icon is shown; from three on, a big star with oc.
        if(stars <= 2)
            doski.iconPaint(g, hX, y0 + 250 - hdG.Im_help[4] / 2, 3);
        else
        {
            GetResource.drawImage(g, game.Img[hdG.Im_big_star[0]], hdG.Im_big_star[1], hdG.Im_big_star[2], hdG.Im_big_star[3], hdG.Im_big_star[4], hX - hdG.Im_big_star[3] / 2, y0 + 250 - hdG.Im_big_star[4] / 2);
            game.imgFnt[0].drawString(g, "" + oc, hX, y0 + 253 + hdG.Im_big_star[4] / 2, 17);
        }
        game.imgFnt[0].drawString(g, "" + ochki_level, colektorStars + hdG.Im_help[3], y0 + 272, 20);
        game.imgFnt[0].drawString(g, "" + presCNT, colektorStars + hdG.Im_help[3] + hdG.Im_barEvent[3], y0 + 272, 24);
        game.imgFnt[0].drawString(g, "" + ochki, colektorStars + hdG.Im_help[3] + shir_, y0 + 205, 17);
        if(doski.doskaTime1 != 0L && doski.doskaTime1 - System.currentTimeMillis() > 500L)
        {
            long sec_d = (doski.doskaTime1 - System.currentTimeMillis()) / 1000L;
            String time = game.getTime(sec_d);
            int xMapTimer = 640 - game.imgFnt[4].stringWidth(time) * 15 / 20;
            if(Math.abs(xMapTimer - xMapWinTimerPos) > 15)
                xMapWinTimerPos = xMapTimer;
            game.imgFnt[4].drawStringScale(g, time, xMapWinTimerPos, 285, 20, 15, 15);
        }
        switch(doski.doskaType)
        {
        case 1:
            str0 = StringManager.getProperty("D21");
            break;

        case 2:
            str0 = StringManager.getProperty("D22");
            break;

        case 3:
            str0 = StringManager.getProperty("D23");
            break;

        case 4:
            str0 = StringManager.getProperty("D24");
            break;

        default:
            str0 = "";
            break;
        }
        // Language index 11 uses the scaled text routine.
        if(StringManager.getProperty("ILANG", 0) == 11)
            Loader.drawBlockTextScale(g, str0, 1, 640, 350, 17, 500, 0);
        else
            Loader.drawBlockText(g, str0, 1, 640, 350, 17, 500, 0);
        // With isOpenNolimit two buttons (202 and 203) are drawn, otherwise one (204); each is
        // built from three pieces.
        if(game.isOpenNolimit)
        {
            if(game.touch_flash == 202)
            {
                g.drawRegionWithScale(game.Img[7], 408, 752, 52, 32, 0, DskDialRects[2][0], DskDialRects[2][1], 0, 1.5F, 1.5F);
                g.drawRegionWithScale(game.Img[7], 440, 752, 20, 32, 0, DskDialRects[2][0] + 73, DskDialRects[2][1], 0, 1.5F, 1.5F);
                g.drawRegionWithScale(game.Img[7], 424, 752, 53, 32, 0, DskDialRects[2][0] + 88, DskDialRects[2][1], 0, 1.5F, 1.5F);
            } else
            {
                g.drawRegionWithScale(game.Img[7], 334, 752, 52, 32, 0, DskDialRects[2][0] - 3, DskDialRects[2][1], 0, 1.5F, 1.5F);
                g.drawRegionWithScale(game.Img[7], 366, 752, 20, 32, 0, DskDialRects[2][0] + 73, DskDialRects[2][1], 0, 1.5F, 1.5F);
                g.drawRegionWithScale(game.Img[7], 350, 752, 53, 32, 0, DskDialRects[2][0] + 88, DskDialRects[2][1], 0, 1.5F, 1.5F);
            }
            str0 = StringManager.getProperty("D4");
            Loader.drawBlockText(g, str0, 1, DskDialRects[2][0] + DskDialRects[2][2] / 2, (DskDialRects[2][1] + dConst.CS_NUM_205) - 3, 17, DskDialRects[2][2], -3);
            if(game.touch_flash == 203)
            {
                g.drawRegionWithScale(game.Img[7], 408, 752, 52, 32, 0, DskDialRects[3][0], DskDialRects[3][1], 0, 1.5F, 1.5F);
                g.drawRegionWithScale(game.Img[7], 440, 752, 20, 32, 0, DskDialRects[3][0] + 73, DskDialRects[3][1], 0, 1.5F, 1.5F);
                g.drawRegionWithScale(game.Img[7], 424, 752, 53, 32, 0, DskDialRects[3][0] + 88, DskDialRects[3][1], 0, 1.5F, 1.5F);
            } else
            {
                g.drawRegionWithScale(game.Img[7], 334, 752, 52, 32, 0, DskDialRects[3][0], DskDialRects[3][1], 0, 1.5F, 1.5F);
                g.drawRegionWithScale(game.Img[7], 366, 752, 20, 32, 0, DskDialRects[3][0] + 73, DskDialRects[3][1], 0, 1.5F, 1.5F);
                g.drawRegionWithScale(game.Img[7], 350, 752, 53, 32, 0, DskDialRects[3][0] + 88, DskDialRects[3][1], 0, 1.5F, 1.5F);
            }
            game.imgFnt[1].drawStringScale(g, StringManager.getProperty("AT187"), DskDialRects[3][0] + DskDialRects[3][2] / 2, DskDialRects[3][1] + dConst.CS_NUM_205, 17);
        } else
        {
            if(game.touch_flash == 204)
            {
                g.drawRegionWithScale(game.Img[7], 408, 752, 52, 32, 0, DskDialRects[4][0], DskDialRects[4][1], 0, 1.5F, 1.5F);
                g.drawRegionWithScale(game.Img[7], 440, 752, 20, 32, 0, DskDialRects[4][0] + 73, DskDialRects[4][1], 0, 1.5F, 1.5F);
                g.drawRegionWithScale(game.Img[7], 424, 752, 53, 32, 0, DskDialRects[4][0] + 88, DskDialRects[4][1], 0, 1.5F, 1.5F);
            } else
            {
                g.drawRegionWithScale(game.Img[7], 334, 752, 52, 32, 0, DskDialRects[4][0], DskDialRects[4][1], 0, 1.5F, 1.5F);
                g.drawRegionWithScale(game.Img[7], 366, 752, 20, 32, 0, DskDialRects[4][0] + 73, DskDialRects[4][1], 0, 1.5F, 1.5F);
                g.drawRegionWithScale(game.Img[7], 350, 752, 53, 32, 0, DskDialRects[4][0] + 88, DskDialRects[4][1], 0, 1.5F, 1.5F);
            }
            game.imgFnt[1].drawStringScale(g, StringManager.getProperty("AT187"), DskDialRects[4][0] + DskDialRects[4][2] / 2, DskDialRects[4][1] + dConst.CS_NUM_205, 17);
        }
        // The buy button (205) appears only while doski.doskaPrem is false.
        if(!doski.doskaPrem)
        {
            if(game.touch_flash == 205)
            {
                g.drawRegionWithScale(game.Img[7], 408, 752, 52, 32, 0, DskDialRects[5][0], DskDialRects[5][1], 0, 1.5F, 1.5F);
                g.drawRegionWithScale(game.Img[7], 424, 752, 53, 32, 0, DskDialRects[5][0] + 78, DskDialRects[5][1], 0, 1.5F, 1.5F);
            } else
            {
                g.drawRegionWithScale(game.Img[7], 334, 752, 52, 32, 0, DskDialRects[5][0], DskDialRects[5][1], 0, 1.5F, 1.5F);
                g.drawRegionWithScale(game.Img[7], 350, 752, 53, 32, 0, DskDialRects[5][0] + 78, DskDialRects[5][1], 0, 1.5F, 1.5F);
            }
            game.imgFnt[1].drawStringScale(g, StringManager.getProperty("T118"), DskDialRects[5][0] + DskDialRects[5][2] / 2, DskDialRects[5][1] + dConst.CS_NUM_205, 17);
        }
    }

}
