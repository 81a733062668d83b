/*
 * A product lying on the field that ages through next. After a total of 5000 it flashes through
 * render[4], and after 8000 isDelete reports it for removal. A click only sets toStore. info and
 * the byte-array constructors share one layout: tag 2, type, timeLife, toStore, isCat.
 * getInfoCrossing gives a thin hit strip in view coordinates, shifted by farm.area.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class product extends objFarm
{
    private static final int TIME_FLASH = 5000;
    private static final int TIME_LIFE = 8000;
    public int type;
    private int timeLife;
    public boolean toStore;
    public boolean isCat;
    private farmSim farm;


    public product(farmSim farm, int id, int type, int[] info) {
        this.farm = farm;
        this.id = id;
        x = info[0];
        y = info[1];
        dx = dConst.CS_NUM_02;
        dy = dConst.CS_NUM_03;
        this.type = type;
        timeLife = 0;
        toStore = false;
        isCat = false;
        init();
    }

    public product(farmSim farm, byte[] b) {
        super(b);
        this.farm = farm;
        // Skips the tag byte 2 written first by info().
        db.read();
        type = db.read();
        timeLife = db.readInt();
        toStore = db.readBoolean();
        isCat = db.readBoolean();
        // Releases the buffer once all fields are read.
        db = null;
        init();
    }

    /**
     * Sets neither farm nor render, so getInfoCrossing and next need the other constructors.
     */
    public product(byte[] b) {
        super(b);
        db.read();
        type = db.read();
        timeLife = db.readInt();
        toStore = db.readBoolean();
        isCat = db.readBoolean();
        db = null;
    }

    private void init() {
        render = new int[5];
        render[0] = 2;
        render[1] = x;
        render[2] = y;
        render[3] = type;
    }

    protected byte[] info() {
        DataBuffer d = new DataBuffer(512);
        d.write((byte) 2);
        d.write((byte) type);
        d.write(timeLife);
        d.write(toStore);
        d.write(isCat);
        return d.getData();
    }

    protected boolean isDelete() {
        return timeLife > TIME_LIFE;
    }

    public int[] getInfoCrossing() {
        int ofs_x = 0;
        int ofs_y = 25;
        int ofs_dx = 30;
        int ofs_dy = 3;

        int[] crossInf = new int[7];
        int idx = 0;
        // For example, x 300 with area[0] 100 gives 200, and y 400 with area[1] 50 gives 375.
        crossInf[idx++] = x
                - farm.area[0]
                + ofs_x;
        crossInf[idx++] = y
                + ofs_y
                - farm.area[1];
        crossInf[idx++] = ofs_dx;
        crossInf[idx++] = ofs_dy;
        crossInf[idx++] = id;
        // Index 5 is always 0, placed between id and type.
        crossInf[idx++] = 0;
        crossInf[idx++] = type;
        return crossInf;
    }

    protected void addEvent() {
        toStore = true;
    }

    protected void next(int time) {
        timeLife += time;
        // timeLife adds up the passed time; for example, ticks of 2000 start flashing after the
        // third tick (6000) and delete after the fifth (10000).
        if (timeLife > TIME_FLASH) {
            render[4] = 1;
        }
    }

    protected int[] getInfoRender() {
        return render;
    }
}
