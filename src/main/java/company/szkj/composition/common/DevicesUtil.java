/*
 * Static helpers that read the brand and model from Build and hide the soft keyboard.
 */
package company.szkj.composition.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Device information and the soft keyboard.
 */
public class DevicesUtil {

    /**
     * 手机品牌，如 Xiaomi
     */
    public static String getPhoneName() {
        return Build.BRAND;
    }

    /**
     * 手机型号，如 MI 8
     */
    public static String getPhoneType() {
        return Build.MODEL;
    }

    /**
     * 关闭软键盘。没有获得焦点的控件时使用窗口的根视图。
     */
    public static void closeSoftKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Any view in the window carries the window token the input method needs, so the decor
            // view serves when nothing has focus.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null; the keyboard is then left as it is.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
