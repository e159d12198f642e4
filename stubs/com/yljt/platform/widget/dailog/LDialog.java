/*
 * Stand-in replacement of the platform library: the app's message, confirm and input dialogs.
 * One shows at a time. Its buttons carry the ids okView and cancleView, and a click is passed to
 * the caller's listener, which closes the dialog with closeLDialog.
 */
package com.yljt.platform.widget.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.yljt.platform.R;

public class LDialog {
    private static final String DEFAULT_TITLE = "温馨提示";
    private static final String DEFAULT_OK = "确定";
    private static final String DEFAULT_CANCEL = "取消";
    private static Dialog dialog;

    public interface OnInputListener {
        void setDialogContent(String content);

        void setDissmiss();
    }

    /**
     * A message with an OK button only, which closes it.
     */
    public static void openMessageDialog(String message, Activity activity) {
        final Dialog d = create(activity, DEFAULT_TITLE, message, DEFAULT_OK, null);
        d.findViewById(R.id.cancleView).setVisibility(View.GONE);
        d.findViewById(R.id.okView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeLDialog();
            }
        });
        d.show();
    }

    /**
     * A message with OK and cancel; both clicks go to the listener.
     */
    public static void openMessageDialog(String message, View.OnClickListener listener, Activity activity) {
        openMessageDialog(null, null, DEFAULT_TITLE, message, listener, activity);
    }

    /**
     * A message with OK and cancel; null labels mean 确定 and 取消. Both clicks go to the
     * listener.
     */
    public static void openMessageDialog(String okText, String cancelText, String title, String message,
                                         View.OnClickListener listener, Activity activity) {
        Dialog d = create(activity, title, message, okText, cancelText);
        d.findViewById(R.id.okView).setOnClickListener(listener);
        d.findViewById(R.id.cancleView).setOnClickListener(listener);
        d.show();
    }

    /**
     * A message with OK and cancel whose cancel button closes the dialog by itself, for callers
     * that handle only okView. cancelable says whether back or a touch outside closes it too;
     * null labels mean 确定 and 取消.
     */
    public static void openMessageDialog(boolean cancelable, String okText, String cancelText, String message,
                                         final View.OnClickListener listener, Activity activity) {
        Dialog d = create(activity, DEFAULT_TITLE, message, okText, cancelText);
        d.setCancelable(cancelable);
        d.findViewById(R.id.okView).setOnClickListener(listener);
        d.findViewById(R.id.cancleView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeLDialog();
                listener.onClick(v);
            }
        });
        d.show();
    }

    /**
     * A message with only an OK button, which goes to the listener; back and outside touches do
     * not close it.
     */
    public static void openMessageDialogNotDismiss(String message, View.OnClickListener listener, Activity activity) {
        Dialog d = create(activity, DEFAULT_TITLE, message, DEFAULT_OK, null);
        d.setCancelable(false);
        d.findViewById(R.id.cancleView).setVisibility(View.GONE);
        d.findViewById(R.id.okView).setOnClickListener(listener);
        d.show();
    }

    /**
     * A text field (with the hint) and OK and cancel. OK closes the dialog and passes the text to
     * setDialogContent; cancel, back or an outside touch close it and call setDissmiss.
     */
    public static void openInPutMessageDialog(String hint, final OnInputListener listener, Activity activity) {
        final Dialog d = create(activity, DEFAULT_TITLE, null, null, null);
        final EditText input = d.findViewById(R.id.platform_dialog_input);
        input.setHint(hint);
        input.setVisibility(View.VISIBLE);
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                listener.setDissmiss();
            }
        });
        d.findViewById(R.id.okView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = input.getText().toString();
                closeLDialog();
                listener.setDialogContent(content);
            }
        });
        d.findViewById(R.id.cancleView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.cancel();
            }
        });
        d.show();
    }

    /**
     * Closes the dialog that is showing, if any.
     */
    public static void closeLDialog() {
        if (dialog != null) {
            Dialog d = dialog;
            dialog = null;
            if (d.isShowing()) {
                d.dismiss();
            }
        }
    }

    private static Dialog create(Activity activity, String title, String message, String okText, String cancelText) {
        closeLDialog();
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.platform_ldialog);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvTitle = d.findViewById(R.id.platform_dialog_title);
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        TextView tvMessage = d.findViewById(R.id.platform_dialog_message);
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        ((TextView) d.findViewById(R.id.okView)).setText(okText == null ? DEFAULT_OK : okText);
        ((TextView) d.findViewById(R.id.cancleView)).setText(cancelText == null ? DEFAULT_CANCEL : cancelText);
        dialog = d;
        return d;
    }
}
