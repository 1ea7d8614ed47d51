/*
 * Forwards dp and sp conversions to DensityUtils, swapping the argument order so the value comes
 * before the context.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;

/**
 * dp and sp to pixels, value first.
 */
public class UnitUtils {

    public static int dp2px(int dp, Context context) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int sp2px(int sp, Context context) {
        return DensityUtils.sp2px(context, sp);
    }
}
