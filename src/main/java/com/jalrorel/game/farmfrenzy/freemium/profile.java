/*
 * Stores an ID, a time and a score. info() writes them in a fixed layout padded with constant
 * values, and the byte-array constructor reads that same order, keeping only these three fields.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class profile
{
    public String ID;
    public long time;
    public int scores;

    
    public profile(String name, int iddt) {
        // ID is the decimal string of game.getRandom(100000); name and iddt are not used.
        ID = new Integer(game.getRandom(100000)).toString();
        time = 0;
        scores = 0;
    }

    public profile(byte[] b) {
        DataBuffer db = new DataBuffer(b);
        /* name = */ db.readString();
        ID = db.readString();
        /* dt = */ db.readByte();
        time = db.readLong();
        scores = db.readInt();
        db.readString();
        db.readString();
        /* onLevel = */ db.readBoolean();
        /* autoLogin = */ db.readBoolean();
        /* lastOkLevel = */ db.readInt();
    }

    public byte[] info() {
        DataBuffer db = new DataBuffer(512);
        // Constant placeholders keep the field order that the byte-array constructor skips over.
        db.write("name");
        db.write(ID);
        db.write((byte) /* idState */1);
        db.write(time);
        db.write(scores);
        db.write("login");
        db.write("parol");
        db.write(false);
        db.write(false);
        db.write(1);
        return db.getData();
    }
}
