/*
 * Stand-in replacement of the platform library: dp to pixel conversion.
 */
package com.yljt.platform.utils;

import android.content.Context;

public class SizeUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
