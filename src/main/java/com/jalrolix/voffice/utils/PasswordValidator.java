package com.jalrolix.voffice.utils;

import java.util.regex.Pattern;

/**
 * A password rule: length between minLength and maxLength, and, when asked for, at least one
 * special character (neither letter nor digit), one capital letter, one digit.
 */
public class PasswordValidator {
    private final Pattern pattern;

    private PasswordValidator(Pattern pattern) {
        this.pattern = pattern;
    }

    public static PasswordValidator create(boolean forceSpecialChar, boolean forceCapitalLetter,
                                           boolean forceNumber, int minLength, int maxLength) {
        StringBuilder regex = new StringBuilder("^");
        if (forceSpecialChar) {
            regex.append("(?=.*[^\\p{L}\\p{N}])");
        }
        if (forceCapitalLetter) {
            regex.append("(?=.*\\p{Lu})");
        }
        if (forceNumber) {
            regex.append("(?=.*\\p{N})");
        }
        regex.append(".{").append(minLength).append(',').append(maxLength).append("}$");
        return new PasswordValidator(Pattern.compile(regex.toString(), Pattern.DOTALL));
    }

    public boolean validate(String password) {
        return password != null && pattern.matcher(password).matches();
    }
}
