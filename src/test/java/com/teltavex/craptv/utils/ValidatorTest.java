/*
 * Tests Validator's rules for email, password and name fields with values at and just past each
 * limit.
 */
package com.teltavex.craptv.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    @Test
    public void emailNeedsUserDomainAndDot() {
        assertTrue(Validator.isValidEmailAddress("test@example.com"));
        // An address needs an @ and a dot in the domain. Empty text and null are rejected without
        // throwing.
        assertFalse(Validator.isValidEmailAddress("test@example"));
        assertFalse(Validator.isValidEmailAddress("test.example.com"));
        assertFalse(Validator.isValidEmailAddress(""));
        assertFalse(Validator.isValidEmailAddress(null));
    }

    @Test
    public void passwordIsEightToTwentyWithLetterAndDigit() {
        // The length rule alone: 7 characters fail, 8 and 20 pass, and 21 fail.
        // isValidPasswordLength ignores content, so lowercase-only text passes. isValidPassword
        // also needs a letter and a digit, so all letters or all digits fail.
        assertFalse(Validator.isValidPasswordLength("Abcdef1"));
        assertTrue(Validator.isValidPasswordLength("abcdefgh"));
        assertTrue(Validator.isValidPasswordLength("Abcdefghij1234567890"));
        assertFalse(Validator.isValidPasswordLength("Abcdefghij12345678901"));
        assertTrue(Validator.isValidPassword("Passw0rd!"));
        assertFalse(Validator.isValidPassword("abcdefgh"));
        assertFalse(Validator.isValidPassword("12345678"));
        assertFalse(Validator.isValidPassword("Abc1"));
        assertTrue(Validator.isConfirmPasswordSameAsPassword("Passw0rd!", "Passw0rd!"));
        // The match is case sensitive.
        assertFalse(Validator.isConfirmPasswordSameAsPassword("Passw0rd!", "passw0rd!"));
    }

    @Test
    public void nameIsLettersOnlyTwoToThirty() {
        // isAlpha accepts non-ASCII letters such as ë and also the empty string, but rejects
        // digits and spaces.
        assertTrue(Validator.isAlpha("Zoë"));
        assertTrue(Validator.isAlpha(""));
        assertFalse(Validator.isAlpha("Ann3"));
        assertFalse(Validator.isAlpha("Ann Lee"));
        // Names must be 2 to 30 characters. " A " fails like "A", so spaces around a single letter
        // do not count toward the length. The 31-letter name fails.
        assertFalse(Validator.isValidNameLength("A"));
        assertFalse(Validator.isValidNameLength(" A "));
        assertTrue(Validator.isValidNameLength("Al"));
        assertFalse(Validator.isValidNameLength("Abcdefghijabcdefghijabcdefghija"));
    }
}
