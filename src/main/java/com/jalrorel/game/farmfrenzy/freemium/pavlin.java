/*
 * Runs one on-screen creature as a frame-by-frame state machine. Init fills a shared table of
 * animations keyed by the AN_ ids; each animation has its frames, ticks per frame, mirror flags,
 * the successors it may switch to and its next step for leaving. Each Process call is one tick: in
 * state 1 it waits, in state 2 it places the sprite at a screen edge and starts a sideways walk,
 * and in state 3 it advances frames and loops and moves the sprite during walks. When the loops
 * run out it picks a random successor, asking zveri whether each walk fits; after a click it
 * follows the leaving chain until the sprite is off screen. Paint draws the current frame from
 * zveri's atlas, and the table, the choice lists, neMoveCnt and the step sizes are static, so all
 * instances share them.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Fields such as onaState, curAnim, curCadr, curCadrRep, curLoop, vsegoLoop, gdeOnaX/gdeOnaY,
 * curSide, nadobezat and kadrW are not declared here, so they come from zverik or its supertypes.
 */
public class pavlin extends zverik {

  /**
   * Animation ids, used as keys of animatii and in the setPotom and setBezat lists. They run from
   * 1 to 22 with no repeats; 0 is never an id because a 0 in a leaving slot means go off the
   * screen.
   */
  private static final int AN_front_left = 7;
  private static final int AN_front_right = 11;
  private static final int AN_back_left = 9;
  private static final int AN_back_right = 5;
  private static final int AN_right_front = 6;
  private static final int AN_left_front = 10;
  private static final int AN_left_back = 8;
  private static final int AN_right_back = 12;
  private static final int AN_left_right = 3;
  private static final int AN_right_left = 4;
  private static final int AN_front_back = 2;

  private static final int AN_back_front = 1;
  private static final int AN_right_eat = 13;
  private static final int AN_left_eat = 14;
  private static final int AN_right_head_to_me = 15; // повернул направо голову к нам
  private static final int AN_right_head_from_me = 16; // повернул направо голову от нас
  private static final int AN_left_head_to_me = 17; // повернул голову к нам
  private static final int AN_left_head_from_me = 18; // повернул голову от нас

  /**
   * Ids of the tail sequence. Its successors point only to each other, so the sequence is left
   * only through AN_from_xvost.
   */
  private static final int AN_to_xvost = 19;
  private static final int AN_from_xvost = 20;
  private static final int AN_xvost_eat = 21;
  private static final int AN_xvost_head_rot = 22;


  /**
   * Values for animType. Process moves the position only for TYPE_MOVE; the other three play their
   * frames in place.
   */
  private static final int TYPE_MOVE = 1;
  private static final int TYPE_ROTATE = 2;
  private static final int TYPE_FROM_LR = 3;
  private static final int TYPE_XVOST = 4;

  /**
   * Filled once by Init; Process and Paint look up the current animation here by curAnim.
   */
  private static final Hashtable<Integer, animZver> animatii = new Hashtable();
  /**
   * Scratch list rebuilt at each animation switch, holding every option allowed after the current
   * animation.
   */
  private static final Vector<otborZver> otbirat = new Vector();
  /**
   * Walking options only, used after too many still picks in a row.
   */
  private static final Vector<otborZver> otbiratMove = new Vector();
  /**
   * Still options only, the fallback when no walk fits.
   */
  private static final Vector<otborZver> otbiratNeMove = new Vector();
  /**
   * Counts still picks in a row; once it is above 5 the next pick tries walks first, and any walk
   * pick resets it to 0.
   */
  private static int neMoveCnt=0;

  // -------------------------------------  Павлин -----------------------------------------------------------

  public pavlin() {

    type = TYPE_FROM_LR;
    Inited = false;
    // Frame box size in pixels, used for the click rectangle, for the start position off the left
    // edge and for mirroring in Paint.
    kadrW = 156;
    kadrH = 117;
    nadobezat = false;

    // -1 marks no side, animation or frame yet; Process sets real values when onaState becomes 2.
    toSide = curSide = -1;
    curAnim = -1;
    vsegoLoop = -1;
    curLoop = -1;
    curCadr = -1;
    curCadrRep = -1;

    gdeOnaX = gdeOnaY = -1;
    // 1 - ждет появления, 2 - входит на экран, 3 - на экране
    onaState = 1;
    // toSide ends at 0 after the -1 above. Process copies it into curSide on entry, where 1 means
    // the left edge and any other value the right edge.
    toSide = 0;
    // Init returns at once when Inited is already set.
    Init();
  }

  /**
   * Per-tick step of the running animation, added to gdeOnaX and gdeOnaY on each tick of a
   * TYPE_MOVE animation.
   */
  private static int curDx = 0, curDy = 0;
  /**
   * Walking speed of 2 pixels per tick; leaving uses 4.
   */
  private static final int DXY = 2;


  private static final boolean DEBUG = false;

  @Override
  public void Init() {

    if (Inited)
      return;

    // Any exception while building the table is printed and leaves Inited false, so Process, Paint
    // and Click then return at once.
    try {

      // анимация перемещения спереди/сзади
      animZver a ;
      // The string array names frames that Paint looks up in zveri.kuski, the int array gives each
      // frame's ticks and the Boolean array tells Paint whether to mirror it. Here the frames play
      // 1, 2, 3, 2, so the loop passes back through the middle frame before starting over.
      a = new animZver(TYPE_MOVE, 0,
                                true, 4,
                                new String[]{"m1_1", "m1_2", "m1_3", "m1_2"},
                                new int[]{1, 1, 1, 1},
                                new Boolean[]{false, false, false, false});
      // setPotom lists the ids Process may switch to when this animation's loops end. setBezat
      // gives the next leaving step, one for each entry side.
      a.setPotom(new int[]{AN_front_left, AN_front_right, AN_to_xvost});
      a.setBezat(AN_front_left, AN_front_right);
      animatii.put(AN_back_front, a);


      // анимация перемещения сзади/спереди
      a = new animZver(TYPE_MOVE, 0,
                                true, 2,
                                new String[]{"m2_1", "m2_2"},
                                new int[]{3, 3},
                                new Boolean[]{false, false});
      // Three ticks on each of two frames makes one loop last 6 ticks.
      a.setPotom(new int[]{AN_back_left, AN_back_right});
      a.setBezat(AN_back_left, AN_back_right);
      animatii.put(AN_front_back, a);

      // анимация перемещения направо
      a = new animZver(TYPE_MOVE, 0,
                                true, 6,
                                new String[]{"m3_1", "m3_2", "m3_3", "m3_4", "m3_5", "m3_6"},
                                new int[]{1, 1, 1, 1, 1, 1},
                                new Boolean[]{false, false, false, false, false, false});
      a.setPotom(new int[]{AN_right_back, AN_right_front, AN_right_eat, AN_right_head_to_me, AN_right_head_from_me});
      // A 0 in a leaving slot means this walk itself carries the sprite off that edge. Process
      // then runs it faster and sets its loops to reach the edge.
      a.setBezat(AN_right_back, 0);
      animatii.put(AN_left_right, a);

      // анимация перемещения налево
      a = new animZver(TYPE_MOVE, 0,
                                true, 6,
                                new String[]{"m3_1", "m3_2", "m3_3", "m3_4", "m3_5", "m3_6"},
                                new int[]{1, 1, 1, 1, 1, 1},
                                new Boolean[]{true, true, true, true, true, true});
      // The leftward walk above reuses the rightward frames with every frame mirrored, so it needs
      // no frames of its own.
      a.setPotom(new int[]{AN_left_back, AN_left_front, AN_left_eat, AN_left_head_to_me, AN_left_head_from_me});
      a.setBezat(0, AN_left_back);
      animatii.put(AN_right_left, a);

      // анимация поворота направо спиной
      a = new animZver(TYPE_ROTATE, 1,
                                false, 3,
                                new String[]{"r1_1", "r1_2", "r1_3"},
                                new int[]{1, 1, 1},
                                new Boolean[]{false, false, false});
      // The turns reuse the r1 and r2 frames forward or reversed, with or without mirroring, to
      // cover all eight turning directions.
      a.setPotom(new int[]{AN_left_right, AN_right_back, AN_right_front, AN_right_eat, AN_right_head_to_me, AN_right_head_from_me});
      a.setBezat(AN_right_front, AN_left_right);
      animatii.put(AN_back_right, a);

      // анимация поворота направо
      a = new animZver(TYPE_ROTATE, 1,
                                false, 5,
                                new String[]{"r2_1", "r2_2", "r2_3", "r2_4", "r2_5"},
                                new int[]{1, 1, 1, 1, 1},
                                new Boolean[]{false, false, false, false, false});
      // Both leaving slots go through a front-facing turn to one side, and that turn then leads on
      // toward the matching walk.
      a.setPotom(new int[]{AN_back_front, AN_front_left, AN_front_right, AN_to_xvost});
      a.setBezat(AN_front_left, AN_front_right);
      animatii.put(AN_right_front, a);

      // анимация поворота налево
      a = new animZver(TYPE_ROTATE, 1,
                                false, 5,
                                new String[]{"r2_5", "r2_4", "r2_3", "r2_2", "r2_1"},
                                new int[]{1, 1, 1, 1, 1},
                                new Boolean[]{true, true, true, true, true});
      a.setPotom(new int[]{AN_right_left, AN_left_back, AN_left_front, AN_left_eat, AN_left_head_to_me, AN_left_head_from_me});
      a.setBezat(AN_right_left, AN_left_back);
      animatii.put(AN_front_left, a);

      // анимация поворота налево спиной
      a = new animZver(TYPE_ROTATE, 1,
                                false, 3,
                                new String[]{"r1_3", "r1_2", "r1_1"},
                                new int[]{1, 1, 1},
                                new Boolean[]{true, true, true});
      a.setPotom(new int[]{AN_front_back, AN_back_left, AN_back_right});

      a.setBezat(AN_back_left, AN_back_right);
      animatii.put(AN_left_back, a);

      // анимация поворота спали налево
      a = new animZver(TYPE_ROTATE, 1,
                                false, 3,
                                new String[]{"r1_1", "r1_2", "r1_3"},
                                new int[]{1, 1, 1},
                                new Boolean[]{true, true, true});
      a.setPotom(new int[]{AN_right_left, AN_left_back, AN_left_front, AN_left_eat, AN_left_head_to_me, AN_left_head_from_me});
      a.setBezat(AN_right_left, AN_left_front);
      animatii.put(AN_back_left, a);

      // анимация поворота спали направо
      a = new animZver(TYPE_ROTATE, 1,
                                false, 5,
                                new String[]{"r2_1", "r2_2", "r2_3", "r2_4", "r2_5"},
                                new int[]{1, 1, 1, 1, 1},
                                new Boolean[]{true, true, true, true, true});
      a.setPotom(new int[]{AN_back_front, AN_front_left, AN_front_right, AN_to_xvost});
      a.setBezat(AN_front_left, AN_front_right);
      animatii.put(AN_left_front, a);

      // анимация поворота передом направо
      a = new animZver(TYPE_ROTATE, 1,
                                false, 5,
                                new String[]{"r2_5", "r2_4", "r2_3", "r2_2", "r2_1"},
                                new int[]{1, 1, 1, 1, 1},
                                new Boolean[]{false, false, false, false, false});
      a.setPotom(new int[]{AN_left_right, AN_right_back, AN_right_front, AN_right_eat, AN_right_head_to_me, AN_right_head_from_me});
      a.setBezat(AN_right_back, AN_left_right);
      animatii.put(AN_front_right, a);

      // анимация поворота передом направо спиной
      a = new animZver(TYPE_ROTATE, 1,
                                false, 3,
                                new String[]{"r1_3", "r1_2", "r1_1"},
                                new int[]{1, 1, 1},
                                new Boolean[]{false, false, false});
      a.setPotom(new int[]{AN_front_back, AN_back_left, AN_back_right});
      a.setBezat(AN_back_left, AN_back_right);
      animatii.put(AN_right_back, a);

      // анимация сидения
      a = new animZver(TYPE_FROM_LR, 3,
                                false, 13,
                                new String[]{"s1_1", "s1_2", "s1_3", "s1_4", "s1_5", "s1_4", "s1_5", "s1_4", "s1_5", "s1_4", "s1_3", "s1_2", "s1_1"},
                                new int[]{1, 10, 1, 2, 1, 2, 1, 2, 1, 1, 1, 1, 1},
                                new Boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false});
      // Sitting rocks between frames 4 and 5 and then runs back down to frame 1; frame 2 holds 10
      // ticks, so one loop lasts 25 ticks when not leaving.
      a.setPotom(new int[]{AN_left_right, AN_right_back, AN_right_front, AN_right_head_to_me, AN_right_head_from_me});
      a.setBezat(AN_right_back, AN_left_right);
      animatii.put(AN_right_eat, a);

      // анимация сидения
      a = new animZver(TYPE_FROM_LR, 3,
                                false, 13,
                                new String[]{"s1_1", "s1_2", "s1_3", "s1_4", "s1_5", "s1_4", "s1_5", "s1_4", "s1_5", "s1_4", "s1_3", "s1_2", "s1_1"},
                                new int[]{1, 10, 1, 2, 1, 2, 1, 2, 1, 1, 1, 1, 1},
                                new Boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true});
      a.setPotom(new int[]{AN_right_left, AN_left_back, AN_left_front, AN_left_head_to_me, AN_left_head_from_me});
      a.setBezat(AN_right_left, AN_left_back);
      animatii.put(AN_left_eat, a);

      // анимация смотрим мы направо
      a = new animZver(TYPE_FROM_LR, 1,
                                false, 5,
                                new String[]{"s2_1", "s2_2", "s2_3", "s2_2", "s2_1"},
                                new int[]{1, 1, 30, 1, 1},
                                new Boolean[]{false, false, false, false, false});
      // The head turn holds its middle frame 30 ticks, 34 per loop. Its successors leave itself
      // out, so it can only repeat through its own loop count.
      a.setPotom(new int[]{AN_left_right, AN_right_back, AN_right_front, AN_right_eat, AN_right_head_from_me});
      a.setBezat(AN_right_back, AN_left_right);
      animatii.put(AN_right_head_to_me, a);

      // анимация смотрим мы направо
      a = new animZver(TYPE_FROM_LR, 1,
                                false, 5,
                                new String[]{"s3_1", "s3_2", "s3_3", "s3_2", "s3_1"},
                                new int[]{1, 1, 30, 1, 1},
                                new Boolean[]{false, false, false, false, false});
      a.setPotom(new int[]{AN_left_right, AN_right_back, AN_right_front, AN_right_eat, AN_right_head_to_me});

      a.setBezat(AN_right_back, AN_left_right);
      animatii.put(AN_right_head_from_me, a);

      // анимация смотрим мы налево
      a = new animZver(TYPE_FROM_LR, 1,
                                false, 5,
                                new String[]{"s2_1", "s2_2", "s2_3", "s2_2", "s2_1"},
                                new int[]{1, 1, 30, 1, 1},
                                new Boolean[]{true, true, true, true, true});
      a.setPotom(new int[]{AN_right_left, AN_left_back, AN_left_front, AN_left_eat, AN_left_head_from_me});
      a.setBezat(AN_right_left, AN_left_back);
      animatii.put(AN_left_head_to_me, a);

      // анимация смотрим мы налево
      a = new animZver(TYPE_FROM_LR, 1,
                                false, 5,
                                new String[]{"s3_1", "s3_2", "s3_3", "s3_2", "s3_1"},
                                new int[]{1, 1, 30, 1, 1},
                                new Boolean[]{true, true, true, true, true});
      a.setPotom(new int[]{AN_right_left, AN_left_back, AN_left_front, AN_left_eat, AN_left_head_to_me});
      a.setBezat(AN_right_left, AN_left_back);
      animatii.put(AN_left_head_from_me, a);

      // анимация обнюхиваем хвост
      a = new animZver(TYPE_XVOST, 1,
                                false, 14,
                                new String[]{"f1_1", "f1_2", "f1_3", "f1_4", "f1_5", "f1_6", "f1_7", "f1_8", "f1_9", "f1_10", "f1_11", "f1_12", "f1_13", "f1_14"},
                                new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
                                new Boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false, false});
      // Both leaving slots point to AN_from_xvost, so a click during the tail sequence first backs
      // out of it.
      a.setPotom(new int[]{AN_from_xvost, AN_xvost_eat, AN_xvost_head_rot});
      a.setBezat(AN_from_xvost, AN_from_xvost);
      animatii.put(AN_to_xvost, a);

      // анимация отодвигается
      a = new animZver(TYPE_XVOST, 1,
                                false, 14,
                                new String[]{"f1_14", "f1_13", "f1_12", "f1_11", "f1_10", "f1_9", "f1_8", "f1_7", "f1_6", "f1_5", "f1_4", "f1_3", "f1_2", "f1_1"},
                                new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
                                new Boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false, false});
      // Plays the to_xvost frames in reverse, then hands on to the front-facing moves.
      a.setPotom(new int[]{AN_back_front, AN_front_left, AN_front_right, AN_to_xvost});
      a.setBezat(AN_front_left, AN_front_right);
      animatii.put(AN_from_xvost, a);

      // анимация хвост ест
      a = new animZver(TYPE_XVOST, 3,
                                false, 13,
                                new String[]{"f2_1", "f2_2", "f2_3", "f2_4", "f2_3", "f2_4", "f2_3", "f2_4", "f2_3", "f2_4", "f2_3", "f2_2", "f2_1"},
                                new int[]{20, 1, 1, 1, 2, 1, 2, 1, 2, 1, 1, 1, 50},
                                new Boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false});
      // First frame holds 20 ticks and the last 50, so the eating pose stays still at both ends.
      a.setPotom(new int[]{AN_from_xvost, AN_xvost_head_rot});
      a.setBezat(AN_from_xvost, AN_from_xvost);
      animatii.put(AN_xvost_eat, a);

      // анимация хвост качает головой
      a = new animZver(TYPE_XVOST, 3,
                                false, 5,
                                new String[]{"f3_1", "f3_2", "f3_1", "f3_3", "f3_1"},
                                new int[]{50, 20, 30, 20, 30},
                                new Boolean[]{false, false, false, false, false});
      // Frames total 150 ticks per loop, mostly held poses.
      a.setPotom(new int[]{AN_from_xvost, AN_xvost_eat});
      a.setBezat(AN_from_xvost, AN_from_xvost);
      animatii.put(AN_xvost_head_rot, a);

      // Set only after every animation is stored, so a failure part way leaves the creature
      // inactive.
      Inited = true;
    } catch (Exception ex) {
      System.out.println("!!! " + ex);
      ex.printStackTrace();
    }
  }

  @Override
  public void Process() {

    if (!Inited)
      return;

    // State 1 changes nothing; the creature stays hidden until onaState becomes 2.
    if (onaState == 1) {

      // ждем появления, ничего не делаем

    } else if (onaState == 2) {

      // если уже вошли в экран и выбрали сторону
      // выбираем анимацию исходя из положения на экране и
      // понимаем куда ей смотреть

      nadobezat = false;
      // Entry runs only once per visit: it clears the leaving flag and the still counter, then
      // places the sprite just off the chosen edge.
      onaState = 3;
      neMoveCnt = 0;
      curSide = toSide;

      // Side 1 starts fully off the left edge at x = -kadrW and walks right; any other side starts
      // at x = 1280 and walks left, both at y = 450.
      if (curSide == 1) {
        // вошли с левой стороны экрана
        gdeOnaX = -kadrW;
        gdeOnaY = 450;
        curAnim = AN_left_right;
        curDx = DXY;
      } else {
        // вошли с правой стороны экрана
        gdeOnaX = 1280;
        gdeOnaY = 450;
        curAnim = AN_right_left;
        curDx = -DXY;
      }
      // The first frame of the sideways walk lasts one tick. The walk runs 15 loops of six 1-tick
      // frames, which gives 89 two-pixel steps, or 178 pixels, before the next pick: a left entry
      // from x = -156 reaches x = 22 and a right entry reaches x = 1102.
      curCadrRep = animatii.get(curAnim).kadri.elementAt(0).taktov;
      curDy = 0;
      vsegoLoop = 15;
      curLoop = 0;
      curCadr = 0;

    } else {
      // пытаемся продолжить анимацию
      try {
        // curCadrRep counts the ticks left on the frame, curCadr the frame and curLoop the
        // finished loops. Every branch that stays in the animation moves a TYPE_MOVE animation one
        // step, so the position changes once per call.
        animZver a = animatii.get(curAnim);

        curCadrRep--;
        if (curCadrRep > 0) {
          // просто тикаем кадр
          if (a.animType == TYPE_MOVE) {
            gdeOnaX += curDx;
            gdeOnaY += curDy;
          }
          return;
        }

        curCadr++;
        if (curCadr < a.cnt) {
          // While leaving, each frame lasts one tick, so whatever is playing finishes quickly.
          curCadrRep = (nadobezat) ? 1 : a.kadri.elementAt(curCadr).taktov;
          if (a.animType == TYPE_MOVE) {
            gdeOnaX += curDx;
            gdeOnaY += curDy;
          }
          return;
        }

        // After the last frame the loop count rises; only after vsegoLoop loops does control fall
        // through to choosing a new animation.
        curLoop++;
        if (curLoop < vsegoLoop) {
          curCadr = 0;
          curCadrRep = (nadobezat) ? 1 : a.kadri.elementAt(curCadr).taktov;
          if (a.animType == TYPE_MOVE) {
            gdeOnaX += curDx;
            gdeOnaY += curDy;
          }
          return;
        }
      } catch (Exception ex) {
      }

      // тут точно надо менять анимацию, бо ничего не смогли сделать
      if (nadobezat) {
        animZver a = animatii.get(curAnim);
        // Leaving takes the current animation's slot for the entry side. A 0 there means the
        // sprite has gone off that edge, so it returns to waiting and passes zveri whether the
        // side was 1.
        curAnim = (curSide == 1) ? a.bezatL : a.bezatR;

        if (curAnim == 0) {
          // выходим из экрана
          onaState = 1;
          zveri.zveriUbezalo(curSide == 1);
          return;
        }

        a = animatii.get(curAnim);
        // Each leaving step plays one loop in place at one tick per frame, unless it is the final
        // walk.
        curCadrRep = 1;
        curDy = 0;
        curDx = 0;
        vsegoLoop = 1;
        curLoop = 0;
        curCadr = 0;

        // The final walk is the one whose own slot is 0. It runs at 4 px per tick toward the entry
        // edge, with enough loops to cover the distance plus one: with vsegoTaktov 6 and x = 900
        // after a right entry, (1280 - 900) / 24 + 1 = 16 loops.
        if (((curSide == 1) ? a.bezatL : a.bezatR) == 0) {
          // это анимация движения
          curDx = (curSide == 1) ? -4 : 4;
          vsegoLoop = ((curSide == 1)
                  ? ((gdeOnaX + kadrW) / (a.vsegoTaktov * 4))
                  : (((1280 - gdeOnaX) / (a.vsegoTaktov * 4)))) + 1;
          // A sprite already past the edge gives a count of zero or less, and the count is then
          // set to one loop.
          if (vsegoLoop <= 0)
            vsegoLoop = 1;
        }
      } else {

        // просто переключим анимацию на что-то другое
        animZver a = animatii.get(curAnim);

        // добавим в отбираемые анимации, которые не двигают
        otbirat.clear();
        otbiratMove.clear();
        otbiratNeMove.clear();
        // Builds the choice lists from the current animation's successors. Successors without
        // checkForOtbor go into otbirat and otbiratNeMove; flagged ones are added only by the walk
        // checks in the switch, into otbirat and otbiratMove, and flagged ids the switch does not
        // handle are left out.
        for (int z = 0; z < a.potom.length; z++) {
          animZver nx = animatii.get(a.potom[z]);
          if (!nx.checkForOtbor) {
            // rep sets the loop count: 1 gives one loop, 0 leaves the animation out, and larger
            // values give game.getRandom(rep) + 1 loops.
            if (nx.rep == 1) {
              otbirat.add(new otborZver(a.potom[z], 1, 0, 0));
              otbiratNeMove.add(new otborZver(a.potom[z], 1, 0, 0));
            } else if (nx.rep == 0) {
              // не умеет повторяться
            } else {
              int r = game.getRandom(nx.rep) + 1;
              otbirat.add(new otborZver(a.potom[z], r, 0, 0));
              otbiratNeMove.add(new otborZver(a.potom[z], r, 0, 0));
            }
          } else {
            // у этих анимаций проверим, а можно туда залезть ?
            switch (a.potom[z]) {
              case AN_back_front:
                // Each walk case asks zveri how many loops of this walk fit from the current box
                // and entry side. It passes vsegoTaktov * 2, the pixels one loop covers at DXY = 2
                // when vsegoTaktov counts the loop's ticks, and a positive answer becomes
                // game.getRandom(answer) + 1 loops.
                int vfl = zveri.stepsToFront(gdeOnaX, gdeOnaY, kadrW, kadrH, nx.vsegoTaktov * 2, curSide == 1);
                if (vfl > 0) {
                  // The two lists get separate getRandom draws, so their loop counts can differ.
                  otbirat.add(new otborZver(a.potom[z], game.getRandom(vfl) + 1, 0, DXY));
                  otbiratMove.add(new otborZver(a.potom[z], game.getRandom(vfl) + 1, 0, DXY));
                }
                break;
              case AN_front_back:
                int vbl = zveri.stepsToBack(gdeOnaX, gdeOnaY, kadrW, kadrH, nx.vsegoTaktov * 2, curSide == 1);
                if (vbl > 0) {
                  otbirat.add(new otborZver(a.potom[z], game.getRandom(vbl) + 1, 0, -DXY));
                  otbiratMove.add(new otborZver(a.potom[z], game.getRandom(vbl) + 1, 0, -DXY));
                }
                break;
              case AN_left_right: {
                // A sideways walk can offer three options: a straight one and two diagonal ones,
                // with -1 or 1 as the last value. Each diagonal is limited by the smaller of the
                // sideways Min count and the vertical room. The vertical check passes half the
                // pixels per loop, matching a 1-pixel vertical step against the 2-pixel sideways
                // one.
                int vr = zveri.stepsToRight(gdeOnaX, gdeOnaY, kadrW, kadrH, nx.vsegoTaktov * 2, curSide == 1);
                int vr1 = zveri.stepsToRightMin(gdeOnaX, gdeOnaY, kadrW, kadrH, nx.vsegoTaktov * 2, curSide == 1);
                if (vr > 0) {
                  int vv = zveri.stepsToBack(gdeOnaX, gdeOnaY, kadrW, kadrH, nx.vsegoTaktov * 2 / 2, curSide == 1);
                  int vv2 = zveri.stepsToFront(gdeOnaX, gdeOnaY, kadrW, kadrH, nx.vsegoTaktov * 2 / 2, curSide == 1);
                  if (vv > 0 && vr1 > 0) {
                    vv = Math.min(vr1, vv);
                    otbirat.add(new otborZver(AN_left_right, game.getRandom(vv) + 1, DXY, -1));
                    otbiratMove.add(new otborZver(AN_left_right, game.getRandom(vv) + 1, DXY, -1));
                  }
                  if (vv2 > 0 && vr1 > 0) {
                    vv2 = Math.min(vr1, vv2);
                    otbirat.add(new otborZver(AN_left_right, game.getRandom(vv2) + 1, DXY, 1));
                    otbiratMove.add(new otborZver(AN_left_right, game.getRandom(vv2) + 1, DXY, 1));
                  }

                  // The straight walk needs only the room reported by stepsToRight.
                  otbirat.add(new otborZver(AN_left_right, game.getRandom(vr) + 1, DXY, 0));
                  otbiratMove.add(new otborZver(AN_left_right, game.getRandom(vr) + 1, DXY, 0));
                }
              }
              break;
              case AN_right_left:
                // Same as the rightward case, using -DXY and the counts for the left side.
                int vl = zveri.stepsToLeft(gdeOnaX, gdeOnaY, kadrW, kadrH, nx.vsegoTaktov * 2, curSide == 1);
                int vl1 = zveri.stepsToLeftMin(gdeOnaX, gdeOnaY, kadrW, kadrH, nx.vsegoTaktov * 2, curSide == 1);
                if (vl > 0) {
                  int vv = zveri.stepsToBack(gdeOnaX, gdeOnaY, kadrW, kadrH, nx.vsegoTaktov * 2 / 2, curSide == 1);
                  int vv2 = zveri.stepsToFront(gdeOnaX, gdeOnaY, kadrW, kadrH, nx.vsegoTaktov * 2 / 2, curSide == 1);
                  if (vv > 0 && vl1 > 0) {
                    vv = Math.min(vl1, vv);
                    otbirat.add(new otborZver(AN_right_left, game.getRandom(vv) + 1, -DXY, -1));
                    otbiratMove.add(new otborZver(AN_right_left, game.getRandom(vv) + 1, -DXY, -1));
                  }
                  if (vv2 > 0 && vl1 > 0) {
                    vv2 = Math.min(vl1, vv2);
                    otbirat.add(new otborZver(AN_right_left, game.getRandom(vv2) + 1, -DXY, 1));
                    otbiratMove.add(new otborZver(AN_right_left, game.getRandom(vv2) + 1, -DXY, 1));
                  }

                  otbirat.add(new otborZver(AN_right_left, game.getRandom(vl) + 1, -DXY, 0));
                  otbiratMove.add(new otborZver(AN_right_left, game.getRandom(vl) + 1, -DXY, 0));
                }
                break;
            }
          }
        }

        // обработаем анимацию

        // Выбираем из рандом
        if (neMoveCnt > 5) {
          // попробуем выбрать передвигающую
          if (otbiratMove.size() > 0) {
            // After six or more still picks in a row, a walk is chosen if any fits. The position
            // moves one step at once, as on every other tick of a walk.
            otborZver nn = otbiratMove.elementAt(game.getRandom(otbiratMove.size()));
            curAnim = nn.anim;
            curDx = nn.dx;
            curDy = nn.dy;
            animZver x = animatii.get(curAnim);
            curCadrRep = x.kadri.elementAt(0).taktov;

            vsegoLoop = nn.needVsego;
            curLoop = 0;
            curCadr = 0;
            neMoveCnt = 0;
            gdeOnaX += curDx;
            gdeOnaY += curDy;

          } else {
            // No walk fits, so a still option is chosen and the counter keeps rising, and the next
            // switch tries walks first again.
            otborZver nn = otbiratNeMove.elementAt(game.getRandom(otbiratNeMove.size()));
            curAnim = nn.anim;
            curDx = nn.dx;
            curDy = nn.dy;
            animZver x = animatii.get(curAnim);
            curCadrRep = x.kadri.elementAt(0).taktov;

            vsegoLoop = nn.needVsego;
            curLoop = 0;
            curCadr = 0;
            neMoveCnt++;

          }
        } else {
          // Usual case: any option, walk or still. A walk resets the still counter and moves at
          // once; anything else adds one to the counter.
          otborZver nn = otbirat.elementAt(game.getRandom(otbirat.size()));
          curAnim = nn.anim;
          curDx = nn.dx;
          curDy = nn.dy;
          animZver x = animatii.get(curAnim);
          curCadrRep = x.kadri.elementAt(0).taktov;

          vsegoLoop = nn.needVsego;
          curLoop = 0;
          curCadr = 0;

          if (x.animType == TYPE_MOVE) {
            neMoveCnt = 0;
            gdeOnaX += curDx;
            gdeOnaY += curDy;
          } else
            neMoveCnt++;

        }

      }

    }
  }

  @Override
  public void Paint(Graphics gr) {
    if (!Inited)
      return;

    // Draws only while on screen; a frame name missing from zveri.kuski draws nothing on that
    // tick.
    if (onaState == 3) {

      // рисуем анимацию

      animZver a = animatii.get(curAnim);
      Kusok k = zveri.kuski.get(a.kadri.elementAt(curCadr).name);
      if (k != null) {
        // анимация состоит из разных кадров
        // 2 - зеркально, 0 - без преобразования, 20 - сверху слева
        if (a.kadri.elementAt(curCadr).zerkal) {
          // Mirroring flips the piece inside the kadrW-wide box. With kadrW 156, k.w 100 and k.dx
          // 10, the piece lands at gdeOnaX + 46, so its 10-pixel margin moves from the left side
          // to the right.
          gr.drawRegion(zveri.atlas, k.x, k.y, k.w, k.h, 2, gdeOnaX + kadrW - (k.w + k.dx), gdeOnaY + k.dy, 20);
        } else {
          gr.drawRegion(zveri.atlas, k.x, k.y, k.w, k.h, 0, gdeOnaX + k.dx, gdeOnaY + k.dy, 20);
        }
      }


    }
  }

  @Override
  public void Click(int x, int y) {
    if (!Inited)
      return;

    // Reacts only while on screen and only once per visit; the hit area is the full kadrW by kadrH
    // box at the current position.
    if (onaState == 3 && !nadobezat) {
      if (Loader.collisionRect(x, y, new int[]{gdeOnaX, gdeOnaY, kadrW, kadrH})) {
        // Sets the leaving flag and tells zveri at once. Process then plays out the current
        // animation at one tick per frame and follows the leaving chain.
        nadobezat = true;
        zveri.zveriUbezaet(curSide == 1);

        // When the current walk already heads toward the entry edge, it becomes the final run
        // right away instead of finishing its loops at walking speed.
        if ((curSide == 1 && curAnim == AN_right_left) || (curSide == 2 && curAnim == AN_left_right)) {
          // уже идет к краю, откуда пришел - добежим до края
          curDy = 0;
          // Runs at 4 px per tick toward the entry edge, the same speed as the final walk in
          // Process.
          curDx = (curSide == 1) ? -4 : 4;
          // Same sizing as the exit run in Process, using 4 px per tick times the 6 one-tick
          // frames of the sideways walk per loop. From gdeOnaX = 300 after a left entry, 456 / 24
          // + 1 = 20 loops. curLoop and curCadr start again from 0.
          vsegoLoop = ((curSide == 1)
                  ? ((gdeOnaX + kadrW) / (4 * 6))
                  : (((1280 - gdeOnaX) / (4 * 6)))) + 1;
          // curCadrRep stays as it is, so the current frame uses up its remaining ticks before the
          // faster one-tick frames begin.
          curLoop = 0;
          curCadr = 0;
          // A sprite already past the edge gives a count of zero or less, which is raised to one
          // loop here too.
          if (vsegoLoop <= 0)
            vsegoLoop = 1;
        }
      }
    }

  }

}
