/*
 * Holds a single check: whether a text consists only of ASCII digits.
 */
package com.quasarix.otoreport.library;

public class TextHelper {
    // true when the text is a whole number (a transaction id)
    public static boolean isNumeric(String text) {
        // matches requires the whole text to be digits, so "123" is true while "", "-5" and "12a"
        // are false.
        return text.matches("[0-9]+");
    }
}
