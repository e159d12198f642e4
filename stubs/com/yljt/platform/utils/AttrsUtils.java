/*
 * Stand-in replacement of the platform library: a string-array resource as a list.
 */
package com.yljt.platform.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AttrsUtils {

    public static List<String> getListFormArray(Context context, int arrayResId) {
        return new ArrayList<>(Arrays.asList(context.getResources().getStringArray(arrayResId)));
    }
}
