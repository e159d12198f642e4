/*
 * Stand-in replacement of the platform library: today's date as "yyyyMMdd".
 */
package com.yljt.platform.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MoneyUtils {

    public static String getCurTimeInt() {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }
}
