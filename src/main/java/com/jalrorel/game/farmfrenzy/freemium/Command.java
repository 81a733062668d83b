/*
 * Holds the data for one command: a required short label, an optional long label, a type from the
 * constants 1 to 8 and a priority. All values are set in the constructor and only read afterwards.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class Command {

    /**
     * The type constants run from 1 to 8; the constructor rejects anything outside that range.
     */
    public final static int SCREEN = 1;
    public final static int BACK = 2;
    public final static int CANCEL = 3;
    public final static int OK = 4;
    public final static int HELP = 5;
    public final static int STOP = 6;
    public final static int EXIT = 7;
    public final static int ITEM = 8;
    protected String strShortLabel = null;
    protected String strLongLabel = null;
    protected int iCommandType = 0;
    /**
     * Stored as given, with no range check.
     */
    protected int iPriority = 0;

    /**
     * Throws NullPointerException for a missing short label and IllegalArgumentException for a
     * type outside 1 to 8; longLabel may be null.
     */
    public Command(String shortLabel, String longLabel, int commandType, int priority) 
		throws NullPointerException, IllegalArgumentException 
	{
        if (shortLabel == null) {
            throw new NullPointerException("shortLabel == null");
        }
        if (commandType < 1 || commandType > 8) {
            throw new IllegalArgumentException("Illegal commandType");
        }
        strShortLabel = shortLabel;
        strLongLabel = longLabel;
        iCommandType = commandType;
        iPriority = priority;
    }

    public Command(String shortLabel, int commandType, int priority) 
		throws NullPointerException, IllegalArgumentException   
	{
        this(shortLabel, null, commandType, priority);
    }

    public String getLabel() {
        return strShortLabel;
    }

    /**
     * Returns null when the three-argument constructor was used.
     */
    public String getLongLabel() {
        return strLongLabel;
    }

    public int getCommandType() {
        return iCommandType;
    }

    public int getPriority() {
        return iPriority;
    }
}
