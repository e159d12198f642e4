/*
 * Stand-in replacement of the platform library: string checks and conversion.
 */
package com.yljt.platform.utils;

public class StringOperationUtil {

    public static boolean IsNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * Throws NumberFormatException when the text is not a whole number.
     */
    public static int StringToInt(String s) {
        return Integer.parseInt(s.trim());
    }
}
