package com.lxj.xpopup.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Stand-in for the XPopup SDK (com.lxj.xpopup): a confirm popup, shown as an AlertDialog with the
 * title, the message, a "取消" button that closes it and a "确定" button that closes it and calls
 * onConfirm().
 */
public class ConfirmPopupView {

    private final Context context;
    private final CharSequence title;
    private final CharSequence content;
    private final OnConfirmListener confirmListener;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, OnConfirmListener confirmListener) {
        this.context = context;
        this.title = title;
        this.content = content;
        this.confirmListener = confirmListener;
    }

    public ConfirmPopupView show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmListener.onConfirm();
                    }
                })
                .show();
        return this;
    }
}
