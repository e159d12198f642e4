/*
 * Stand-in replacement of the platform library: opens a web address, a QQ chat or a QQ group in
 * the app that handles it; nothing happens when no such app is installed.
 */
package com.yljt.platform.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BrowserUtil {

    public static void linkToWebSite(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        start(context, intent);
    }

    /**
     * Opens a QQ chat with the given QQ number.
     */
    public static void jumpToQQ(Activity activity, String qq) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        start(activity, intent);
    }

    /**
     * Opens QQ's page for joining the group with the given key.
     */
    public static void jumpToQQGroup(Activity activity, String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        start(activity, intent);
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("BrowserUtil", "no app for " + intent.getData() + ": " + e.getMessage());
        }
    }
}
