/*
 * Checks Validators.isValid for the EMail, Mobile and Phone types, with one accepted value and at
 * least one refused value each.
 */
package com.alnolin.g5.android.location.util.validate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidatorsTest {

    @Test
    public void eachTypeTakesAGoodValueAndRefusesABadOne() {
        assertTrue(Validators.isValid(ValidateType.EMail, "zhang.san@example.com.cn"));
        assertFalse(Validators.isValid(ValidateType.EMail, "zhang.san@example"));
        assertTrue(Validators.isValid(ValidateType.Mobile, "13800138000"));
        // An eleven-digit value starting with 1 passes, while one starting with 2, or one with
        // only ten digits, is refused.
        assertFalse(Validators.isValid(ValidateType.Mobile, "23800138000"));
        assertFalse(Validators.isValid(ValidateType.Mobile, "1380013800"));
        assertTrue(Validators.isValid(ValidateType.Phone, "010-62345678"));
        assertTrue(Validators.isValid(ValidateType.Phone, "62345678"));
        // A phone number passes with or without the area code and hyphen, but four digits after
        // the hyphen are refused.
        assertFalse(Validators.isValid(ValidateType.Phone, "010-6234"));
    }
}
