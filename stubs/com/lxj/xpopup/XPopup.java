package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Stand-in for the XPopup SDK (com.lxj.xpopup): the builder the app starts its popups from.
 * asCustom hands back the app's own popup view; asConfirm makes a confirm dialog.
 */
public class XPopup {

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            return popupView;
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, OnConfirmListener confirmListener) {
            return new ConfirmPopupView(context, title, content, confirmListener);
        }
    }
}
