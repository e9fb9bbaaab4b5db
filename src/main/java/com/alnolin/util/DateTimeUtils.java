package com.alnolin.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateTimeUtils {

    /**
     * Re-formats a date text from one pattern to another; null or unreadable text gives "".
     */
    public static String transform(String value, String fromPattern, String toPattern) {
        if (value == null) {
            return "";
        }
        try {
            return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(value));
        } catch (ParseException e) {
            return "";
        }
    }
}
