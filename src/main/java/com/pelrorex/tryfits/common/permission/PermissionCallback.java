package com.pelrorex.tryfits.common.permission;

/**
 * Result of a permission request made through PermissionHelper.
 */
public interface PermissionCallback {

    /**
     * Every requested permission was granted.
     */
    void onGranted();

    /**
     * @param permission the first requested permission that was refused
     */
    void onDenied(String permission);
}
