/*
 * Loads "key: value" text resources into one shared table of strings and answers typed lookups
 * from it; a missing key falls back to the key itself or to a default. Both init variants read
 * lines through readLine, split each at the first colon and store the pair, so repeated loads add
 * to the same table and overwrite earlier keys. The language variant needs langs, langMenu and
 * nLangMenu filled first. Other helpers split values, convert hex to bytes, Base64-encode, send a
 * support request, check orientation on resize and collect the distinct characters a text file
 * uses.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class StringManager 
{
    /**
     * Used by every loader and getter. It is static, so keys from all init calls live together and
     * a later load replaces earlier values for the same key.
     */
    public static Hashtable items= new Hashtable();
    public static final char DELIMITER = ':';
    public static boolean supportEnabled = false;
    public static boolean isCheat = false;
    public static boolean maloSound = false;
    public static boolean isMoreGame = false;

    /**
     * Parallel arrays indexed by the language number passed to init: langs gives the file suffix
     * and langID, langMenu the LANG entry and nLangMenu the ILANG entry.
     */
    public static String[] langs;
    public static String[] langMenu;
    public static int[] nLangMenu;

    public static final boolean ADMOBcheat=false;

    /**
     * In UTF mode one readUTF record is one line. Otherwise bytes are read up to a carriage
     * return, each byte cast to one char, and the byte after the CR is consumed as the line feed.
     * Any exception, including end of stream, just ends the line, so a last line without a CR
     * still returns its text. Returns null when no char was collected, and callers treat that as
     * the end of the file.
     */
    public static final String readLine(DataInputStream is, boolean utf8) throws IOException {
        if (utf8) {
            return is.readUTF();
        }
        StringBuffer tbuf = new StringBuffer();

        try {
            while (true) {
                byte c= is.readByte();
                // A CR ends the line and is not stored.
                if (c == 0x0D) {
                    break;
                } else {
                    char ch= (char) c;
                    tbuf.append(ch);
                }
            }
            // skip the line feed after the carriage return
            is.readByte();
        } catch (Exception ignored) {
        }
        return tbuf.length() > 0 ? tbuf.toString() : null;
    }

    /**
     * Stores every line that holds a colon and skips lines without one. With utf8 the stream ends
     * with an EOFException from readUTF, caught below; in byte mode readLine returns null instead.
     * System.gc runs after the stream is closed.
     */
    public static void init(String filename, boolean utf8) throws IOException {
        InputStream is= GetResource.getResourceAsStream(filename);
        DataInputStream dis= new DataInputStream(is);
        try {
            while (true) {
                String str= readLine(dis, utf8);
                if (str == null) {
                    break;
                }
                int ind= str.indexOf(DELIMITER);
                if (ind > -1) {
                    String key= str.substring(0, ind);
                    // Skips the colon and the one character after it, so "TITLE: Farm" stores key
                    // "TITLE" with value "Farm".
                    String value= str.substring(ind + 2, str.length());
                    items.put(key, value);
                }
            }
        } catch (EOFException e) {
        }

        dis.close();
        System.gc();
    }
    /**
     * Parses like init above, but the resource name gets "_" plus langs[iLang] appended, e.g.
     * "text" with suffix "en" opens "text_en". After loading it records the chosen language under
     * LANG, ILANG and langID so later getProperty calls can read it.
     */
    public static void init(String filename, int iLang, boolean utf8) throws IOException {
        InputStream is= GetResource.getResourceAsStream(filename+"_"+langs[iLang]);
        DataInputStream dis= new DataInputStream(is);
        try {
            while (true) {
                String str= readLine(dis, utf8);
                if (str == null) {
                    break;
                }
                int ind= str.indexOf(DELIMITER);
                if (ind > -1) {
                    String key= str.substring(0, ind);
                    String value= str.substring(ind + 2, str.length());
                    items.put(key, value);
                }
            }
        } catch (EOFException e) {
        }

        items.put("LANG", langMenu[iLang]);
        items.put("ILANG", ""+nLangMenu[iLang]);
        items.put("langID", ""+langs[iLang]);

        dis.close();
        System.gc();
    }

    /**
     * Returns the key itself when it has no entry, so a missing text shows its key instead of
     * null.
     */
    public static final String getProperty(String key) {
        if ((String) items.get(key) == null) {
            return key;
        } else {
            return (String) items.get(key);
        }
    }
    

    public static final String getProperty(String key, String def) {
        String str= (String) items.get(key);
        if (str == null) {
            return def;
        } else {
            return str;
        }
    }

    /**
     * Only "true", "TRUE" and "1" count as true. Any other stored value, "True" included, gives
     * false, and def is returned only when the key is absent.
     */
    public static final boolean getProperty(String key, boolean def) {
        String str= (String) items.get(key);
        String title= getProperty(key);
        if (str != null) {
            if (("true".equals(str) || "TRUE".equals(str) || ("1".equals(str)))) {
                return true;
            } else {
                return false;
            }
        } else {
            return def;
        }
    }

    public static final void setProperty(String key, String def) {
            items.put(key, def);
    }

    /**
     * Returns def both when the key is absent and when its value does not parse as a decimal int,
     * e.g. "12" gives 12 but "12a" gives def.
     */
    public static final int getProperty(String key, int def) {
        if ((String) items.get(key) != null) {
            try {
                return Integer.parseInt((String) items.get(key));
            } catch (Exception e) {
                return def;
            }
        } else {
            return def;
        }
    }

    /**
     * Splits on every separator and keeps empty parts, so n separators give n+1 values. "a,b,,c"
     * with ',' gives "a","b","","c"; a string without a separator gives one element holding the
     * whole string.
     */
    public static final String[] SplitValue(String str, char separator) {
        int cntSep=1;
        for (int i=0; i<str.length(); i++)
        {
            if (str.charAt(i) == separator)
                cntSep++;
        }
        String[] vals= new String[cntSep];
        // Fills from the end: each pass takes the text after the last separator and cuts it off,
        // so slot 0 ends up with whatever precedes the first separator.
        for (int count=vals.length-1; count > 0; count--)
        {
            vals[count]= str.substring(str.lastIndexOf(separator) + 1);
            str= str.substring(0, str.lastIndexOf(separator));
        }
        vals[0] = str;
        return vals;
    }

    /**
     * Turns each pair of hex digits into one byte XORed with key; only the low 8 bits of key
     * survive the cast. "4F" with key 0 gives 0x4F. With addPrefix the array starts with two bytes
     * holding the byte count, high byte first, so a 6-char string gets the prefix 0,3. The string
     * is read in pairs, so its length must be even.
     */
    static byte[] hexToBytes(String aString, int key, boolean addPrefix)
    {
        byte[] aByteArray= new byte[addPrefix ? aString.length() / 2 + 2 : aString.length() / 2];
        int intValue;
        int aLen=0;
        if (addPrefix)
        {
            aByteArray[0] = (byte) ((aString.length() / 2 & 65280) >> 8);
            aByteArray[1] = (byte) (aString.length() / 2 & 255);
            aLen+=2;
        }

        for (int i=0; i < aString.length(); i += 2)
        {
            intValue= getHexValue(aString.charAt(i));
            // The first digit of the pair becomes the high nibble: '4' shifts to 64, then OR with
            // 15 from 'F' gives 79.
            intValue= (intValue << 4) & 240;
            intValue= intValue | (getHexValue(aString.charAt(i + 1)) & 15);
            aByteArray[aLen]= (byte) (intValue ^ key);
            aLen++;
        }
        return aByteArray;
    }

    /**
     * Maps '0'-'9' to 0-9 and letters of either case to 10 upward from 'A' or 'a'; any other char
     * gives 0.
     */
    public static int getHexValue(int c)
    {
        if (c >= 48 && c <= 57)
            return c - 48;
        if (c >= 65 && c <= 90)
            return (c - 65) + 10;
        if (c >= 97 && c <= 122)
            return (c - 97) + 10;
        return 0;
    }

    /**
     * Builds a query from gameID, langID, provID, a timestamp and the version, and adds a CRC32
     * checksum over PN and the same values. It Base64-encodes the query and opens it through a
     * platform request. game.nepause is set before the request, and the app is destroyed right
     * after it.
     */
    public static final void toSupport(){
        String pn= getProperty("PN");
        long ts= System.currentTimeMillis();
        // The checksum covers PN, which the query itself does not carry, and reuses the same ts
        // value that the query sends.
        long port= CRC32.calculate(pn + "" + getProperty("gameID") + "" + getProperty("langID") + "" + getProperty("provID") + ts + gameMIDlet.strVersion);
        String f= encodeString("id=" + getProperty("gameID") + "&lng=" + getProperty("langID") + "&p=" + getProperty("provID") + "&port=" + port + "&ts=" + ts + "&v=" + gameMIDlet.strVersion);
        game.nepause= true;
        ScreenCanvas.platformRequest("http://update.example/jad/" + f);
        gameMIDlet.instance.destroyApp(true);
    }

    /**
     * getBytes uses the platform default charset; the bytes are then mapped to standard Base64
     * text.
     */
    public static String encodeString(String s) {
        return new String(encode(s.getBytes()));
    } // end encodeString

    /**
     * Filled by the static block below in Base64 order: A-Z, a-z, 0-9, '+', '/'.
     */
    private static char[] map1 = new char[64];   // Mapping table from 6-bit nibbles to Base64 characters.

    public static char[] encode( byte[] in ) { return encode( in, in.length ); }

    static { // static initializer for map1[]
       int i=0;
       for ( char c='A'; c<='Z'; c++ ) map1[i++] = c;
       for ( char c='a'; c<='z'; c++ ) map1[i++] = c;
       for ( char c='0'; c<='9'; c++ ) map1[i++] = c;
       map1[i++] = '+';
       map1[i++] = '/';
    } // end static initializer for map1[].

    /**
     * Encodes the first iLen bytes as Base64 with '=' padding and no line breaks. Each 3 input
     * bytes become 4 chars, and a short final group reads its missing bytes as 0.
     */
    public static char[] encode( byte[] in, int iLen ) {
        // Positions below oDataLen carry data; the rest of oLen are '='. For 1 byte oDataLen is 2
        // and oLen 4, giving "xx=="; for 2 bytes it is 3 and 4, giving one '='; for 3 bytes it is
        // 4 and 4, giving none.
        int oDataLen = (iLen*4+2)/3;       // output length without padding
        int oLen = ((iLen+2)/3)*4;         // output length including padding
        char[] out = new char[oLen];
        int ip = 0, op = 0;
        while ( ip < iLen ) {
            int i0 = in[ip++] & 0xff;
            int i1 = ip < iLen ? in[ip++] & 0xff : 0;
            int i2 = ip < iLen ? in[ip++] & 0xff : 0;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3f;
            out[op++] = map1[o0];
            out[op++] = map1[o1];
            out[op] = op < oDataLen ? map1[o2] : '='; op++;
            out[op] = op < oDataLen ? map1[o3] : '='; op++;
        } // end for: each piece of input data.

        return out;
    } // end encode( byte[], int )

    /**
     * Accepts a new screen size only when it matches the allowed orientation: nNotRotate 1 rejects
     * width greater than height, 2 rejects width less than height, and any other value accepts
     * all. A rejected size marks the orientation wrong, stores -1 for both sizes and pauses the
     * running simulation. An accepted size is stored and clears the flag. Both paths reset
     * keyCode.
     */
    public static void sizeChanged(int iSizeChangedW, int iSizeChangedH)
    {
        if(        game.nNotRotate == 1 && iSizeChangedW > iSizeChangedH
            || game.nNotRotate == 2 && iSizeChangedW < iSizeChangedH)
        {
            game.iSizeChangedW = -1;
            game.iSizeChangedH = -1;
            game.bWrongOrient = true;

            // Mode 1 pauses FarmSim and mode 8 pauses MedvedSim, each only when that object
            // exists.
            if(     game.mode == 1
                && gameMIDlet.Game.FarmSim != null)
                gameMIDlet.Game.FarmSim.setPause();
            else if(game.mode == 8
                && gameMIDlet.Game.MedvedSim != null)
                gameMIDlet.Game.MedvedSim.setPause();
            
            // A redraw failure is ignored so the rest of the size handling still runs.
            try {
                gameMIDlet.Game.redraw();
            }
            catch (Exception ex) {
            }
            gameMIDlet.Game.keyCode = 0;
        }
        else
        {
            game.iSizeChangedW = iSizeChangedW;
            game.iSizeChangedH = iSizeChangedH;

            int numMenu = game.numMenu;
            game.bWrongOrient = false;

            gameMIDlet.Game.keyCode = 0;
         }
    }

    /**
     * Reads a UTF-mode key file and returns each distinct character used in its values, in order
     * of first appearance, skipping any char found in addChars. When groupChars is non-null, only
     * lines whose key ends in those two characters count. An IOException stops reading and returns
     * what was gathered so far.
     */
    public static String getDopChars(String filename,String addChars, String groupChars )
    {
        String allchars="";
        try
        {
            InputStream is= GetResource.getResourceAsStream(filename);
            DataInputStream dis= new DataInputStream(is);
            try {
            while (true) {
                String str= readLine(dis, true);
                if (str == null) {
                    break;
                }
                int ind= str.indexOf(DELIMITER);
                if (ind > -1) {
                    String key= str.substring(0, ind);
                    String value= str.substring(ind + 2, str.length());
                    // The group is the last two characters of the key.
                    String group=key.substring(key.length()-2);
                    //этот текст для данной группы
                    if(groupChars != null && !group.equals(groupChars))
                        continue;
                    
                    for(int i=0; i<value.length(); i++)
                    {
                        // Checking allchars keeps each character once, so values "aba" and "bc"
                        // with empty addChars give "abc".
                        if(        addChars.indexOf(value.charAt(i)) < 0
                         && allchars.indexOf(value.charAt(i)) < 0)
                        {
                            allchars+=value.charAt(i);
                        }
                    }
                }
            }
            } catch (EOFException e) {}
            dis.close();
            System.gc();
        }
        catch (IOException ex)
        {

        }

        return allchars;
    }
}
