/*
 * Runs a timed collection event with four boards, each holding three cups of 12 pieces, and
 * converts accumulated points into pieces, stars and analytics events. doskiInit loads the atlas
 * and piece table, restores saved state from the "doSki1" preferences and then calls refreshEvent,
 * which activates an event from global properties when the current time falls in its window. Point
 * totals live in doskaItogo, and doskaItogo_p records the amount already credited. doskiSaveItogo
 * awards the difference and moves doskaItogo_p up to match. The board screen animates pieces one
 * at a time: doskiProcess picks the next piece and doskiPaint blinks it for 20 frames before
 * counting it.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.SharedPreferences;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;

import java.io.DataInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class doski {
    // region Flags and state
    private static boolean loaded = false;
    /**
     * Persisted and cleared with the event fields, but refreshEvent only ever sets it to false.
     */
    public static boolean EST = false;

    /**
     * Active event board, 1 to 4; 0 or any other value means no event, and every method that
     * indexes by it checks the range or relies on it being valid.
     */
    public static int doskaType = 0;
    /**
     * Event window in milliseconds since the epoch. doskiLoadInfo and refreshEvent end the event
     * once now falls outside the range from doskaTime0 to doskaTime1.
     */
    private static long doskaTime0 = 0;
    public static long doskaTime1 = 0;
    /**
     * Cumulative points per board, index = board - 1. doskiClearInfo keeps these across events, so
     * progress carries into the next event of the same type.
     */
    public static int[] doskaItogo = new int[]{0, 0, 0, 0};
    /**
     * Points already credited by doskiSaveItogo; the gap between this and doskaItogo is what the
     * next save rewards.
     */
    public static int[] doskaItogo_p = new int[]{0, 0, 0, 0};
    public static int doskaOchkiLvl = 0;
    public static int doskaOchkiLvlNLM = 0;
    public static boolean doskaPrem = false;
    public static boolean doskaRV = false;
    public static int doskaCntForRV = 0;
    /**
     * Per board: 0 = no pieces, 1 = some pieces, 2 = all 36 pieces; set only in doskiSaveItogo.
     */
    public static int[] doskaZver = new int[]{0, 0, 0, 0};

    /**
     * Board currently shown on screen (1 to 4), which can differ from doskaType while paging with
     * doskiNext.
     */
    private static int doskaNom = 1;
    /**
     * sobrali is the number of pieces already drawn and sobrat is the target; the animation raises
     * sobrali by one piece at a time until it reaches sobrat.
     */
    public static int sobrali = 0;
    public static int sobrat = 0;
    /**
     * Frames left in the current piece's blink, counted down from 20 in doskiPaint.
     */
    private static int step = 0;
    // endregion

    // region Images and atlas
    private static Image[] atlasPng = new Image[2];
    /**
     * Atlas entries keyed by name. Examples are "<board>_<cup>_<piece>", the animal names, "b",
     * "x2" and "plashka". The key list comes from vse.txt, and 0.txt and 1.txt fill in the
     * geometry.
     */
    private static Map<String, Kusok> pieces = new HashMap<>();
    // endregion

    // region Constants and layout
    private static final int[][] kubkiPos = {
            {98, 234, 485, 129, 826, 122},
            {115, 218, 524, 137, 836, 74},
            {85, 207, 470, 161, 871, 138},
            {82, 95, 510, 170, 840, 161}
    };

    /**
     * Per board, the cumulative point thresholds of the 12 stages in a cup. The last value also
     * serves as the size of one full cup: for board 1, each 314 points completes a cup, and 3 *
     * 314 = 942 points fills the board.
     */
    public static int[][] ItapiOchki = {
            {6, 18, 33, 43, 58, 79, 109, 129, 153, 189, 239, 314},
            {6, 21, 42, 57, 78, 108, 148, 173, 201, 231, 266, 316},
            {30, 90, 180, 230, 305, 395, 495, 555, 635, 735, 855, 995},
            {15, 36, 81, 131, 151, 191, 251, 286, 336, 406, 496, 596}
    };
    /**
     * Stars granted for each stage of a cup; getStarsFor sums a range of these.
     */
    public static int[][] ItapiStars = {
            {50, 50, 50, 100, 100, 100, 100, 150, 150, 150, 150, 150},
            {50, 50, 50, 100, 100, 100, 100, 150, 150, 150, 150, 150},
            {50, 50, 50, 100, 100, 100, 100, 150, 150, 150, 150, 150},
            {50, 50, 50, 100, 100, 100, 100, 150, 150, 150, 150, 150}
    };

    /**
     * True while a piece is blinking in; doskiProcess will not start another piece until
     * doskiPaint clears it.
     */
    private static boolean need = false;
    private static int x0;
    private static int y0;
    private static String cellKey;
    /**
     * Atlas keys of the animal picture for boards 1 to 4, indexed by doskaNom - 1.
     */
    private static final String[] zveriN = {"straus", "enot", "pavlin", "suslik"};

    /**
     * Hit rectangles of the two page arrows. The sizes match the 46x48 arrow sprites drawn at 1.5
     * scale in doskiPaint (46 * 1.5 = 69, 48 * 1.5 = 72).
     */
    public static final int[][] strelki = {{10, 340, 69, 72}, {1201, 340, 69, 72}};
    /**
     * Vertical icon offset indexed directly by doskaType, so index 0 covers the no-event case.
     */
    private static final int[] iShiftY = {0, 1, -1, -1, -4};
    /**
     * The first two entries are the origin of the button drawn by doskiHelpPaint.
     */
    public static final int[] vKubki = {437, 620, 406, 60};
    // endregion

    // region Utilities and cup logic
    private static int getStarsFor(int typeIdx, int fromStage, int toStage) {
        // Sums the stars of stages fromStage through toStage inclusive, and returns 0 when
        // fromStage > toStage. A full cup gives 3*50 + 4*100 + 5*150 = 1300.
        int total = 0;
        for (int i = fromStage; i <= toStage; i++) total += ItapiStars[typeIdx][i];
        return total;
    }

    private static void doskiClearInfo() {
        // Credits any outstanding points before doskaType is zeroed, because doskiSaveItogo works
        // only for a valid type. Totals and animal states are left intact.
        doskiSaveItogo();
        EST = false;
        doskaType = 0;
        doskaTime0 = 0;
        doskaTime1 = 0;
        doskaOchkiLvl = 0;
        doskaOchkiLvlNLM = 0;
        doskaPrem = false;
        doskaRV = false;
        doskaCntForRV = 0;
        doskiSaveInfo();
    }

    public static void doskiSaveItogo() {
        // Nothing to credit without a valid event type, or when the points have not grown since
        // the last save.
        if (doskaType <= 0 || doskaType > 4) return;
        if (doskaItogo[doskaType - 1] <= doskaItogo_p[doskaType - 1]) return;

        // Stars count only past the first three cups. Totals below 3 full cups give nowCups = 0
        // and nowStage = -1. Otherwise the cups beyond three are kept, and the stage is the last
        // threshold reached in the remainder. Board 1 example: 982 = 3*314 + 40. This gives
        // nowCups 0, and 40 passes 6, 18 and 33 but not 43, so nowStage = 2.
        int nowCups = doskaItogo[doskaType - 1] / ItapiOchki[doskaType - 1][11];
        int nowStage = -1;
        if (nowCups >= 3) {
            int tmp = doskaItogo[doskaType - 1] - ItapiOchki[doskaType - 1][11] * nowCups;
            nowCups = nowCups - 3;
            for (int z = 0; z <= 11; z++) {
                if (tmp < ItapiOchki[doskaType - 1][z]) {
                    nowStage = z - 1;
                    break;
                }
            }
        } else {
            nowCups = 0;
        }

        // Same decomposition for the last credited total, so both sides use the same scale.
        int pastCups = doskaItogo_p[doskaType - 1] / ItapiOchki[doskaType - 1][11];
        int pastStage = -1;
        if (pastCups >= 3) {
            int tmp = doskaItogo_p[doskaType - 1] - ItapiOchki[doskaType - 1][11] * pastCups;
            pastCups = pastCups - 3;
            for (int z = 0; z <= 11; z++) {
                if (tmp < ItapiOchki[doskaType - 1][z]) {
                    pastStage = z - 1;
                    break;
                }
            }
        } else {
            pastCups = 0;
        }

        int stars = 0;
        // Award the stages between the old position and the new one. When a cup boundary is
        // crossed, add three parts: each whole cup in between, the rest of the old cup, and stages
        // 0..nowStage of the new one. Otherwise add only pastStage+1..nowStage. Example: past 952
        // (stage 0), now 982 (stage 2) gives 50 + 50 = 100 stars.
        if (nowCups > pastCups || (nowCups == pastCups && nowStage > pastStage)) {
            if (nowCups > pastCups) {
                if (nowCups > pastCups + 1) {
                    stars += getStarsFor(doskaType - 1, 0, 11) * (nowCups - pastCups - 1);
                }
                if (pastStage != 11) {
                    int tmp2 = getStarsFor(doskaType - 1, pastStage + 1, 11);
                    stars += tmp2;
                }
                if (nowStage != -1) {
                    stars += getStarsFor(doskaType - 1, 0, nowStage);
                }
            } else {
                stars = getStarsFor(doskaType - 1, pastStage + 1, nowStage);
            }
        }

        if (stars > 0) {
            game.moneyGameProf += stars;
            game.saveProfile();
        }

        // Piece counts are capped at 36 (all = false), so the animal state and stage events cover
        // only the three cups.
        int o = ochkiToKuski(doskaItogo[doskaType - 1], doskaType, false);
        int p = ochkiToKuski(doskaItogo_p[doskaType - 1], doskaType, false);
        int oldZver = doskaZver[doskaType - 1];
        doskaZver[doskaType - 1] = (o >= 36) ? 2 : ((o > 0) ? 1 : 0);
        if (doskaZver[doskaType - 1] == 2) {
            // zveriAdd runs on every save while the board is complete; the completion event is
            // sent only on the first transition to 2.
            zveri.zveriAdd(doskaType);
            if (oldZver != 2) {
                try {
                    Application.SendAmplitudeEvent("\u0421ascade_Event_Complete",
                            "Event_Type=" + doskaType + ";", 0);
                    DTDCustomEventParameters params = new DTDCustomEventParameters();
                    params.add("Event_Type", doskaType);
                    Application.SendD2DEvent("\u0421ascade_Event_Complete", params);
                } catch (Exception ignored) {}
            }
        }

        // One stage event for each newly reached piece. A cup event fires when the count crosses a
        // multiple of 12, for example 10 to 14 pieces.
        if (o > p) {
            for (int i = p + 1; i <= o; i++) {
                try {
                    Application.SendAmplitudeEvent("Event_Stage_Complete",
                            "Event_Type=" + doskaType + ";stage=" + i + ";", 0);
                    DTDCustomEventParameters params = new DTDCustomEventParameters();
                    params.add("Event_Type", doskaType);
                    params.add("stage", i);
                    Application.SendD2DEvent("Event_Stage_Complete", params);
                } catch (Exception ignored) {}
            }
            if ((o / 12) > (p / 12)) {
                try {
                    Application.SendAmplitudeEvent("\u0421ascade_Cup_Complete",
                            "Event_Type=" + doskaType + ";", 0);
                    DTDCustomEventParameters params = new DTDCustomEventParameters();
                    params.add("Event_Type", doskaType);
                    Application.SendD2DEvent("\u0421ascade_Cup_Complete", params);
                } catch (Exception ignored) {}
            }
        }

        // Marks everything as credited so a repeated save awards nothing. Only this board's keys
        // are written here.
        doskaItogo_p[doskaType - 1] = doskaItogo[doskaType - 1];
        SharedPreferences.Editor sf = AppCtrl.context.getSharedPreferences("doSki1", 0).edit();
        sf.putInt("Itogo" + doskaType + "_p", doskaItogo_p[doskaType - 1]);
        sf.putInt("doskaZver" + doskaType, doskaZver[doskaType - 1]);
        sf.apply();
    }

    /**
     * Writes the whole event state in one asynchronous apply; doskiLoadInfo reads back the same
     * keys.
     */
    public static void doskiSaveInfo() {
        SharedPreferences sf = AppCtrl.context.getSharedPreferences("doSki1", 0);
        SharedPreferences.Editor ed = sf.edit();
        ed.putInt("Type", doskaType);
        ed.putBoolean("EST", EST);
        ed.putInt("Itogo1", doskaItogo[0]);
        ed.putInt("Itogo2", doskaItogo[1]);
        ed.putInt("Itogo3", doskaItogo[2]);
        ed.putInt("Itogo4", doskaItogo[3]);
        ed.putInt("Itogo1_p", doskaItogo_p[0]);
        ed.putInt("Itogo2_p", doskaItogo_p[1]);
        ed.putInt("Itogo3_p", doskaItogo_p[2]);
        ed.putInt("Itogo4_p", doskaItogo_p[3]);
        ed.putInt("doskaZver1", doskaZver[0]);
        ed.putInt("doskaZver2", doskaZver[1]);
        ed.putInt("doskaZver3", doskaZver[2]);
        ed.putInt("doskaZver4", doskaZver[3]);
        ed.putLong("Time0", doskaTime0);
        ed.putLong("Time1", doskaTime1);
        ed.putInt("OchkiLvl", doskaOchkiLvl);
        ed.putInt("OchkiLvlNLM", doskaOchkiLvlNLM);
        ed.putBoolean("Prem", doskaPrem);
        ed.putBoolean("RV", doskaRV);
        ed.putInt("CntForRV", doskaCntForRV);
        ed.apply();
    }

    private static void doskiLoadInfo() {
        SharedPreferences sf = AppCtrl.context.getSharedPreferences("doSki1", 0);
        doskaItogo[0] = sf.getInt("Itogo1", 0);
        doskaItogo[1] = sf.getInt("Itogo2", 0);
        doskaItogo[2] = sf.getInt("Itogo3", 0);
        doskaItogo[3] = sf.getInt("Itogo4", 0);
        doskaItogo_p[0] = sf.getInt("Itogo1_p", 0);
        doskaItogo_p[1] = sf.getInt("Itogo2_p", 0);
        doskaItogo_p[2] = sf.getInt("Itogo3_p", 0);
        doskaItogo_p[3] = sf.getInt("Itogo4_p", 0);
        doskaZver[0] = sf.getInt("doskaZver1", 0);
        doskaZver[1] = sf.getInt("doskaZver2", 0);
        doskaZver[2] = sf.getInt("doskaZver3", 0);
        doskaZver[3] = sf.getInt("doskaZver4", 0);
        doskaOchkiLvl = sf.getInt("OchkiLvl", 0);
        doskaOchkiLvlNLM = sf.getInt("OchkiLvlNLM", 0);
        doskaPrem = sf.getBoolean("Prem", false);
        doskaRV = sf.getBoolean("RV", false);
        doskaCntForRV = sf.getInt("CntForRV", 0);
        EST = sf.getBoolean("EST", false);
        doskaType = sf.getInt("Type", 0);
        // An invalid stored type means no event; clearing here also resets the window and
        // per-event flags.
        if (doskaType <= 0 || doskaType > 4) {
            doskiClearInfo();
            return;
        }
        doskaTime0 = sf.getLong("Time0", 0);
        doskaTime1 = sf.getLong("Time1", 0);
        // A missing or out-of-range window ends the restored event. doskiClearInfo first credits
        // pending points while doskaType is still valid.
        if (doskaTime0 == 0 || doskaTime1 == 0 || doskaTime1 < System.currentTimeMillis() || doskaTime0 > System.currentTimeMillis()) {
            doskiClearInfo();
        }
    }

    /**
     * Keeps an active event while its window holds. Otherwise, and only when isStart is true, it
     * tries to start the event described by the global properties cascade_event_start,
     * cascade_event_end and cascade_event_type.
     */
    public static void refreshEvent(boolean isStart) {
        if (doskaType > 0 && doskaType <= 4) {
            // The window is checked before the early return, so an expired event is cleared and
            // can be replaced in the same call.
            if (doskaTime1 < System.currentTimeMillis() || doskaTime0 > System.currentTimeMillis()) {
                leftPanel.needONO = false;
                doskiClearInfo();
            }
        }

        if (doskaType > 0 && doskaType <= 4) {
            return;
        }

        // Calls that are not a start only hide the left panel entry; new events are picked up only
        // when isStart is true.
        if (!isStart) {
            leftPanel.needONO = false;
            return;
        }

        // The player must have reached the configured level first (default 5, compared with max
        // level + 1).
        if ((game.getMaxLevelNum() + 1) < HCLib.getGlobalProperty("cascade_event_lvl_start", 5)) {
            return;
        }

        try {
            String start = HCLib.getGlobalProperty("cascade_event_start", "");
            String end = HCLib.getGlobalProperty("cascade_event_end", "");
            int type = HCLib.getGlobalProperty("cascade_event_type", 0);

            // Both dates need the full 16-character "dd.MM.yyyy,HH.mm" form, and the type must
            // name one of the four boards.
            if (start.length() < 16 || end.length() < 16 || type <= 0 || type > 4) return;

            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy,HH.mm", Locale.US);
            Date date1 = formatter.parse(start);
            Date date2 = formatter.parse(end);

            // The parsed times are shifted by the device's raw zone offset, plus one hour while
            // daylight time is in effect now, before being compared with the current time.
            TimeZone timeZone = new GregorianCalendar().getTimeZone();
            int offset = timeZone.getRawOffset();
            if (timeZone.inDaylightTime(new Date())) offset += 3600000;

            if ((date1.getTime() + offset) <= System.currentTimeMillis() &&
                    (date2.getTime() + offset) >= System.currentTimeMillis()) {
                EST = false;
                doskaType = type;
                doskaTime0 = date1.getTime() + offset;
                doskaTime1 = date2.getTime() + offset;
                // Entering an event caps stored points at three full cups, for example 3 * 995 =
                // 2985 on board 3. Setting doskaItogo_p to the same value keeps the cut from
                // counting as progress.
                if (doskaItogo[doskaType - 1] > ItapiOchki[doskaType - 1][11] * 3) {
                    doskaItogo[doskaType - 1] = ItapiOchki[doskaType - 1][11] * 3;
                    doskaItogo_p[doskaType - 1] = doskaItogo[doskaType - 1];
                }
                doskaOchkiLvl = 0;
                doskaOchkiLvlNLM = 0;
                doskaPrem = false;
                doskaRV = false;
                doskaCntForRV = 0;
                doskiSaveInfo();
                leftPanel.needONO = true;
            }
        } catch (Exception e) {
            // A parse failure or bad property leaves no event running.
            e.printStackTrace();
            doskiClearInfo();
        }
    }
    // endregion

    // region Init and loading resources
    public static void doskiInit() {
        // Order matters: graphics first, then the saved state, and refreshEvent last so that it
        // sees the restored type and window.
        doskiLoadGra();
        doskiLoadInfo();
        refreshEvent(true);
    }

    private static void doskiLoadGra() {
        // vse.txt creates the entries and the two numbered files attach geometry. Paint methods
        // stay inactive unless both atlas images load.
        loadOneFile("/doski/vse.txt", 1);
        loadOneFile("/doski/0.txt", 2);
        loadOneFile("/doski/1.txt", 2);
        try {
            atlasPng[0] = Image.createImage("/doski/a0.png");
            atlasPng[1] = Image.createImage("/doski/a1.png");
            loaded = true;
        } catch (Exception e) {
            System.out.println("!!! " + e);
            e.printStackTrace();
        }
    }
    // endregion

    // region Animation and show
    public static void doskiShow(int num, int points, int pointsPast) {
        doskaNom = num;
        sobrali = points;
        sobrat = pointsPast;
        // Starts animating only when there is something to add. The piece index is taken from the
        // count already shown: sobrali = 14 gives cup p = 1, piece i = 3, key "<num>_2_3", drawn
        // at kubkiPos[num-1][2..3].
        need = points < pointsPast;
        if (need) {
            step = 20;
            int p = sobrali / 12, i = (sobrali % 12) + 1;
            x0 = kubkiPos[doskaNom - 1][2 * p];
            y0 = kubkiPos[doskaNom - 1][2 * p + 1];
            cellKey = doskaNom + "_" + (p + 1) + "_" + i;
        }
    }

    public static void doskiNext(boolean bDec) {
        // Paging below board 1 or above board 4 leaves this screen for mode 7, menu 1.
        if (bDec) {
            doskaNom--;
            if (doskaNom < 1) {
                game.mode = 7;
                game.numMenu = 1;
            }
        } else {
            doskaNom++;
            if (doskaNom > 4) {
                game.mode = 7;
                game.numMenu = 1;
            }
        }
        if (game.mode != 7) {
            // A paged-to board shows its stored progress at once, capped at 36 pieces, with no
            // animation.
            sobrat = ochkiToKuski(doskaItogo[doskaNom - 1], doskaNom, false);
            sobrali = sobrat;
            need = false;
        }
    }

    public static void doskiProcess() {
        // Called every tick. It starts the next piece only when idle and behind the target, and
        // doskiPaint completes that piece.
        if (!loaded || need) return;
        if (sobrali < sobrat) {
            need = true;
            step = 20;
            int p = sobrali / 12, i = (sobrali % 12) + 1;
            x0 = kubkiPos[doskaNom - 1][2 * p];
            y0 = kubkiPos[doskaNom - 1][2 * p + 1];
            cellKey = doskaNom + "_" + (p + 1) + "_" + i;
        }
    }

    public static void doskiPaint(Graphics g) {
        if (!loaded) return;
        int i, p, left;
        Loader.drawAnimation(g, 2, 0, 0, 0);
        Loader.drawAnimationBez(g, 5, 0, 0, 0, 14);
        Loader.drawCollectionWithSlale(g, 2, 480 - 298, 1195, 670, -1, -1, 0, 0);
        Loader.drawAnimationScale(g, 12, 0, -230 - 92, -34 + 4);
        Loader.drawAnimationScale(g, 9, (game.touch_flash == 101) ? 1 : 0, -638, 689);
        Loader.drawBlockTextScale(g, StringManager.getProperty("T3"), 0, 640, 58, 17, 232, 0);

        for (p = 0; p < 3; p++) {
            int x = kubkiPos[doskaNom - 1][2 * p], y = kubkiPos[doskaNom - 1][2 * p + 1];
            String beg = doskaNom + "_" + (p + 1) + "_";
            kusokPaint(g, x, y, beg, 0);
            // For each cup, piece 0 is the base. A full cup draws only piece 12. Otherwise piece 7
            // replaces pieces 1 to 7 and piece 3 replaces pieces 1 to 3, and single pieces are
            // drawn above that. Example: sobrali = 21 in cup 1 (n = 9) draws 7, then 8 and 9.
            if (sobrali > (12 * p)) {
                if (sobrali >= (12 * p + 12)) {
                    kusokPaint(g, x, y, beg, 12);
                } else {
                    if (sobrali > (12 * p + 7)) {
                        kusokPaint(g, x, y, beg, 7);
                        for (int k = 8; k + (12 * p) <= sobrali; k++) {
                            kusokPaint(g, x, y, beg, k);
                        }
                    } else if (sobrali >= (12 * p + 7)) {
                        kusokPaint(g, x, y, beg, 7);
                    } else {
                        if (sobrali > (12 * p + 3)) {
                            kusokPaint(g, x, y, beg, 3);
                            for (int k = 4; k + (12 * p) <= sobrali; k++) {
                                kusokPaint(g, x, y, beg, k);
                            }
                        } else if (sobrali >= (12 * p + 3)) {
                            kusokPaint(g, x, y, beg, 3);
                        } else {
                            for (int k = 1; k + (12 * p) <= sobrali; k++) {
                                kusokPaint(g, x, y, beg, k);
                            }
                        }
                    }
                }
            }
        }

        if (need) {
            step--;
            // Over the 20 frames the piece is visible when step % 4 is 2 or 3, giving a blink. At
            // step 0 it is counted, and doskiProcess then picks the next one.
            if (step % 4 > 1) {
                Kusok kusok = pieces.get(cellKey);
                if (kusok != null) {
                    g.drawRegionWithScale(atlasPng[kusok.atlasNom], kusok.x, kusok.y, kusok.w, kusok.h, 0,
                            x0 + (int) (kusok.dx * 1.5f), y0 + (int) (kusok.dy * 1.5f), 20, 1.5f, 1.5f);
                }
            }
            if (step == 0) {
                need = false;
                sobrali++;
            }
        }

        // Counts whole cups filled, for example 26 pieces shows "2/3".
        String s = (sobrali / 12) + "/3";
        game.imgFnt[0].drawStringScale(g, s,
                1150,
                58,
                20);

        g.drawRegionWithScale(game.Img[hdG.Im_barEvent[0]], hdG.Im_barEvent[1], hdG.Im_barEvent[2],
                hdG.Im_barEvent[3], hdG.Im_barEvent[4], 0,
                275,605, 20, 2, 2);
        if (sobrali >= 36) {
            g.drawRegionWithScale(game.Img[hdG.Im_barEventFull[0]], hdG.Im_barEventFull[1], hdG.Im_barEventFull[2],
                    hdG.Im_barEventFull[3], hdG.Im_barEventFull[4], 0,
                    275,605, 20, 2, 2);
        } else if (sobrali > 0) {
            // Partial fill width is proportional to the 36-piece total; 18 pieces draws half the
            // full bar.
            int w = (sobrali * hdG.Im_barEventFull[3]) / 36;
            if (w > 0) {
                g.drawRegionWithScale(game.Img[hdG.Im_barEventFull[0]], hdG.Im_barEventFull[1], hdG.Im_barEventFull[2],
                        w, hdG.Im_barEventFull[4], 0,
                        275,605, 20, 2, 2);
            }
        }

        Kusok k = pieces.get(zveriN[doskaNom - 1]);
        if (k != null) {
            g.drawRegionWithScale(atlasPng[k.atlasNom], k.x, k.y, k.w, k.h, 0,
                    480 + 405,
                    579,
                    20, 1.5f, 1.5f);
        }

        // The page arrows appear only after the animation has caught up with the target.
        if (sobrali == sobrat) {
            g.drawRegionWithScale(game.Img[2], 88, 286, 46, 48, 0,
                    10,
                    340, 0, 1.5f, 1.5f);
            g.drawRegionWithScale(game.Img[2], 137, 286, 46, 48, 0,
                    1201,
                    340, 0, 1.5f, 1.5f);
        }

        // For a board that is not the running event and is only partly collected, draws a banner
        // with message D8. It has a 40 px left cap, 22 middle tiles at 30 px steps, a right cap at
        // +676 and three rows.
        if (doskaNom != doskaType && doskaZver[doskaNom - 1] == 1) {
            k = pieces.get("plashka");
            if (k != null) {
                left = 282;
                g.drawRegion(atlasPng[k.atlasNom], k.x, k.y, 40, 40, 0, left, 456, 20);
                for (i = 0; i < 22; i++) {
                    g.drawRegion(atlasPng[k.atlasNom], k.x + 10, k.y, 32, 40, 0, left + 38 + 30 * i, 456, 20);
                }
                g.drawRegion(atlasPng[k.atlasNom], k.x + 10, k.y, 40, 40, 0, left + 676, 456, 20);

                for (p = 0; p < 2; p++) {
                    g.drawRegion(atlasPng[k.atlasNom], k.x, k.y + 13, 40, 26, 0, left, 494 + p * 24, 20);
                    for (i = 0; i < 22; i++) {
                        g.drawRegion(atlasPng[k.atlasNom], k.x + 10, k.y + 13, 32, 26, 0, left + 38 + 30 * i, 494 + p * 24, 20);
                    }
                    g.drawRegion(atlasPng[k.atlasNom], k.x + 10, k.y + 13, 40, 26, 0, left + 676, 494 + p * 24, 20);
                }

                g.drawRegion(atlasPng[k.atlasNom], k.x, k.y + 12, 40, 40, 0, left, 528, 20);
                for (i = 0; i < 22; i++) {
                    g.drawRegion(atlasPng[k.atlasNom], k.x + 10, k.y + 12, 32, 40, 0, left + 38 + 30 * i, 528, 20);
                }
                g.drawRegion(atlasPng[k.atlasNom], k.x + 10, k.y + 12, 40, 40, 0, left + 676, 528, 20);

            }
            // The text sits 15 px higher in every language except language 11.
            int srd = StringManager.getProperty("ILANG", 0) == 11 ? 0 : -15;
            Loader.drawBlockTextScale(g, StringManager.getProperty("D8"), 1, 640,
                    495 + srd, 17, 700, 0);
        }
    }

    public static void doskiObratno() {
        game.sound(0, true);
        // Back returns to the main menu when the screen was opened from source 3; otherwise it
        // reopens the map with the event panel shown.
        if (game.otkudaVnagrod == 3) {
            gameMIDlet.Game.toMenu(0);
        } else {
            leftPanel.needONO = true;
            gameMIDlet.Game.initMap(false,false);
        }
    }

    public static void doskiHelpObratno() {
        game.sound(0, true);
        leftPanel.needONO = true;
        gameMIDlet.Game.initMap(false,false);
    }
    // endregion

    // region Resource loader
    private static void loadOneFile(String path_file, int type) {
        DataInputStream dis;
        String s;
        Kusok kusok;
        try {
            dis = new DataInputStream(GetResource.getResourceAsStream(path_file));
            while (true) {
                if ((s = game.readLineToEnd(dis)) == null) break;
                s = s.trim();
                if (s.startsWith("*")) break;
                if (s.length() <= 0) continue;
                try {
                    String[] sa = StringManager.SplitValue(s, ',');
                    if (type == 1) {
                        pieces.put(sa[0], new Kusok(Integer.parseInt(sa[1]), Integer.parseInt(sa[2])));
                    } else {
                        kusok = pieces.get(sa[0]);
                        if (kusok == null) {
                            pieces.put(sa[0], new Kusok(0, 0));
                            kusok = pieces.get(sa[0]);
                        }
                        kusok.setOpisan(Integer.parseInt(sa[1]), Integer.parseInt(sa[2]), Integer.parseInt(sa[3]),
                                Integer.parseInt(sa[4]), Integer.parseInt(sa[5]));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            dis.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    // endregion

    private static void kusokPaint(Graphics g, int x0, int y0, String beg, int p) {
        int x, y;
        Kusok kusok = pieces.get(beg + p);
        if (kusok != null) {
            // Piece offsets are scaled by 1.5 to match the 1.5 sprite scale, so pieces stay
            // aligned with the cup origin.
            x = x0 + (int) (kusok.dx * 1.5f);
            y = y0 + (int) (kusok.dy * 1.5f);
            g.drawRegionWithScale(atlasPng[kusok.atlasNom], kusok.x, kusok.y, kusok.w, kusok.h, 0, x, y, 20, 1.5f, 1.5f);
        }
    }

    /**
     * lvl 1 draws the large "ib_" icon. Other levels use the "i" icon, shifted by iShiftY and
     * centred on x. The "x2" badge appears at lvl 2 for RV or Prem, at lvl 3 only for Prem, and at
     * lvl 1 for Prem at 1.5 scale.
     */
    public static void iconPaint(Graphics g, int x, int y, int lvl) {
        String s = (lvl == 1 ? "ib_" : "i") + doskaType;
        Kusok k;

        if (lvl != 1) y += iShiftY[doskaType];
        k = pieces.get(s);
        if (k != null) GetResource.drawImage(g, atlasPng[k.atlasNom], k.x, k.y, k.w, k.h, x - (k.w / 2), y);
        if ((lvl == 2 && (doskaRV || doskaPrem)) || (lvl == 3 && doskaPrem)) {
            k = pieces.get("x2");
            if (k != null) GetResource.drawImage(g, atlasPng[k.atlasNom], k.x, k.y, k.w, k.h, x, y + 10);
        }
        if (lvl == 1 && doskaPrem) {
            k = pieces.get("x2");
            if (k != null) g.drawRegionWithScale(atlasPng[k.atlasNom], k.x, k.y, k.w, k.h, 0, x + 15, y + 45, 20, 1.5f, 1.5f);
        }
    }

    public static void onoLeftPaint(Graphics g, int x, int y, int w, int h) {
        // Builds a stretchable panel from piece "b": corner and edge slices along the top, ten 20
        // px middle rows starting at y + 59, and a bottom row at y + h - 30.
        Kusok k = pieces.get("b");
        if (k != null) {
            GetResource.drawImage(g, atlasPng[k.atlasNom], k.x, k.y, 60, 60, x, y);
            GetResource.drawImage(g, atlasPng[k.atlasNom], k.x + 35, k.y, 24, 60, x + 58, y);
            GetResource.drawImage(g, atlasPng[k.atlasNom], k.x + 35, k.y, 24, 60, x + 78, y);
            GetResource.drawImage(g, atlasPng[k.atlasNom], k.x + 35, k.y, 24, 60, x + 98, y);
            GetResource.drawImage(g, atlasPng[k.atlasNom], k.x + 35, k.y, 24, 60, x + 118, y);
            GetResource.drawImage(g, atlasPng[k.atlasNom], k.x + 35, k.y, 24, 60, x + 128, y);
            GetResource.drawImage(g, atlasPng[k.atlasNom], k.x + 35, k.y, 35, 60, x + w - 35, y);
            int yy = y + 59;
            for (int i = 0; i < 10; i++) {
                GetResource.drawImage(g, atlasPng[k.atlasNom], k.x, k.y + 37, 60, 22, x, yy);
                GetResource.drawImage(g, atlasPng[k.atlasNom], k.x + 5, k.y + 37, 60, 22, x + 55, yy);
                GetResource.drawImage(g, atlasPng[k.atlasNom], k.x + 5, k.y + 37, 60, 22, x + 85, yy);
                GetResource.drawImage(g, atlasPng[k.atlasNom], k.x + 35, k.y + 37, 35, 22, x + w - 35, yy);
                yy += 20;
            }
            GetResource.drawImage(g, atlasPng[k.atlasNom], k.x, k.y + 40, 60, 30, x, y + h - 30);
            GetResource.drawImage(g, atlasPng[k.atlasNom], k.x + 35, k.y + 40, 24, 30, x + 58, y + h - 30);
            GetResource.drawImage(g, atlasPng[k.atlasNom], k.x + 35, k.y + 40, 24, 30, x + 78, y + h - 30);
            GetResource.drawImage(g, atlasPng[k.atlasNom], k.x + 35, k.y + 40, 24, 30, x + 98, y + h - 30);
            GetResource.drawImage(g, atlasPng[k.atlasNom], k.x + 10, k.y + 40, 60, 30, x + w - 60, y + h - 30);
        }
        k = pieces.get("x2_1");
        if (k != null) GetResource.drawImage(g, atlasPng[k.atlasNom], k.x, k.y, k.w, k.h, x + (w - k.w) / 2, y - 10);

        String s = StringManager.getProperty(doskaPrem ? "D5" : "D3");
        // The first call, with no graphics, only measures; its result is treated as a line count.
        // The text is centred in a 100 px band below 330, or bottom-aligned at 430 when taller.
        // Example: dh = 60 draws at 350.
        int len = Loader.drawBlockText(null, s, 1, 295, 330, 17, 166, -2);
        int dh = len * (game.imgFnt[1].getHeight() + game.imgFnt[1].baseline - 2);
        Loader.drawBlockText(g, s, 1, 295, (dh < 100) ? (330 + (100 - dh) / 2) : (430 - dh), 17, 166, -2);

        if (doskaPrem) {
            GetResource.drawImage(g, game.Img[9], 976, 184, 48, 44, 286, 435);
        }
    }

    /**
     * Converts points to pieces: 12 per full cup, plus one for each stage threshold reached in the
     * remainder. Board 1, 400 points: 1 cup = 12, remainder 86 passes six thresholds, giving 18.
     * With all false, three or more cups return 36.
     */
    public static int ochkiToKuski(int ochki, int tip, boolean all) {
        int itog = 0, tmp, i;
        tmp = ochki / ItapiOchki[tip - 1][11];
        if (tmp >= 3 && !all) return 36;
        itog = 12 * tmp;
        tmp = ochki - ItapiOchki[tip - 1][11] * tmp;
        for (i = 0; i <= 11; i++) {
            if (tmp >= ItapiOchki[tip - 1][i]) itog++;
            else break;
        }
        return itog;
    }

    public static boolean nabrali(int p) {
        // True when board p has gained pieces since the last credit; the count is uncapped, so
        // progress past three cups also counts.
        return ochkiToKuski(doskaItogo[p - 1], p, true) > ochkiToKuski(doskaItogo_p[p - 1], p, true);
    }

    public static void doskiHelpPaint(Graphics g) {
        Kusok k;
        if (!loaded) return;
        Loader.drawAnimation(g, 2, 0, 0, 0);
        Loader.drawAnimationBez(g, 5, 0, 0, 0, 14);
        Loader.drawCollectionWithSlale(g, 2, 480 - 298, 1195, 670, -1, -1, 0, 0);
        Loader.drawAnimationScale(g, 12, 0, -230 - 92, -34 + 4);
        Loader.drawAnimationScale(g, 9, (game.touch_flash == 101) ? 1 : 0, -638, 689);
        Loader.drawBlockTextScale(g, StringManager.getProperty("T3"), 0, 640, 58, 17, 232, 0);
        k = pieces.get("zveri");
        if (k != null) {
            g.drawRegionWithScale(atlasPng[k.atlasNom], k.x, k.y, k.w, k.h, 0,
                    236, 150,
                    20, 1.5f, 1.5f);
        }
        // The help text's font and width depend on the language: language 11 uses font 0, language
        // 5 width 800, and all others width 900.
        if (StringManager.getProperty("ILANG", 0) == 11) {
            Loader.drawBlockTextScale(g, StringManager.getProperty("D6"), 0, 640, 510, 17, 800, 0);
        } else if (StringManager.getProperty("ILANG", 0) == 5) {
            Loader.drawBlockTextScale(g, StringManager.getProperty("D6"), 1, 640, 510, 17, 800, 0);
        } else {
            Loader.drawBlockTextScale(g, StringManager.getProperty("D6"), 1, 640, 510, 17, 900, 0);
        }
        // State 102 draws the pressed variant of the button from a different atlas row; the label
        // D7 is drawn over either variant.
        if (game.touch_flash == 102) {
            g.drawRegionWithScale(game.Img[2], 716, 226, 77, 38, 0, vKubki[0], vKubki[1], 0, 1.5f, 1.5f);
            g.drawRegionWithScale(game.Img[2], 734, 226, 62, 38, 0, vKubki[0] + 112, vKubki[1], 0, 1.5f, 1.5f);
            g.drawRegionWithScale(game.Img[2], 734, 226, 62, 38, 0, vKubki[0] + 172, vKubki[1], 0, 1.5f, 1.5f);
            g.drawRegionWithScale(game.Img[2], 734, 226, 62, 38, 0, vKubki[0] + 232, vKubki[1], 0, 1.5f, 1.5f);
            g.drawRegionWithScale(game.Img[2], 734, 226, 42, 38, 0, vKubki[0] + 292, vKubki[1], 0, 1.5f, 1.5f);
            g.drawRegionWithScale(game.Img[2], 752, 226, 63, 38, 0, vKubki[0] + 312, vKubki[1], 0, 1.5f, 1.5f);

        } else {
            g.drawRegionWithScale(game.Img[2], 698, 180, 83, 38, 0, vKubki[0], vKubki[1], 0, 1.5f, 1.5f);
            g.drawRegionWithScale(game.Img[2], 716, 180, 62, 38, 0, vKubki[0] + 83, vKubki[1], 0, 1.5f, 1.5f);
            g.drawRegionWithScale(game.Img[2], 716, 180, 62, 38, 0, vKubki[0] + 143, vKubki[1], 0, 1.5f, 1.5f);
            g.drawRegionWithScale(game.Img[2], 716, 180, 62, 38, 0, vKubki[0] + 203, vKubki[1], 0, 1.5f, 1.5f);
            g.drawRegionWithScale(game.Img[2], 716, 180, 42, 38, 0, vKubki[0] + 263, vKubki[1], 0, 1.5f, 1.5f);
            g.drawRegionWithScale(game.Img[2], 715, 180, 82, 38, 0, vKubki[0] + 283, vKubki[1], 0, 1.5f, 1.5f);
        }
        Loader.drawBlockTextScale(g, StringManager.getProperty("D7"), 1, vKubki[0] + 203, vKubki[1] + 10, 17, 380, 0);
    }
}
