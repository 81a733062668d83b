/*
 * Base for clickable farm objects with a rectangle at x, y of size dx by dy. getInfo writes the id
 * byte, four shorts and then the subclass's info() bytes. The byte-array constructor reads the
 * header back and keeps db open so subclass constructors can continue reading their own fields.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public abstract class objFarm {

    protected int id;
    protected int[] render;
    protected int x;
    protected int y;
    protected int dx;
    protected int dy;
    protected DataBuffer db;

    public objFarm() {
    }

    public objFarm(byte[] b) {
        // db stays set after this constructor; subclasses read further fields from it and then
        // null it.
        db = new DataBuffer(b);
        id = db.read();
        x = db.readShort();
        y = db.readShort();
        dx = db.readShort();
        dy = db.readShort();
        // One further short is read and discarded before any subclass fields.
        db.readShort();
    }

    /**
     * On a hit inside the rectangle, addEvent runs and true is returned.
     */
    public boolean testClick(int mx, int my) {
        int[] rc = {x, y, dx, dy};
        if (Loader.collisionRect(mx, my, rc)) {
            addEvent();
            return true;
        }
        return false;
    }

    public final byte[] getInfo() {
        final DataBuffer buff = new DataBuffer(512);
        buff.write((byte) id);
        buff.write((short) x);
        buff.write((short) y);
        buff.write((short) dx);
        buff.write((short) dy);
        buff.write(info());
        return buff.getData();
    }

    protected boolean isDelete() {
        return false;
    }

    protected abstract void next(int d);

    protected abstract void addEvent();

    protected abstract byte[] info();

    protected abstract int[] getInfoRender();
}
