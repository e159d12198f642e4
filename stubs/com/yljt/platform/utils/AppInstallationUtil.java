/*
 * Stand-in replacement of the platform library: opens this app's page in an app store.
 */
package com.yljt.platform.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.yljt.platform.common.OnSuccessListener;

public class AppInstallationUtil {

    public static void pingjiaMyApp(Activity activity) {
        pingjiaMyApp(activity, null);
    }

    /**
     * The listener hears success when a store app opened the page, and failed when no store app
     * is installed.
     */
    public static void pingjiaMyApp(Activity activity, OnSuccessListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("AppInstallationUtil", "no app store: " + e.getMessage());
            if (listener != null) {
                listener.failed("没有找到应用市场");
            }
            return;
        }
        if (listener != null) {
            listener.success(activity.getPackageName());
        }
    }
}
