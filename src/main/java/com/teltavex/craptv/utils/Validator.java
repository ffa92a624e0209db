package com.teltavex.craptv.utils;

import android.util.Patterns;

/**
 * Form rules of the login, sign-up, change-password and contact screens.
 */
public class Validator {

    private static final int MIN_PASSWORD_LENGTH = 8;
    private static final int MAX_PASSWORD_LENGTH = 20;
    private static final int MIN_NAME_LENGTH = 2;
    private static final int MAX_NAME_LENGTH = 30;

    public static boolean isValidEmailAddress(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPasswordLength(String password) {
        return password != null && password.length() >= MIN_PASSWORD_LENGTH && password.length() <= MAX_PASSWORD_LENGTH;
    }

    /**
     * The length rule plus at least one letter and one digit. The change-password dialogs check
     * only this, so it includes the length rule that sign-in checks.
     */
    public static boolean isValidPassword(String password) {
        return isValidPasswordLength(password) && password.matches(".*\\p{L}.*") && password.matches(".*\\d.*");
    }

    /**
     * Letters only; an empty name passes here and fails isValidNameLength.
     */
    public static boolean isAlpha(String name) {
        return name != null && name.matches("\\p{L}*");
    }

    public static boolean isValidNameLength(String name) {
        return name != null && name.trim().length() >= MIN_NAME_LENGTH && name.trim().length() <= MAX_NAME_LENGTH;
    }

    public static boolean isConfirmPasswordSameAsPassword(String password, String confirmPassword) {
        return password != null && password.equals(confirmPassword);
    }
}
