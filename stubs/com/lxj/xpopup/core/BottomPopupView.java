package com.lxj.xpopup.core;

import android.content.Context;

/**
 * Stand-in for the XPopup SDK (com.lxj.xpopup): a popup that slides up from the bottom of the
 * screen. The app subclasses it with its own layout (getImplLayoutId), set-up (onCreate) and
 * height limit (getMaxHeight); BasePopupView shows it.
 */
public class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }
}
