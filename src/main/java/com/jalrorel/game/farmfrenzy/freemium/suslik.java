/*
 * Drives one animated sprite that appears on the left or right side of the playfield, plays a
 * chain of sprite animations, moves within limits reported by zveri, and runs off when clicked.
 * Init fills a static table of animations keyed by the AN_ constants. Each entry holds its frames,
 * their tick counts, their mirror flags, the animations that may follow it (potom) and the one to
 * switch to when fleeing (bezat). Process advances onaState one tick per call: state 1 does
 * nothing, state 2 respawns the sprite at a random spot, and state 3 steps frames and picks the
 * next animation when one ends. Paint draws the current frame in state 3, and Click starts an
 * escape that Process finishes by reporting it to zveri.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The animation table and the candidate list are static and shared by every instance. Position,
 * frame counters and state are inherited fields, so each instance has its own.
 */
public class suslik extends zverik {
    
    /**
     * Each TYPE_MOVE tick moves the sprite this many pixels on its main axis. AN_to_front shows
     * two frames of 3 ticks each, so one pass moves it 6 × 2 = 12 px along Y.
     */
    private static final int DXY = 2;
    
    /**
     * Keys into animatii. Each _r/_l pair (and to_right/to_left, back_right/back_left,
     * right_back/left_back) uses the same frame names and differs only in the mirror flags.
     */
    private static final int AN_to_front  = 1;
    private static final int AN_to_back   = 2;
    private static final int AN_to_right  = 3;
    private static final int AN_to_left   = 4;
    private static final int AN_back_right= 5;
    private static final int AN_back_left = 6;
    private static final int AN_left_back = 7;
    private static final int AN_right_back= 8;
    private static final int AN_U1_r      = 11;
    private static final int AN_U1_l      = 12;
    private static final int AN_U2_r      = 13;
    private static final int AN_U2_l      = 14;
    private static final int AN_U3_r      = 15;
    private static final int AN_U3_l      = 16;
    private static final int AN_U4_r      = 17;
    private static final int AN_U4_l      = 18;
    private static final int AN_U5_r      = 19;
    private static final int AN_U5_l      = 20;
    
    /**
     * Values of animType. Only TYPE_MOVE shifts gdeOnaX/gdeOnaY by curDx/curDy each tick; the
     * other types play in place.
     */
    private static final int TYPE_MOVE    = 1;
    private static final int TYPE_ROTATE  = 2;
    private static final int TYPE_OST     = 3;
    
    /**
     * The constructor clears Inited before calling Init, so every construction refills this shared
     * table. Each fill puts the same entries under the same keys.
     */
    private static final Hashtable<Integer, animZver> animatii = new Hashtable<>();
    /**
     * Scratch list for choosing the next animation. Process clears, fills and reads it within one
     * call, and every instance reuses the same vector.
     */
    private static final Vector<otborZver> otbirat = new Vector<>();
    
    private static final boolean DEBUG = false;
    /**
     * Each instance keeps its own current step.
     */
    private int curDx = 0, curDy = 0;
    
    /**
     * Starts in state 1 with no animation, frame or position, so Process and Paint do nothing
     * until onaState becomes 2. Because toSide is 0, the first respawn follows the right-side
     * rules.
     */
    public suslik() {
        Inited     = false;
        
        // Size of the frame box, used for spawn ranges, the click hit test and placing mirrored
        // frames.
        kadrW      = 58;
        kadrH      = 51;
        type       = 4;
        
        onaState   = 1;
        nadobezat  = false;
        curSide    = -1;
        toSide     = 0;
        curAnim     = -1;
        vsegoLoop   = -1;
        curLoop     = -1;
        curCadr     = -1;
        curCadrRep  = -1;
        gdeOnaX     = -1;
        gdeOnaY     = -1;
        
        Init();
    }
    
    /**
     * Builds 18 animations. Inited becomes true only after every put has succeeded.
     */
    @Override
    public void Init() {
        if(Inited) { return; }
        
        try {
            
            // Movement animations
            
            animZver anim_u1 = new animZver(TYPE_MOVE, 0, true, 2, new String[] { "i1_1", "i1_2" }, new int[] { 3, 3 }, new Boolean[] { false, false });
            // Walking to the front may be followed by a sideways walk or any U animation except
            // U1/U2. Its bezat pair leads to U4, whose own bezat is 0, so a sprite that flees from
            // here leaves after U4.
            anim_u1.setPotom(new int[] { AN_to_left, AN_to_right, AN_U3_r, AN_U3_l, AN_U4_r, AN_U4_l, AN_U5_r, AN_U5_l });
            anim_u1.setBezat(AN_U4_r, AN_U4_l);
            
            animatii.put(AN_to_front, anim_u1);
            
            
            animZver anim_u2 = new animZver(TYPE_MOVE, 0, true, 2, new String[] { "i2_1", "i2_2" }, new int[] { 3, 3 }, new Boolean[] { false, false });
            // A walk to the back can only be followed by a back turn. Fleeing from it also goes
            // through a turn first, and that turn then leads to U4.
            anim_u2.setPotom(new int[] { AN_back_left, AN_back_right });
            anim_u2.setBezat(AN_back_left, AN_back_right);
            
            animatii.put(AN_to_back, anim_u2);
            
            
            // Four 1-tick frames with i3_2 shown twice, so the images cycle 1,2,3,2 in a 4-tick
            // pass.
            animZver anim_u3 = new animZver(TYPE_MOVE, 0, true, 4, new String[] { "i3_1", "i3_2", "i3_3", "i3_2" }, new int[] { 1,1,1,1 }, new Boolean[] { false, false, false, false });
            anim_u3.setPotom(new int[] { AN_right_back, AN_to_front, AN_U5_r, AN_U4_r });
            anim_u3.setBezat(AN_U4_r, AN_U4_r);
            
            animatii.put(AN_to_right, anim_u3);
            
            
            // Same frames and timing as AN_to_right, with every frame mirrored.
            animZver anim_u4 = new animZver(TYPE_MOVE, 0, true, 4, new String[] { "i3_1", "i3_2", "i3_3", "i3_2" }, new int[] { 1,1,1,1 }, new Boolean[] { true, true, true, true });
            anim_u4.setPotom(new int[] { AN_left_back, AN_to_front, AN_U5_l, AN_U4_l });
            anim_u4.setBezat(AN_U4_l, AN_U4_l);
            
            animatii.put(AN_to_left, anim_u4);
            
            // Rotation animations
            
            animZver anim_back_right = new animZver(TYPE_ROTATE, 1, false, 1, new String[] { "u4_1" }, new int[] { 1 }, new Boolean[] { false });
            // Single-frame turns. Each back turn leads only to the matching sideways walk, U5 or
            // U4.
            anim_back_right.setPotom(new int[] { AN_to_right, AN_U5_r, AN_U4_r });
            anim_back_right.setBezat(AN_U4_r, AN_U4_r);
            
            animatii.put(AN_back_right, anim_back_right);
            
            
            animZver anim_back_left = new animZver(TYPE_ROTATE, 1, false, 1, new String[] { "u4_1" }, new int[] { 1 }, new Boolean[] { true });
            anim_back_left.setPotom(new int[] { AN_to_left, AN_U5_l, AN_U4_l });
            anim_back_left.setBezat(AN_U4_l, AN_U4_l);
            
            animatii.put(AN_back_left, anim_back_left);
            
            
            animZver anim_left_back = new animZver(TYPE_ROTATE, 1, true, 1, new String[] { "u4_1" }, new int[] { 1 }, new Boolean[] { true });
            // This turn has a single successor, AN_to_back, which Process offers only when
            // stepsToBack reports room.
            anim_left_back.setPotom(new int[] { AN_to_back });
            anim_left_back.setBezat(AN_U4_l, AN_U4_l);
            
            animatii.put(AN_left_back, anim_left_back);
            
            
            animZver anim_right_back = new animZver(TYPE_ROTATE, 1, true, 1, new String[] { "u4_1" }, new int[] { 1 }, new Boolean[] { false });
            anim_right_back.setPotom(new int[] { AN_to_back });
            anim_right_back.setBezat(AN_U4_r, AN_U4_r);
            
            animatii.put(AN_right_back, anim_right_back);
            
            // Animations played in place
            
            animZver anim_u1_r = new animZver(TYPE_OST, 1, false, 13, new String[] { "u1_1", 
                "u1_2", "u1_3", "u1_4", "u1_5", "u1_6", "u1_7", "u1_8", "u1_9", "u1_10", "u1_11", "u1_12", "u1_13" }, new int[] { 
                1, 1, 1, 1, 1, 10, 10, 5, 1, 1, 1, 1, 1 }, new Boolean[] { false, false, false, false, false, false, false, false, false, false, false, false, false });
            // U1 is the animation started on every respawn. Frames 6–8 hold for 10, 10 and 5
            // ticks, so one pass lasts 5 + 25 + 5 = 35 ticks.
            anim_u1_r.setPotom(new int[] { AN_to_right, AN_to_front, AN_right_back, AN_U5_r, AN_U2_r, AN_U3_r });
            anim_u1_r.setBezat(AN_U4_r, AN_U4_r);
            
            animatii.put(AN_U1_r, anim_u1_r);
            
            
            animZver anim_u1_l = new animZver(TYPE_OST, 1, false, 13, new String[] { "u1_1", 
                "u1_2", "u1_3", "u1_4", "u1_5", "u1_6", "u1_7", "u1_8", "u1_9", "u1_10", "u1_11", "u1_12", "u1_13" }, new int[] { 
                1, 1, 1, 1, 1, 10, 10, 5, 1, 1, 1, 1, 1 }, new Boolean[] { true, true, true, true, true, true, true, true, true, true, true, true, true });
            anim_u1_l.setPotom(new int[] { AN_to_left, AN_to_front, AN_left_back, AN_U5_l, AN_U2_l, AN_U3_l });
            anim_u1_l.setBezat(AN_U4_l, AN_U4_l);
            
            animatii.put(AN_U1_l, anim_u1_l);
            
            
            // Twenty frames reuse four images. One pass lasts 8×3 + 1+10+1 + 4×3 + 1+10+1 + 2×3 =
            // 66 ticks.
            animZver anim_u2_r = new animZver(TYPE_OST, 1, false, 20, new String[] { "u2_1", 
                "u2_2", "u2_1", "u2_2", "u2_1", "u2_2", "u2_1", "u2_2", "u2_3", "u2_4", "u2_4", "u2_1", "u2_2", "u2_1", "u2_2", "u2_3", "u2_4", "u2_3", 
                "u2_2", "u2_1" }, new int[] { 
                    3, 3, 3, 3, 3, 3, 3, 3, 1, 10, 1, 3, 3, 3, 3, 1, 10, 1, 3, 3 }, 
                new Boolean[] { false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false });
            anim_u2_r.setPotom(new int[] { AN_to_right, AN_to_front, AN_right_back, AN_U5_r, AN_U4_r, AN_U3_r });
            anim_u2_r.setBezat(AN_U4_r, AN_U4_r);
            
            animatii.put(AN_U2_r, anim_u2_r);
            
            
            animZver anim_u2_l = new animZver(TYPE_OST, 1, false, 20, new String[] { "u2_1", 
                "u2_2", "u2_1", "u2_2", "u2_1", "u2_2", "u2_1", "u2_2", "u2_3", "u2_4", "u2_4", "u2_1", "u2_2", "u2_1", "u2_2", "u2_3", "u2_4", "u2_3", 
                "u2_2", "u2_1" }, new int[] { 
                    3, 3, 3, 3, 3, 3, 3, 3, 1, 10, 1, 3, 3, 3, 3, 1, 10, 1, 3, 3 }, 
                new Boolean[] { true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true });
            anim_u2_l.setPotom(new int[] { AN_to_left, AN_to_front, AN_left_back, AN_U5_l, AN_U4_l, AN_U3_l });
            anim_u2_l.setBezat(AN_U4_l, AN_U4_l);
            
            animatii.put(AN_U2_l, anim_u2_l);
            
            
            // Five frames of 20 ticks, for 100 ticks per pass.
            animZver anim_u3_r = new animZver(TYPE_OST, 1, false, 5, new String[] { "u3_1", 
                "u3_2", "u3_1", "u3_2", "u3_1" }, new int[] { 
                    20, 20, 20, 20, 20 }, 
                new Boolean[] { false, false, false, false, false });
            anim_u3_r.setPotom(new int[] { AN_to_right, AN_to_front, AN_U5_r, AN_U4_r, AN_U2_r });
            anim_u3_r.setBezat(AN_U4_r, AN_U4_r);
            
            animatii.put(AN_U3_r, anim_u3_r);
            
            
            animZver anim_u3_l = new animZver(TYPE_OST, 1, false, 5, new String[] { "u3_1", 
                "u3_2", "u3_1", "u3_2", "u3_1" }, new int[] { 
                    20, 20, 20, 20, 20 }, 
                new Boolean[] { true, true, true, true, true });
            anim_u3_l.setPotom(new int[] { AN_to_left, AN_to_front, AN_U5_l, AN_U4_l, AN_U2_l });
            anim_u3_l.setBezat(AN_U4_l, AN_U4_l);
            
            animatii.put(AN_U3_l, anim_u3_l);
            
            
            animZver anim_u4_r = new animZver(TYPE_OST, 1, false, 9, new String[] { "u5_1", 
                "u5_2", "u5_3", "u5_4", "u5_5", "u5_6", "u5_7", "u5_8", "u5_9" }, new int[] { 
                    1, 1, 1, 1, 1, 1, 1, 1, 1, }, 
                new Boolean[] { false, false, false, false, false, false, false, false, false });
            // With no successors and bezat 0, U4 ends one of two ways: normally, Process goes to
            // state 2 and respawns on the same side; while fleeing, it goes to state 1 and the
            // sprite is gone.
            anim_u4_r.setPotom(null);
            anim_u4_r.setBezat(0, 0);
            
            animatii.put(AN_U4_r, anim_u4_r);
            
            
            animZver anim_u4_l = new animZver(TYPE_OST, 1, false, 9, new String[] { "u5_1", 
                "u5_2", "u5_3", "u5_4", "u5_5", "u5_6", "u5_7", "u5_8", "u5_9" }, new int[] { 
                    1, 1, 1, 1, 1, 1, 1, 1, 1, }, 
                new Boolean[] { true, true, true, true, true, true, true, true, true });
            anim_u4_l.setPotom(null);
            anim_u4_l.setBezat(0, 0);
            
            animatii.put(AN_U4_l, anim_u4_l);
            
            
            // Five frames of 10 ticks, for 50 ticks per pass.
            animZver anim_u5_r = new animZver(TYPE_OST, 1, false, 5, new String[] { "u6_1", 
                "u6_2", "u6_1", "u6_2", "u6_1" }, new int[] { 
                    10, 10, 10, 10, 10 }, 
                new Boolean[] { false, false, false, false, false });
            anim_u5_r.setPotom(new int[] { AN_to_right, AN_to_front, AN_right_back, AN_U3_r, AN_U4_r, AN_U2_r });
            anim_u5_r.setBezat(AN_U4_r, AN_U4_r);
            
            animatii.put(AN_U5_r, anim_u5_r);
            
            
            animZver anim_u5_l = new animZver(TYPE_OST, 1, false, 5, new String[] { "u6_1", 
                "u6_2", "u6_1", "u6_2", "u6_1" }, new int[] { 
                    10, 10, 10, 10, 10 }, 
                new Boolean[] { true, true, true, true, true });
            anim_u5_l.setPotom(new int[] { AN_to_left, AN_to_front, AN_left_back, AN_U3_l, AN_U4_l, AN_U2_l });
            anim_u5_l.setBezat(AN_U4_l, AN_U4_l);
            
            animatii.put(AN_U5_l, anim_u5_l);
            
            Inited     = true;
            
        } catch(Exception e) {
            // On failure Inited stays false, so Process, Paint and Click return at once. Entries
            // put before the failure remain in the shared table.
            System.out.println("!!! "+e);
            e.printStackTrace();
        }
        
    }
    
    /**
     * Each call is one tick. It respawns the sprite, advances the current frame, or, when the
     * planned passes are done, switches to an escape step or a randomly chosen successor.
     */
    @Override
    public void Process() {
        if(!Inited) { return; }
        
        // state 1: gone, nothing to do
        if (onaState == 1) { return; }
        
        // state 2: appear again at a random place on its side of the field
        if (onaState == 2)
        {
            // Clears any escape left over from before, so the respawned sprite can be clicked
            // again.
            nadobezat = false;
            onaState = 3;
            curSide = toSide;
            curAnim = (game.getRandom(2) == 0 ? AN_U1_r : AN_U1_l);

            // Y is 240 + getRandom(329), that is 240..568 when getRandom(n) gives 0..n-1, as its
            // use as an index for the candidate pick requires. The 51-px frame therefore ends by
            // 620.
            gdeOnaY = game.getRandom(380 - kadrH) + 240;

            // Side 1 spawns at x 0..251 and any other side at 970..1221, keeping the 58-px frame
            // inside a 310-px strip at either edge of a 1280-px width.
            gdeOnaX = (curSide == 1 ? 0 : 970);
            gdeOnaX += game.getRandom(310 - kadrW);

            // When zveri reports a side as not good, the strip narrows according to the domiki
            // flags. The checks run from highest index to lowest, so the lowest set index wins:
            // with domiki[0] and domiki[2] both set, maxF is 156 and x is 0..97.
            int maxF = 310;
            if (curSide == 1 && !zveri.leftGood)
            {
                if (zveri.domiki[2]) { maxF = 218; }
                if (zveri.domiki[1]) { maxF = 186; }
                if (zveri.domiki[0]) { maxF = 156; }

                gdeOnaX = game.getRandom(maxF - kadrW);
            }
            // The right strip mirrors the left one. For example, maxF 186 gives x = 1094 + 0..127,
            // that is 1094..1221.
            if (curSide != 1 && !zveri.rightGood)
            {
                if (zveri.domiki[5]) { maxF = 218; }
                if (zveri.domiki[4]) { maxF = 186; }
                if (zveri.domiki[3]) { maxF = 156; }

                gdeOnaX = (1280 - maxF);
                gdeOnaX += game.getRandom(maxF - kadrW);
            }

            // Starts U1 at its first frame for one pass with no motion. Since the state is now 3,
            // the next Paint draws it.
            animZver anim = animatii.get(curAnim);
            curCadrRep = anim.kadri.elementAt(0).taktov;
            curDx = curDy = 0;
            vsegoLoop = 1;
            curLoop = 0;
            curCadr = 0;
            return;
        }
        
        // on the field: play the current animation frame by frame
        try
        {
            // curCadrRep counts the ticks left on the shown frame. Each branch below is one tick
            // and applies one move for TYPE_MOVE, so the speed stays the same across frame and
            // loop boundaries.
            animZver anim = animatii.get(curAnim);
            curCadrRep--;
            if (curCadrRep > 0)
            {
                if (anim.animType == TYPE_MOVE)
                {
                    gdeOnaX += curDx;
                    gdeOnaY += curDy;
                }
                return;
            }
            curCadr++;
            if (curCadr < anim.cnt)
            {
                // During an escape every later frame lasts one tick, so the rest of the animation
                // runs at one frame per tick.
                curCadrRep = nadobezat ? 1 : anim.kadri.elementAt(curCadr).taktov;
                if (anim.animType == TYPE_MOVE)
                {
                    gdeOnaX += curDx;
                    gdeOnaY += curDy;
                }
                return;
            }
            // After the last frame, the animation restarts at frame 0 until vsegoLoop passes are
            // done; after that, control falls through to choose what comes next.
            curLoop++;
            if (curLoop < vsegoLoop)
            {
                curCadr = 0;
                curCadrRep = nadobezat ? 1 : anim.kadri.elementAt(curCadr).taktov;
                if (anim.animType == TYPE_MOVE)
                {
                    gdeOnaX += curDx;
                    gdeOnaY += curDy;
                }
                return;
            }
        }
        catch(Exception e) { }
        
        // An exception thrown while stepping frames also ends up here and leads straight to
        // choosing the next step.
        animZver anim;
        if (nadobezat)
        {
            anim = animatii.get(curAnim);
            // An escape switches to the current animation's bezat entry for this side.
            curAnim = (curSide == 1 ? anim.bezatL : anim.bezatR);
            // A bezat of 0, reached after U4, means the sprite has left: state 1, and
            // zveri.zveriUbezalo is told which side it left from.
            if (curAnim == 0) { onaState = 1; zveri.zveriUbezalo(curSide == 1); return; }
            anim = animatii.get(curAnim);
            // The escape animation starts with a 1-tick frame, no motion and a single pass.
            curCadrRep = 1;
            curDx = curDy = 0;
            vsegoLoop = 1;
            curLoop = 0;
            curCadr = 0;
            return;
        }
        
        // pick the next animation at random among those that fit
        anim = animatii.get(curAnim);
        // Builds the candidate list for this animation's successors. Each successor can add zero,
        // one or several entries.
        otbirat.clear();

        // U4 finishing without an escape lands here: the sprite respawns on its current side on
        // the next tick.
        if (anim.potom == null) { toSide = curSide;onaState = 2; return; }
        
        for (int i = 0; i < anim.potom.length; i++)
        {
            animZver moga = animatii.get(anim.potom[i]);
            // Successors without checkForOtbor need no room check. rep 1 gives one pass, rep n > 1
            // gives 1..n passes, and rep 0 leaves the animation out.
            if (!moga.checkForOtbor)
            {
                if (moga.rep == 1) { otbirat.add(new otborZver(anim.potom[i], 1, 0, 0)); }
                else if (moga.rep != 0)
                {
                    int u1 = game.getRandom(moga.rep) + 1;
                    otbirat.add(new otborZver(anim.potom[i], u1, 0, 0));
                }
            }
            else
            {
                // The remaining successors are offered only when zveri reports room for them. The
                // returned count caps the random number of passes, and the step passed in is m *
                // DXY. A successor with checkForOtbor that has no case here is never offered.
                switch (anim.potom[i])
                {
                    case AN_to_front:
                    {
                        // Walks to the front move +2 on Y per tick. If stepsToFront returns 3, the
                        // walk runs for 1..3 passes.
                        int m = animatii.get(AN_to_front).vsegoTaktov;
                        int u1 = zveri.stepsToFront(gdeOnaX, gdeOnaY, kadrW, kadrH, m * DXY, curSide == 1);
                        if (u1 > 0)
                        {
                            otbirat.add(new otborZver(AN_to_front, game.getRandom(u1) + 1, 0, DXY));
                        }
                        break;
                    }
                    case AN_to_back:
                    case AN_left_back:
                    case AN_right_back:
                    {
                        // Both back turns are offered, for one still pass, only when AN_to_back
                        // would have room. AN_to_back itself moves -2 on Y per tick.
                        int m = animatii.get(AN_to_back).vsegoTaktov;
                        int u1 = zveri.stepsToBack(gdeOnaX, gdeOnaY, kadrW, kadrH, m * DXY, curSide == 1);
                        if (u1 > 0)
                        {
                            if (anim.potom[i] == AN_to_back)
                            {
                                otbirat.add(new otborZver(AN_to_back, game.getRandom(u1) + 1, 0, -DXY));
                            }
                            else
                            {
                                otbirat.add(new otborZver(anim.potom[i], 1, 0, 0));
                            }
                        }
                        break;
                    }
                    case AN_to_right:
                    {
                        // Can add three candidates: a straight walk capped by stepsToRight, and
                        // diagonals drifting up (dy -1) or down (dy +1) capped by both
                        // stepsToRightMin and the vertical room.
                        int m = animatii.get(AN_to_right).vsegoTaktov;
                        int u1 = zveri.stepsToRight(gdeOnaX, gdeOnaY, kadrW, kadrH, m * DXY, curSide == 1);
                        int u2 = zveri.stepsToRightMin(gdeOnaX, gdeOnaY, kadrW, kadrH, m * DXY, curSide == 1);
                        if (u1 > 0)
                        {
                            if (anim.potom[i] == AN_to_right)
                            {
                                int s = moga.vsegoTaktov;
                                // The vertical checks use s * DXY / 2 because the diagonals shift
                                // Y by 1 px per tick, half of the 2 px they move on X.
                                int u11 = zveri.stepsToBack(gdeOnaX, gdeOnaY, kadrW, kadrH, s * DXY / 2, curSide == 1);
                                int u12 = zveri.stepsToFront(gdeOnaX, gdeOnaY, kadrW, kadrH, s * DXY / 2, curSide == 1);
                                if (u11 > 0 && u2 > 0)
                                {
                                    int v = Math.min(u2, u11);
                                    otbirat.add(new otborZver(AN_to_right, game.getRandom(v) + 1, DXY, -1));
                                }
                                if (u12 > 0 && u2 > 0)
                                {
                                    int v = Math.min(u2, u12);
                                    otbirat.add(new otborZver(AN_to_right, game.getRandom(v) + 1, DXY, +1));
                                }
                                otbirat.add(new otborZver(AN_to_right, game.getRandom(u1) + 1, DXY, 0));
                            }
                            else
                            {
                                otbirat.add(new otborZver(anim.potom[i], 1, 0, 0));
                            }
                        }
                        break;
                    }
                    case AN_to_left:
                    {
                        int m = animatii.get(AN_to_left).vsegoTaktov;
                        // Mirror of the right-hand case with dx -2: the straight walk is capped by
                        // stepsToLeft, and the diagonals by stepsToLeftMin and the vertical room.
                        int u1 = zveri.stepsToLeft(gdeOnaX, gdeOnaY, kadrW, kadrH, m * DXY, curSide == 1);
                        int u2 = zveri.stepsToLeftMin(gdeOnaX, gdeOnaY, kadrW, kadrH, m * DXY, curSide == 1);
                        if (u1 > 0)
                        {
                            if (anim.potom[i] == AN_to_left)
                            {
                                int s = moga.vsegoTaktov;
                                int u11 = zveri.stepsToBack(gdeOnaX, gdeOnaY, kadrW, kadrH, s * DXY / 2, curSide == 1);
                                int u12 = zveri.stepsToFront(gdeOnaX, gdeOnaY, kadrW, kadrH, s * DXY / 2, curSide == 1);
                                if (u11 > 0 && u2 > 0)
                                {
                                    int v = Math.min(u2, u11);
                                    otbirat.add(new otborZver(AN_to_left, game.getRandom(v) + 1, -DXY, -1));
                                }
                                if (u12 > 0 && u2 > 0)
                                {
                                    int v = Math.min(u2, u12);
                                    otbirat.add(new otborZver(AN_to_left, game.getRandom(v) + 1, -DXY, 1));
                                }
                                otbirat.add(new otborZver(AN_to_left, game.getRandom(u1) + 1, -DXY, 0));
                            }
                            else
                            {
                                otbirat.add(new otborZver(anim.potom[i], 1, 0, 0));
                            }
                        }
                        break;
                    }
                }
            }
        }
        
        // Refers to the same vector, not a copy.
        Vector<otborZver> otobrannie = otbirat;
        
        // The pick is uniform over entries, so a sideways walk that added three entries is three
        // times as likely as a turn that added one.
        otborZver z = otobrannie.elementAt(game.getRandom(otobrannie.size()));
        curAnim = z.anim;
        curDx = z.dx;
        curDy = z.dy;
        
        // The choosing tick already applies the first move, which keeps one move per tick from the
        // very start of the walk.
        anim = animatii.get(curAnim);
        curCadrRep = anim.kadri.elementAt(0).taktov;
        vsegoLoop = z.needVsego;
        curLoop = 0;
        curCadr = 0;
        
        if (anim.animType == TYPE_MOVE)
        {
            gdeOnaX += curDx;
            gdeOnaY += curDy;
        }
    }
    
    /**
     * Draws only in state 3. A frame whose name is missing from zveri.kuski is skipped, and
     * nothing is drawn that tick.
     */
    @Override
    public void Paint(Graphics graphics)
    {
        if(!Inited) { return; }
        if (onaState == 3)
        {
            animZver anim = animatii.get(curAnim);
            String name = anim.kadri.elementAt(curCadr).name;
            Kusok kusok = zveri.kuski.get(name);
            if (kusok != null)
            {
                // Mirrored frames keep the piece's offset from the box's right edge instead of its
                // left. With kadrW 58, w 30 and dx 5, the plain frame starts at x+5, while the
                // mirrored one starts at x+23 and ends at x+53.
                if (anim.kadri.elementAt(curCadr).zerkal)
                {
                    // mirrored frame
                    graphics.drawRegion(zveri.atlas, kusok.x, kusok.y, kusok.w, kusok.h, 2,
                            gdeOnaX + kadrW - (kusok.w + kusok.dx), gdeOnaY + kusok.dy, 20);
                }
                else
                {
                    graphics.drawRegion(zveri.atlas, kusok.x, kusok.y, kusok.w, kusok.h, 0,
                            gdeOnaX + kusok.dx, gdeOnaY + kusok.dy, 20);
                }
            }
        }
    }
    
    /**
     * A hit inside the kadrW×kadrH box starts the escape once and reports the side to
     * zveri.zveriUbezaet. Process then ends the current pass with 1-tick frames before switching
     * to the bezat animation.
     */
    @Override
    public void Click(int xp, int yp)
    {
        if(!Inited) { return; }
        if (onaState != 3) { return; }
        if (nadobezat) { return; }
        // Clicks during U4 are ignored, so that animation always ends in its usual respawn, or in
        // removal if an escape was already under way.
        if (Loader.collisionRect(xp, yp, new int[] { gdeOnaX, gdeOnaY, kadrW, kadrH }) && curAnim != AN_U4_l && curAnim != AN_U4_r)
        {
            nadobezat = true;
            zveri.zveriUbezaet(curSide == 1);
        }
    }
    

}
