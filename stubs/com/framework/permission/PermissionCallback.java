/*
 * Stand-in replacement of the platform library's permission helper: the outcome of a permission
 * check.
 */
package com.framework.permission;

public interface PermissionCallback {
    /**
     * The user closed the request without granting every permission.
     */
    void onClose();

    /**
     * Every permission is granted.
     */
    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
