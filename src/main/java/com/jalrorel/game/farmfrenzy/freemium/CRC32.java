package com.jalrorel.game.farmfrenzy.freemium;

/**
 * CRC-32 of a string's bytes (platform default charset, as StringManager.encodeString).
 */
public class CRC32
{
    public static long calculate(String s)
    {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(s.getBytes());
        return crc.getValue();
    }
}
