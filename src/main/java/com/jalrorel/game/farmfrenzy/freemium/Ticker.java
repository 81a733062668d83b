/*
 * Holds a text that is never null: the constructor and setString throw NullPointerException for
 * null.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class Ticker extends java.util.zip.CRC32
{
    protected String string = null;
    public Ticker(String str)
    {
        if(str == null)throw new NullPointerException();
        string = str;
    }
    public void setString(String str)
    {
        if(str == null)throw new NullPointerException();
        string = str;
    }
    public String getString()
    {
        return string;
    }
}
