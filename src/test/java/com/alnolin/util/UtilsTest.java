/*
 * Checks three helpers: hex encoding of bytes both ways, right-padding text to a length, and
 * reformatting a date-time string between patterns.
 */
package com.alnolin.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void hexRoundTripKeepsEveryByte() {
        // 0xFF and 0x80 are negative as Java bytes, yet each must still become two hex digits,
        // e.g. 13 becomes 0D.
        byte[] bytes = {0x47, 0x35, 0x00, (byte) 0xFF, 13, 10, (byte) 0x80};

        assertEquals("473500FF0D0A80", Converter.bytesToHexString(bytes));
        assertArrayEquals(bytes, Converter.hexStringToByte(Converter.bytesToHexString(bytes)));
    }

    @Test
    public void fillupPadsShortTextAndLeavesLongTextAsItIs() {
        assertEquals("13800138000FFF", StringUtils.fillup("13800138000", 14, 'F'));
        // Fifteen characters against a target of fourteen: fillup does not truncate.
        assertEquals("123456789012345", StringUtils.fillup("123456789012345", 14, 'F'));
        // The check-in address padding asks for a negative count when the address is too long.
        assertEquals("", StringUtils.fillup("", -3, ' '));
    }

    @Test
    public void transformReformatsAndNeverThrows() {
        assertEquals("20261216080503", DateTimeUtils.transform("2026-12-16 08:05:03", "yyyy-M-d H:m:s", "yyyyMMddHHmmss"));
        // Null or unparseable input gives an empty string, not an exception.
        assertEquals("", DateTimeUtils.transform(null, "yyyy-M-d H:m:s", "yyyyMMddHHmmss"));
        assertEquals("", DateTimeUtils.transform("soon", "yyyy-M-d H:m:s", "yyyyMMddHHmmss"));
    }
}
