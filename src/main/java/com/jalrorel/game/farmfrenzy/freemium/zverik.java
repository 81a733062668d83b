/*
 * Abstract base for every entry zveri keeps in zverki. It holds the state zveri reads and writes
 * directly (type, onaState, nadobezat, toSide) plus animation and position fields, and declares
 * the Process, Paint and Click methods zveri calls for its two active side slots.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public abstract class zverik {

    //-------------------------------------------------------------------
    protected int type; //тип
    protected boolean Inited = false;
    protected int onaState = zveri.STATE_NONE;
    protected boolean nadobezat = false;
    protected int curSide = -1;  //стоит слева / справа
    protected int toSide = 0;   //куда собирается
    protected int curAnim = -1;
    protected int vsegoLoop = -1;
    protected int curLoop = -1;
    protected int curCadr = -1;
    protected int kadrW, kadrH, curCadrRep = -1;
    protected int gdeOnaX = -1;
    protected int gdeOnaY = -1;

    protected abstract void Init();
    protected abstract void Process();
    protected abstract void Paint(Graphics g);
    protected abstract void Click(int curMsgX, int curMsgY);
}
