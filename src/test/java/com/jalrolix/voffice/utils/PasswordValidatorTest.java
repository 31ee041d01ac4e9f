/*
 * Checks PasswordValidator.create: with flags (true, false, false) only a special character is
 * required, and the two numbers bound the length.
 */
package com.jalrolix.voffice.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The change-password screen's rule: PasswordValidator.create(true, false, false, 8, 50). */
public class PasswordValidatorTest {

    private final PasswordValidator changePasswordRule = PasswordValidator.create(true, false, false, 8, 50);

    @Test
    public void aSpecialCharacterIsRequiredButNoCapitalOrDigit() {
        // "abcdefg#" passes with 8 characters. "Abcdefg1" fails, because a capital and a digit do
        // not stand in for the special character.
        assertTrue(changePasswordRule.validate("abcdefg#"));
        assertFalse(changePasswordRule.validate("abcdefgh"));
        assertFalse(changePasswordRule.validate("Abcdefg1"));
    }

    @Test
    public void theLengthMustStayBetweenTheBounds() {
        // Both bounds count as allowed lengths. "abc#efg" has 7 characters and fails against the
        // minimum of 8, while 49 + 1 = 50 characters passes and 51 fails.
        assertFalse(changePasswordRule.validate("abc#efg"));
        assertTrue(changePasswordRule.validate(repeat('a', 49) + "#"));
        assertFalse(changePasswordRule.validate(repeat('a', 50) + "#"));
        // A null password is rejected rather than throwing.
        assertFalse(changePasswordRule.validate(null));
    }

    @Test
    public void capitalAndDigitRulesApplyWhenAskedFor() {
        // With all three flags on and a length of 6 to 12, "Abc12#" has each kind of character and
        // passes. Dropping the capital or the digit makes it fail.
        PasswordValidator strict = PasswordValidator.create(true, true, true, 6, 12);
        assertTrue(strict.validate("Abc12#"));
        assertFalse(strict.validate("abc12#"));
        assertFalse(strict.validate("Abcde#"));
    }

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }
}
