/*
 * Both getters share getPackageInfo, which asks the package manager for this app's own package and
 * turns a lookup failure into null, so callers fall back to 0 or an empty string.
 */
package company.szkj.composition.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version information of this app, read from the package manager.
 */
public class PkgUtil {

    /**
     * 当前安装的版本号，读取失败返回0
     */
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    /**
     * 当前安装的版本名称，读取失败返回""
     */
    public static String getAppVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // versionName can be null when the manifest sets none, so it is checked as well.
        return packageInfo != null && packageInfo.versionName != null ? packageInfo.versionName : "";
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package data only.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
