package com.lxj.xpopup.util;

import android.content.Context;

/**
 * Stand-in for the XPopup SDK (com.lxj.xpopup): the screen height helper the app sizes its
 * popup with.
 */
public class XPopupUtils {

    /** Height of the window area in pixels. */
    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
