/*
 * Stand-in replacement of the platform library's permission helper: one permission with the name
 * and icon shown when asking for it.
 */
package com.framework.permission;

public class PermissionItem {
    public String permission;
    public String permissionName;
    public int permissionIconRes;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        this.permission = permission;
        this.permissionName = permissionName;
        this.permissionIconRes = permissionIconRes;
    }
}
