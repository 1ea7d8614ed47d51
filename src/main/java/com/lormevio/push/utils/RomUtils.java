/*
 * Decides whether a vendor push channel can be used by matching android.os.Build fields
 * case-insensitively. Two of the three checks also require the vendor's push package to be
 * installed.
 */
package com.lormevio.push.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Tells which vendor push channel the device can use: the maker from android.os.Build, and for
 * Xiaomi and Huawei also the vendor push service package that the channel needs.
 */
public class RomUtils {

    private static final String XIAOMI_PUSH_PACKAGE = "com.xiaomi.xmsf";
    private static final String HUAWEI_PUSH_PACKAGE = "com.huawei.hwid";

    public static boolean isXiaomi(Context context) {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                && isPackageInstalled(context, XIAOMI_PUSH_PACKAGE);
    }

    /**
     * Needs no Context because it checks only Build values and no package; a match on either the
     * maker or the brand is enough.
     */
    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) || "meizu".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isHuawei(Context context) {
        // The maker and the brand are alternatives here, but the push package is required in both
        // cases.
        return ("huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.BRAND))
                && isPackageInstalled(context, HUAWEI_PUSH_PACKAGE);
    }

    /**
     * Flags 0 asks for no extra package detail; NameNotFoundException is the only outcome that
     * counts as not installed.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
