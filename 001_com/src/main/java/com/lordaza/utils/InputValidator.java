package com.lordaza.utils;

/**
 * Accepts a text only when it holds something: not null, not blank and not the word "null".
 */
public class InputValidator {

    public static boolean isValid(String text) {
        return text != null && !text.trim().isEmpty() && !"null".equalsIgnoreCase(text.trim());
    }
}
