package com.lxj.xpopup.interfaces;

/**
 * Stand-in for the XPopup SDK (com.lxj.xpopup): called when the confirm button of a confirm
 * popup is pressed.
 */
public interface OnConfirmListener {
    void onConfirm();
}
