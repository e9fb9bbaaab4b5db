/*
 * Checks strings against regular expressions keyed by ValidateType; the e-mail, mobile and phone
 * patterns are compiled once when the class loads.
 */
package com.alnolin.g5.android.location.util.validate;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validators {

    private static Map<ValidateType, Pattern> patternMap = new HashMap<ValidateType, Pattern>();

    public static boolean isValid(ValidateType type, String value) {
        if (patternMap.containsKey(type)) {
            Pattern p = patternMap.get(type);

            Matcher m = p.matcher(value);
            // matches() needs the whole value to fit the pattern, not just a substring.
            return m.matches();
        }
        // A type with no registered pattern is accepted for any value.
        return true;
    }

    static {
        patternMap.put(ValidateType.EMail, Pattern.compile(ValidateType.EMail.getRegex()));
        patternMap.put(ValidateType.Mobile, Pattern.compile(ValidateType.Mobile.getRegex()));
        patternMap.put(ValidateType.Phone, Pattern.compile(ValidateType.Phone.getRegex()));
    }
}
