package com.alnolin.util;

public class StringUtils {

    /**
     * Appends ch until the text is length long; a text that is already as long or longer stays as
     * it is, e.g. ("138", 5, 'F') gives "138FF".
     */
    public static String fillup(String text, int length, char ch) {
        StringBuilder builder = new StringBuilder(text);
        while (builder.length() < length) {
            builder.append(ch);
        }
        return builder.toString();
    }
}
