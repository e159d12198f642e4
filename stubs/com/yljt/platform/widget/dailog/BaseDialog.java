/*
 * Stand-in replacement of the platform library: the base of the app's own layout dialogs. init
 * creates the dialog with the layout already set, so its views can be found before showDialog.
 */
package com.yljt.platform.widget.dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseDialog {
    protected Dialog alertDialog;

    public BaseDialog() {
    }

    /**
     * Creates a new dialog showing the layout, in a transparent window as wide as the layout.
     */
    public void init(Context context, int layoutResId) {
        alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(layoutResId);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showDialog() {
        alertDialog.show();
    }

    /**
     * Closes the dialog if it is showing.
     */
    public void closeLDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public abstract void showDialog(Context context);
}
