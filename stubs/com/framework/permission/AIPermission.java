/*
 * Stand-in replacement of the platform library's permission helper. It checks the listed
 * permissions with Android's runtime permission calls: granted ones are reported with onGuarantee
 * and, when all are granted, onFinish follows at once. Otherwise it explains them in a dialog
 * (title, message and the permissions' names) and requests the missing ones, then reports each
 * with onGuarantee or onDeny and ends with onFinish (all granted) or onClose.
 */
package com.framework.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class AIPermission {
    private static final String FRAGMENT_TAG = "platform_permission_request";
    private final Context context;
    private List<PermissionItem> items = new ArrayList<>();
    private String title;
    private String msg;
    private int styleResId;

    private AIPermission(Context context) {
        this.context = context;
    }

    public static AIPermission create(Context context) {
        return new AIPermission(context);
    }

    public AIPermission permissions(List<PermissionItem> items) {
        this.items = items;
        return this;
    }

    public AIPermission title(String title) {
        this.title = title;
        return this;
    }

    public AIPermission msg(String msg) {
        this.msg = msg;
        return this;
    }

    /**
     * The theme of the explanation dialog.
     */
    public AIPermission style(int styleResId) {
        this.styleResId = styleResId;
        return this;
    }

    public void checkMutiPermission(final PermissionCallback callback) {
        final List<PermissionItem> missing = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            PermissionItem item = items.get(i);
            if (isGranted(item.permission)) {
                callback.onGuarantee(item.permission, i);
            } else {
                missing.add(item);
            }
        }
        if (missing.isEmpty()) {
            callback.onFinish();
            return;
        }
        StringBuilder text = new StringBuilder(msg == null ? "" : msg);
        for (PermissionItem item : missing) {
            text.append("\n· ").append(item.permissionName);
        }
        AlertDialog.Builder builder = styleResId != 0
                ? new AlertDialog.Builder(context, styleResId) : new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(text.toString())
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request(missing, callback);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onClose();
                    }
                })
                .show();
    }

    /**
     * Android 11 and later no longer grant WRITE_EXTERNAL_STORAGE to apps that target them; such
     * apps write their own files without it, so it counts as granted there.
     */
    private boolean isGranted(String permission) {
        if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests the permissions through a fragment without a view, which receives the result.
     */
    private void request(List<PermissionItem> missing, PermissionCallback callback) {
        FragmentActivity activity = (FragmentActivity) context;
        RequestFragment fragment = new RequestFragment();
        fragment.items = missing;
        fragment.allItems = items;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        String[] permissions = new String[missing.size()];
        for (int i = 0; i < missing.size(); i++) {
            permissions[i] = missing.get(i).permission;
        }
        fragment.requestPermissions(permissions, 1);
    }

    public static class RequestFragment extends Fragment {
        List<PermissionItem> items;
        List<PermissionItem> allItems;
        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) {
                return;
            }
            boolean allGranted = grantResults.length == permissions.length;
            for (int i = 0; i < permissions.length; i++) {
                int position = positionOf(permissions[i]);
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    callback.onGuarantee(permissions[i], position);
                } else {
                    allGranted = false;
                    callback.onDeny(permissions[i], position);
                }
            }
            if (allGranted) {
                callback.onFinish();
            } else {
                callback.onClose();
            }
        }

        private int positionOf(String permission) {
            for (int i = 0; i < allItems.size(); i++) {
                if (allItems.get(i).permission.equals(permission)) {
                    return i;
                }
            }
            return -1;
        }
    }
}
