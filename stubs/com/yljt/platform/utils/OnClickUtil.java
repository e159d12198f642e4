/*
 * Stand-in replacement of the platform library: one debounce for all clicks.
 */
package com.yljt.platform.utils;

import android.os.SystemClock;

public class OnClickUtil {
    private static final long MIN_INTERVAL = 800;
    private static long lastClickTime = -MIN_INTERVAL;

    /**
     * True when called again within MIN_INTERVAL ms of the last accepted click.
     */
    public static boolean isTooFast() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
