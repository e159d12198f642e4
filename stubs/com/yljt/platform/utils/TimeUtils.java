/*
 * Stand-in replacement of the platform library: time formatting and parsing in the formats the
 * app reads back ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", all digits).
 */
package com.yljt.platform.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static final String FORMAT_ALL = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMAT_DAY = "yyyy-MM-dd";
    private static final String FORMAT_ALL_INT = "yyyyMMddHHmmss";
    private static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;

    /**
     * The current time as digits only, e.g. "20240131235959".
     */
    public static String getCurTimeAllInt() {
        return new SimpleDateFormat(FORMAT_ALL_INT, Locale.getDefault()).format(new Date());
    }

    /**
     * Now minus the given number of days, in epoch milliseconds.
     */
    public static long getTimesDaysBefore(int days) {
        return System.currentTimeMillis() - days * DAY_MILLIS;
    }

    public static String milliseconds2String(long milliseconds) {
        return new SimpleDateFormat(FORMAT_ALL, Locale.getDefault()).format(new Date(milliseconds));
    }

    public static String milliseconds2StringOnlyDay(long milliseconds) {
        return new SimpleDateFormat(FORMAT_DAY, Locale.getDefault()).format(new Date(milliseconds));
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss"; null when the text does not parse.
     */
    public static Date string2Date(String time) {
        try {
            return new SimpleDateFormat(FORMAT_ALL, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" to epoch milliseconds; -1 when the text does not parse.
     */
    public static long string2Milliseconds(String time) {
        Date date = string2Date(time);
        return date == null ? -1 : date.getTime();
    }
}
