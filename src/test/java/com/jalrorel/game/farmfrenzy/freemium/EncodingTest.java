package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncodingTest {

    /** The support link's port value (StringManager.toSupport). */
    @Test
    public void crc32GivesTheStandardCheckValue() {
        assertEquals(0xCBF43926L, CRC32.calculate("123456789"));
        assertEquals(0L, CRC32.calculate(""));
    }

    /** The purchase data that Market signs: one, two and no padding characters. */
    @Test
    public void base64MatchesTheStandardEncoding() {
        for (String s : new String[] {"a", "ab", "abc", "abcde", "com.x,sku_1,token"}) {
            assertEquals(java.util.Base64.getEncoder().encodeToString(s.getBytes()), StringManager.encodeString(s));
        }
    }
}
