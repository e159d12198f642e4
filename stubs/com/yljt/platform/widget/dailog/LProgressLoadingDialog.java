/*
 * Stand-in replacement of the platform library: one shared progress dialog that cannot be
 * cancelled by the user, opened and closed by static calls.
 */
package com.yljt.platform.widget.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.yljt.platform.R;

public class LProgressLoadingDialog {
    private static Dialog dialog;
    private static Activity owner;

    /**
     * Shows the progress dialog with the message (none when empty). If it is already showing
     * over the same activity, only the message changes.
     */
    public static void initProgressLoadingDialog(Activity activity, String message) {
        if (dialog == null || owner != activity || !dialog.isShowing()) {
            closeDialog();
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.platform_progress_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            owner = activity;
        }
        TextView tvMessage = dialog.findViewById(R.id.platform_progress_message);
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Closes the progress dialog if it is showing; does nothing otherwise.
     */
    public static void closeDialog() {
        if (dialog != null) {
            Dialog d = dialog;
            dialog = null;
            owner = null;
            if (d.isShowing()) {
                d.dismiss();
            }
        }
    }
}
