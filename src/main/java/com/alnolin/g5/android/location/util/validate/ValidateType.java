package com.alnolin.g5.android.location.util.validate;

public enum ValidateType {
    /** An e-mail address. */
    EMail("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}"),
    /** A Chinese mobile number: 11 digits, starting with 1. */
    Mobile("1\\d{10}"),
    /** A Chinese fixed-line number with an optional area code, e.g. 010-12345678. */
    Phone("(0\\d{2,3}-?)?[1-9]\\d{6,7}");

    private final String regex;

    ValidateType(String regex) {
        this.regex = regex;
    }

    public String getRegex() {
        return regex;
    }
}
