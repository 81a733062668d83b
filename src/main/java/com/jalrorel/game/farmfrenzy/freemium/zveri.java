/*
 * Loads sprite piece data and an atlas once, builds a static list of zverik objects from
 * game.CP_pAnDa and doski.doskaZver, and keeps at most two of them active: Lzver with toSide 1 and
 * Rzver with toSide 2. zveriProcess, zveriPaint and zveriClick forward only to those two.
 * zveriUbezalo refills an emptied side, zveriUbezaet flags the opposite one, and zveriAdd appends
 * a new one or queues it in nextZver. The domiki flags, summarised by domikiUpdate into leftGood
 * and rightGood, limit the step counts returned by the stepsTo* methods. All state is static, and
 * the per-frame calls do nothing until zveriInit or zveriAdd sets zveriInited.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.io.DataInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class zveri {

    private static final boolean DEBUG = false;

    //-------------------------------------------------------------------
    public static final int STATE_NONE = 1;
    /**
     * onaState values. Each zverik placed in a slot gets STATE_TO_START. domikiUpdate and
     * zveriUbezaet act only on STATE_NORM, and zveriProcess swaps sides when both slots are
     * STATE_NONE.
     */
    public static final int STATE_TO_START = 2;
    public static final int STATE_NORM = 3;
    public static final int STATE_PANDA_BEGIT = 4;
    //-------------------------------------------------------------------
    public static Image atlas = null;
    //-------------------------------------------------------------------
    public static final int Z_PANDA = 0;
    /**
     * Indices into naPole and the zIndex values accepted by zveriAdd, running from Z_PANDA (0) to
     * Z_SUSLIK (4).
     */
    public static final int Z_STRAUS = 1;
    public static final int Z_ENOT = 2;
    public static final int Z_PAVLIN = 3;
    public static final int Z_SUSLIK = 4;
    //-------------------------------------------------------------------
    public static final int w0_3 = 156;
    /**
     * Each pair matches one domiki band: 156, 186 and 218 are the x limits used for domiki 0/3,
     * 1/4 and 2/5, and 136, 126 and 118 are the heights of the y bands 240–376, 376–502 and
     * 502–620.
     */
    private static final int h0_3 = 136;
    public static final int w1_4 = 186;
    private static final int h1_4 = 126;
    public static final int w2_5 = 218;
    private static final int h2_5 = 118;
    /**
     * wGoog equals the 310 x limit that stepsToRight and stepsToLeft use when a side has no domiki
     * set.
     */
    public static final int wGoog = 310, hGoog = 380;
    /**
     * The y target stepsToBack counts down to, and the top of the first domiki band.
     */
    public static final int yGood = 240;
    /**
     * Indices 0–2 are the left side's bands from top to bottom (240–376, 376–502, 502–620), and
     * 3–5 are the same bands on the right.
     */
    public static boolean[] domiki = {false, false, false, false, false, false};
    /**
     * Recomputed only by domikiUpdate, so they keep old values after setDomik or domikiClear until
     * it runs.
     */
    public static boolean leftGood = true;
    public static boolean rightGood = true;
    /**
     * zverki index queued by zveriAdd when both slots are taken and used by zveriUbezalo; -1 means
     * nothing is queued.
     */
    private static int nextZver = -1;
    /**
     * One flag per Z_ index, set once that kind is in zverki, so zveriAdd ignores repeats.
     */
    public static boolean[] naPole = {false, false, false, false, false};
    /**
     * Gates Process, Paint and Click, and is set only once at least one zverik exists.
     */
    private static boolean zveriInited = false;
    public static boolean zveriLoaded = false;
    /**
     * Filled by loadOneFile: the first file gives two integers per key for the constructor, the
     * second gives five for setOpisan.
     */
    public static Map<String, Kusok> kuski = new HashMap<>();
    /**
     * Kept in order of addition, so vsegoZ equals its size and Lind, Rind and nextZver index into
     * it.
     */
    private static Vector<zverik> zverki = new Vector<>();
    /**
     * The only zverik objects that are processed, painted and clicked; either may be null when
     * fewer than two exist.
     */
    private static zverik Lzver = null;
    private static zverik Rzver = null;
    /**
     * -1 while the matching slot is empty.
     */
    private static int Lind = -1, Rind = -1;
    private static int vsegoZ = 0;
    /**
     * zveriInit builds it on every call made before init succeeds, and zveriAdd reuses it for
     * Z_PANDA instead of constructing a new one.
     */
    public static panda PANDA = null;

    //<editor-fold defaultstate="collapsed" desc="домики">
    public static void domikiClear() {
        // leftGood and rightGood are not touched here.
        for (int i = 0; i < domiki.length; i++) {
            domiki[i] = false;
        }
    }

    public static void setDomik(int indTo) {
        // Valid indices are 0–5; any other value throws ArrayIndexOutOfBoundsException.
        domiki[indTo] = true;
    }

    public static void domikiUpdate() {
        // A side counts as good only when none of its three domiki is set.
        leftGood = !domiki[0] && !domiki[1] && !domiki[2];
        rightGood = !domiki[3] && !domiki[4] && !domiki[5];
        // A non-panda zverik in STATE_NORM on a side that is no longer good goes back to
        // STATE_TO_START; other states are left alone.
        if (Lzver != null && Lzver.type != Z_PANDA && !leftGood && (Lzver.onaState == zveri.STATE_NORM)) {
            Lzver.onaState = zveri.STATE_TO_START;
        }
        if (Rzver != null && Rzver.type != Z_PANDA && !rightGood && (Rzver.onaState == zveri.STATE_NORM)) {
            Rzver.onaState = zveri.STATE_TO_START;
        }
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="загрузка зверей">
    private static void zveriLoad() {
        try {
            // Order matters: q 1 puts new Kusok entries, while q 2 adds to existing ones. Reading
            // the second file first would have its data replaced by the first file's put.
            loadOneFile("/doski/zveri0.txt", 1);
            loadOneFile("/doski/zveri1.txt", 2);
            try {
                // If this fails, atlas stays null but zveriLoaded is still set below, so loading
                // is not retried.
                atlas = Image.createImage("/doski/zveri.png");
            } catch (Exception ex) {
                System.out.println("!!! " + ex);
                ex.printStackTrace();
            }
            zveriLoaded = true;
        } catch (Exception ex) {
            System.out.println("!!! " + ex);
            ex.printStackTrace();
        }
    }

    private static void loadOneFile(String fileName, int q) {
        try {
            DataInputStream d = new DataInputStream(GetResource.getResourceAsStream(fileName));
            while (true) {
                // Reading stops at end of stream or at a trimmed line starting with "*", and blank
                // lines are skipped.
                String pline = game.readLineToEnd(d);
                if (pline == null) {
                    break;
                }
                String sline = pline.trim();
                if (sline.startsWith("*")) {
                    break;
                }
                if (sline.length() <= 0) {
                    continue;
                }

                // Each line is parsed on its own; a line with too few fields or a non-integer
                // throws, is printed and skipped. Example: "k,10,20" with q 1 stores kuski["k"] =
                // new Kusok(10, 20), while q 2 needs a key plus five integers.
                try {
                    String s[] = StringManager.SplitValue(sline, ',');
                    if (q == 1) {  //куски изображений
                        kuski.put(s[0], new Kusok(Integer.parseInt(s[1]), Integer.parseInt(s[2])));
                    } else {
                        Kusok k = kuski.get(s[0]);
                        // Creates a Kusok(0, 0) when the first file had no entry for the key, so
                        // setOpisan always has a target.
                        if (k == null) {
                            kuski.put(s[0], new Kusok(0, 0));
                            k = kuski.get(s[0]);
                        }
                        k.setOpisan(Integer.parseInt(s[1]), Integer.parseInt(s[2]), Integer.parseInt(s[3]), Integer.parseInt(s[4]), Integer.parseInt(s[5]));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            d.close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    //</editor-fold>

    public static void zveriInit() {
        // Runs once; if nothing joins, zveriInited stays false and the next call retries, building
        // a new PANDA.
        if (!zveriInited) {
            if (!zveriLoaded) {
                zveriLoad();
            }
            PANDA = new panda();

            // The panda joins only when the game flag is set and its Inited is true. The others
            // join when their doski.doskaZver entry (0–3 for Z_STRAUS–Z_SUSLIK) equals 2, so
            // zverki follows Z_ order.
            if (game.CP_pAnDa && PANDA.Inited) {
                naPole[Z_PANDA] = true;
                zverki.add(PANDA);
                vsegoZ++;
            }
            if (doski.doskaZver[0] == 2) {
                naPole[Z_STRAUS] = true;
                zverki.add(new straus());
                vsegoZ++;
            }
            if (doski.doskaZver[1] == 2) {
                naPole[Z_ENOT] = true;
                zverki.add(new enot());
                vsegoZ++;
            }
            if (doski.doskaZver[2] == 2) {
                naPole[Z_PAVLIN] = true;
                zverki.add(new pavlin());
                vsegoZ++;
            }
            if (doski.doskaZver[3] == 2) {
                naPole[Z_SUSLIK] = true;
                zverki.add(new suslik());
                vsegoZ++;
            }
            // A single zverik starts on a randomly chosen side and leaves the other slot empty.
            if (vsegoZ == 1) {
                if (game.getRandom(2) == 0) {
                    Lzver = zverki.elementAt(0);
                    Lzver.toSide = 1;
                    Lzver.onaState = STATE_TO_START;
                    Lind = 0;
                    Rind = -1;
                    Rzver = null;
                } else {
                    Rzver = zverki.elementAt(0);
                    Rzver.toSide = 2;
                    Rzver.onaState = STATE_TO_START;
                    Rind = 0;
                    Lind = -1;
                    Lzver = null;
                }
            } else if (vsegoZ == 2) {
                // Two zverik objects fill both slots in random order. Example: getRandom returns
                // 0, leftInd stays 0, Lzver = zverki[1] and Rzver = zverki[0].
                int leftInd = 0;
                if (game.getRandom(2) == 0) {
                    leftInd = 1;
                }
                Lzver = zverki.elementAt(leftInd ^ 1);
                Lzver.toSide = 1;
                Lzver.onaState = STATE_TO_START;
                Lind = leftInd ^ 1;
                Rzver = zverki.elementAt(leftInd);
                Rzver.toSide = 2;
                Rzver.onaState = STATE_TO_START;
                Rind = leftInd;
            } else if (vsegoZ > 2) {
                // Draws two distinct indices. removeElement takes an Object and removes by value,
                // not by position. Example with vsegoZ 3: [0,1,2], pick 1, leaving [0,2] for the
                // second draw.
                Vector<Integer> vI = new Vector<>();
                for (int i = 0; i < vsegoZ; i++) {
                    vI.add(Integer.valueOf(i));
                }
                int index = vI.elementAt(game.getRandom(vI.size())).intValue();
                vI.removeElement(Integer.valueOf(index));
                int index2 = vI.elementAt(game.getRandom(vI.size())).intValue();
                Lzver = zverki.elementAt(index);
                Lzver.toSide = 1;
                Lzver.onaState = STATE_TO_START;
                Lind = index;
                Rzver = zverki.elementAt(index2);
                Rzver.toSide = 2;
                Rzver.onaState = STATE_TO_START;
                Rind = index2;
            }
            // An empty roster leaves init unset so a later call can try again.
            if (vsegoZ > 0) {
                zveriInited = true;
            }
        }
    }

    public static void zveriAdd(int zIndex) {
        // Repeat adds of the same kind do nothing, and no message is shown.
        if (naPole[zIndex]) {
            return;
        }
        //<editor-fold defaultstate="collapsed" desc="все это нужно только для месседжа вида 'добавлен зверь xxx'">
        String pro = "";
        switch (zIndex) {
            case Z_PANDA:
                pro = StringManager.getProperty("FREE56");
                zverki.add(PANDA);
                break;
            case Z_STRAUS:
                pro = StringManager.getProperty("D12");
                zverki.add(new straus());
                break;
            case Z_ENOT:
                pro = StringManager.getProperty("D13");
                zverki.add(new enot());
                break;
            case Z_PAVLIN:
                pro = StringManager.getProperty("D14");
                zverki.add(new pavlin());
                break;
            case Z_SUSLIK:
                pro = StringManager.getProperty("D15");
                zverki.add(new suslik());
                break;
            default:
                return;
        }
        // Passes the fetched text to game's proSponVideo fields for display.
        game.proSponVideo = true;
        game.stepProSponVideo = 40;
        game.typeProSponVideo = 5;
        game.proSponVideoTxt = pro;
        //</editor-fold>
        //--------------------------------------------------------------------
        naPole[zIndex] = true;
        // queue is the new element's index, since vsegoZ equals the list size before the
        // increment. Example: both slots full and vsegoZ 3 sets nextZver to 3, and Lzver is asked
        // to leave if in STATE_NORM.
        int queue = vsegoZ;
        vsegoZ++;
        if (Lzver == null) {
            Lzver = zverki.lastElement();
            Lzver.toSide = 1;
            Lzver.onaState = STATE_TO_START;
            Lind = queue;
        } else if (Rzver == null) {
            Rzver = zverki.lastElement();
            Rzver.toSide = 2;
            Rzver.onaState = STATE_TO_START;
            Rind = queue;
        } else {
            nextZver = queue;
            if (Lzver != null && (Lzver.onaState == STATE_NORM)) {
                Lzver.nadobezat = true;
            }
        }
        //--------------------------------------------------------------------
        if (vsegoZ > 0) {
            zveriInited = true;
        }
    }

    public static void zveriProcess() {
        if (!zveriInited) {
            return;
        }
        // With exactly two, both slots are non-null; once both reach STATE_NONE, they trade sides
        // and restart. Example: Lind 0, Rind 1 becomes Lind 1, Rind 0.
        if (vsegoZ == 2) {
            if (Lzver.onaState == STATE_NONE && Rzver.onaState == STATE_NONE) {
                int tmp = Lind;
                Lind = Rind;
                Lzver = zverki.elementAt(Lind);
                Lzver.toSide = 1;
                Lzver.onaState = STATE_TO_START;
                Rind = tmp;
                Rzver = zverki.elementAt(Rind);
                Rzver.toSide = 2;
                Rzver.onaState = STATE_TO_START;
            }
        }
        // The left one is handled before the right each frame.
        if (Lzver != null) {
            Lzver.Process();
        }
        if (Rzver != null) {
            Rzver.Process();
        }
    }

    public static void zveriPaint(Graphics g) {
        if (!zveriInited) {
            return;
        }
        if (Lzver != null) {
            // Rzver is drawn after Lzver, so it appears on top where they overlap.
            Lzver.Paint(g);
        }
        if (Rzver != null) {
            Rzver.Paint(g);
        }
    }

    public static void zveriClick(int x, int y) {
        if (!zveriInited) {
            return;
        }
        if (Lzver != null) {
            // Every click goes to both; each zverik tests the point itself.
            Lzver.Click(x, y);
        }
        if (Rzver != null) {
            Rzver.Click(x, y);
        }
    }

    public static void zveriUbezalo(boolean LEFT) {
        // A lone zverik moves to the opposite slot and starts again from there.
        if (vsegoZ == 1) {  //1
            if (LEFT) {
                Rzver = Lzver;
                Lzver = null;
                Rind = Lind;
                Lind = -1;
                Rzver.toSide = 2;
                Rzver.onaState = STATE_TO_START;
            } else {
                Lzver = Rzver;
                Rzver = null;
                Lind = Rind;
                Rind = -1;
                Lzver.toSide = 1;
                Lzver.onaState = STATE_TO_START;
            }
        } else if (vsegoZ == 2) { //2
            //при двух зверях ничего не переназначаем
        } else if (vsegoZ > 2) {  //3 и более
            // Candidates are all indices except the two current ones; removeElement autoboxes the
            // int and removes by value, and -1 matches nothing. Example: vsegoZ 4, Lind 0, Rind 2
            // leaves [1,3].
            Vector<Integer> vI = new Vector<>();
            for (int i = 0; i < vsegoZ; i++) {
                vI.add(i);
            }
            vI.removeElement(Lind);
            vI.removeElement(Rind);
            int izd;
            if (vI.size() == 1) {
                izd = vI.elementAt(0).intValue();
            } else {
                izd = vI.elementAt(game.getRandom(vI.size())).intValue();
            }
            // A queued nextZver overrides the random pick and is then cleared.
            if (nextZver != -1) { //зверь, отмеченный следующим, выходит первым
                izd = nextZver;
                nextZver = -1;
            }
            // Only the slot on the given side is refilled; the other keeps its zverik.
            if (LEFT) {
                Lind = izd;
                Lzver = zverki.elementAt(Lind);
                Lzver.toSide = 1;
                Lzver.onaState = STATE_TO_START;
            } else {
                Rind = izd;
                Rzver = zverki.elementAt(Rind);
                Rzver.toSide = 2;
                Rzver.onaState = STATE_TO_START;
            }
        }
    }

    public static void zveriUbezaet(boolean LEFT) {
        // Only with exactly two zverik objects, and only when the opposite one is in STATE_NORM,
        // does it get nadobezat set; otherwise nothing changes.
        if (vsegoZ == 2) {
            if (LEFT) {
                if (Rzver != null) {
                    if (Rzver.onaState == STATE_NORM) {
                        Rzver.nadobezat = true;
                    }
                }
            } else {
                if (Lzver != null) {
                    if (Lzver.onaState == STATE_NORM) {
                        Lzver.nadobezat = true;
                    }
                }
            }
        }
    }

    //------------------------------------
    // число шагов в заданную сторону с учётом занятых домиков (LoR: true - слева)
    //------------------------------------
    public static int stepsToFront(int value, int gdeZ, int shirZ, int shirZ1zver, int shirZ1krok, boolean LoR) {
        // Counts whole steps from the front edge gdeZ + shirZ1zver up to 620, stopping at band
        // boundary 376 or 502 when the next band's domiki is set and value + shirZ reaches its
        // width. Division truncates, so a partial step is dropped.
        if ((LoR && leftGood) || (!LoR && rightGood)) {
            return (620 - (gdeZ + shirZ1zver)) / shirZ1krok;
        } else {
            int step = 0;
            int gdeZk = 0;
            // The band holding the edge: 0 up to 376, 1 up to 502, 2 above.
            if ((gdeZ + shirZ1zver) > 502) {
                gdeZk = 2;
            } else if ((gdeZ + shirZ1zver) > 376) {
                gdeZk = 1;
            }
            if (LoR) {
                switch (gdeZk) {
                    case 0:
                        step = 376 - (gdeZ + shirZ1zver);
                        // Example: edge 300, domiki[1] set, value + shirZ = 150 < 186, so it
                        // passes; domiki[2] set, 150 < 218, so step is 320. With shirZ1krok 10 the
                        // result is 32. With value + shirZ = 200 it stops at 76, giving 7.
                        if (!zveri.domiki[1] || (value + shirZ < 186)) {
                            step = 502 - (gdeZ + shirZ1zver);
                            if (!zveri.domiki[2] || (value + shirZ < 218)) {
                                step = 620 - (gdeZ + shirZ1zver);
                            }
                        }
                        break;
                    case 1:
                        step = 502 - (gdeZ + shirZ1zver);
                        if (!zveri.domiki[2] || (value + shirZ < 218)) {
                            step = 620 - (gdeZ + shirZ1zver);
                        }
                        break;
                    case 2:
                        step = 620 - (gdeZ + shirZ1zver);
                        break;
                }
            } else { //справа
                switch (gdeZk) {
                    case 0:
                        step = 376 - (gdeZ + shirZ1zver);
                        // 1094 and 1062 are 1280 minus the widths 186 and 218, mirroring the
                        // left-side test.
                        if (!zveri.domiki[4] || (value > 1094)) {
                            step = 502 - (gdeZ + shirZ1zver);
                            if (!zveri.domiki[5] || (value > 1062)) {
                                step = 620 - (gdeZ + shirZ1zver);
                            }
                        }
                        break;
                    case 1:
                        step = 502 - (gdeZ + shirZ1zver);
                        if (!zveri.domiki[5] || (value > 1062)) {
                            step = 620 - (gdeZ + shirZ1zver);
                        }
                        break;
                    case 2:
                        step = 620 - (gdeZ + shirZ1zver);
                        break;
                }
            }
            return step / shirZ1krok;
        }
    }

    public static int stepsToBack(int x, int zShirZ1zver, int shirZ, int yy, int shirZ1krok, boolean LoR) {
        if ((LoR && leftGood) || (!LoR && rightGood)) {
            // Counts steps from zShirZ1zver back toward yGood, stopping at 376 or 502 when the
            // band above is blocked and x + shirZ reaches its width.
            return (zShirZ1zver - yGood) / shirZ1krok;
        } else {
            int step = 0;
            int gdeZk = 0;
            if (zShirZ1zver >= 502) {
                gdeZk = 2;
            } else if (zShirZ1zver >= 376) {
                gdeZk = 1;
            } else if (zShirZ1zver >= 240) {
                gdeZk = 0;
            }
            // 376 - это 502 - ум. высота(126)
            // 240 - это 376 - ум. высота(136)
            if (LoR) {
                switch (gdeZk) {
                    case 0:
                        step = zShirZ1zver - yGood;
                        break;
                    case 1:
                        step = zShirZ1zver - 376;
                        if (!zveri.domiki[0] || ((x + shirZ) < 156)) {
                            step = zShirZ1zver - yGood;
                        }
                        break;
                    case 2:
                        // Example: 550 is band 2, so step starts at 48; domiki[1] clear gives 174;
                        // domiki[0] set with x + shirZ = 200 ≥ 156 keeps 174. With shirZ1krok 6
                        // the result is 29.
                        step = zShirZ1zver - 502;
                        if (!zveri.domiki[1] || ((x + shirZ) < 186)) {
                            step = zShirZ1zver - 376;
                            if (!zveri.domiki[0] || ((x + shirZ) < 156)) {
                                step = zShirZ1zver - yGood;
                            }
                        }
                        break;
                }
            } else { //справа
                switch (gdeZk) {
                    case 0:
                        step = zShirZ1zver - yGood;
                        break;
                    case 1:
                        step = zShirZ1zver - 376;
                        // 1124 and 1094 are 1280 minus the widths 156 and 186.
                        if (!zveri.domiki[3] || (x > 1124)) {
                            step = zShirZ1zver - yGood;
                        }
                        break;
                    case 2:
                        step = zShirZ1zver - 502;
                        if (!zveri.domiki[4] || (x > 1094)) {
                            step = zShirZ1zver - 376;
                            if (!zveri.domiki[3] || (x > 1124)) {
                                step = zShirZ1zver - yGood;
                            }
                        }
                        break;
                }
            }
            return step / shirZ1krok;
        }
    }

    public static int stepsToRight(int gdeZ, int msgY, int zShirZ, int zKW, int zShirZ1krok, boolean LoR) {
        // A right-side zverik measures to the 1280 edge; a left-side one measures to 310, or to
        // the limit of a blocked domiki whose y band overlaps msgY to msgY + zKW.
        if (!LoR) {
            return (1280 - (gdeZ + zShirZ)) / zShirZ1krok;
        }
        if (leftGood) {
            return (310 - (gdeZ + zShirZ)) / zShirZ1krok;
        }
        int x_0 = 310;
        // Checked from the bottom band up, so when several apply the smallest limit, 156, wins.
        if (domiki[2] && perese(msgY, msgY + zKW, 502, 620)) {
            x_0 = 218;
        }
        if (domiki[1] && perese(msgY, msgY + zKW, 376, 502)) {
            x_0 = 186;
        }
        if (domiki[0] && perese(msgY, msgY + zKW, 240, 376)) {
            x_0 = 156;
        }
        return (x_0 - (gdeZ + zShirZ)) / zShirZ1krok;
    }

    public static int stepsToLeft(int gdeZ, int msgY, int zShirZ, int zKW, int zShirZ1krok, boolean LoR) {
        if (LoR) {
            return gdeZ / zShirZ1krok;
        }
        if (rightGood) {
            // 310 - (1280 - gdeZ) equals gdeZ - 970. Example: gdeZ 1100 with step 10 gives 13.
            return (310 - (1280 - gdeZ)) / zShirZ1krok;
        }
        int x_2 = 310;
        if (domiki[5] && perese(msgY, msgY + zKW, 502, 620)) {
            x_2 = 218;
        }
        if (domiki[4] && perese(msgY, msgY + zKW, 376, 502)) {
            x_2 = 186;
        }
        if (domiki[3] && perese(msgY, msgY + zKW, 240, 376)) {
            x_2 = 156;
        }
        return (gdeZ - (1280 - x_2)) / zShirZ1krok;
    }

    public static int stepsToRightMin(int gdeZ, int msgY, int zShirZ, int zKW, int zShirZ1krok, boolean LoR) {
        // Like stepsToRight but any blocked domiki on the side counts regardless of y, so the
        // result never exceeds stepsToRight's for a positive step size.
        if (!LoR) {
            return (1280 - (gdeZ + zShirZ)) / zShirZ1krok;
        }
        if (leftGood) {
            return (310 - (gdeZ + zShirZ)) / zShirZ1krok;
        }
        int x_0 = 310;
        if (domiki[2]) {
            x_0 = 218;
        }
        if (domiki[1]) {
            x_0 = 186;
        }
        if (domiki[0]) {
            x_0 = 156;
        }
        return (x_0 - (gdeZ + zShirZ)) / zShirZ1krok;
    }

    public static int stepsToLeftMin(int gdeZ, int msgY, int zShirZ, int zKW, int zShirZ1krok, boolean LoR) {
        // Like stepsToLeft but any blocked domiki on the side counts regardless of y.
        if (LoR) {
            return gdeZ / zShirZ1krok;
        }
        if (rightGood) {
            return (310 - (1280 - gdeZ)) / zShirZ1krok;
        }
        int x_2 = 310;
        if (domiki[5]) {
            x_2 = 218;
        }
        if (domiki[4]) {
            x_2 = 186;
        }
        if (domiki[3]) {
            x_2 = 156;
        }
        return (gdeZ - (1280 - x_2)) / zShirZ1krok;
    }

    //---------
    private static boolean perese(int s1, int s2, int s3, int s4) {
        // True when either endpoint of the first range lies inside the second, inclusive at both
        // ends.
        return ((s1 >= s3 && s1 <= s4) || (s2 >= s3 && s2 <= s4));
    }
}
