/*
 * Reads and writes the signed-in user's profile fields in preferences. Each getter gives null, or
 * false for the VIP flag, when nothing was saved. saveUserInfo unpacks a UserInfoBean into
 * saveUserBaseInfo, which writes all four fields through one editor.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrorex.tryfits.common.data.Enum.SPKey;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;

/**
 * The signed-in user's id, name, avatar and app VIP state, kept in the app preferences under the
 * SPKey names.
 */
public class UserUtils {

    public static String getUserId(Context context) {
        return PreferenceUtils.getInstance(context).getString(SPKey.USER_ID_KEY, null);
    }

    public static String getUserName(Context context) {
        return PreferenceUtils.getInstance(context).getString(SPKey.USER_NAME_KEY, null);
    }

    public static String getAvatarUrl(Context context) {
        return PreferenceUtils.getInstance(context).getString(SPKey.USER_AVATER_KEY, null);
    }

    public static boolean isVip(Context context) {
        return PreferenceUtils.getInstance(context).getBoolean(SPKey.USER_APP_VIP_KEY, false);
    }

    public static void setVip(Context context, boolean vip) {
        PreferenceUtils.getInstance(context).putBoolean(SPKey.USER_APP_VIP_KEY, vip);
    }

    /**
     * @param immediately write to disk before returning instead of in the background
     */
    public static void saveUserBaseInfo(Context context, String userId, String name, String avatarUrl,
                                        boolean appVip, boolean immediately) {
        // All four values go into one editor, so they are applied as one batch. A null string here
        // removes its key, and the matching getter then returns null.
        SharedPreferences.Editor editor = PreferenceUtils.getInstance(context).getPreferences().edit()
                .putString(SPKey.USER_ID_KEY, userId)
                .putString(SPKey.USER_NAME_KEY, name)
                .putString(SPKey.USER_AVATER_KEY, avatarUrl)
                .putBoolean(SPKey.USER_APP_VIP_KEY, appVip);
        // commit() blocks the calling thread until the write is on disk; apply() updates the
        // in-memory values at once and writes to disk later.
        if (immediately) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * @param immediately write to disk before returning instead of in the background
     */
    public static void saveUserInfo(Context context, UserInfoBean userInfo, boolean immediately) {
        // A null bean leaves every stored field as it was; it does not clear them.
        if (userInfo == null) {
            return;
        }
        saveUserBaseInfo(context, userInfo.getUserId(), userInfo.getName(), userInfo.getAvatarUrl(),
                userInfo.isAppVip(), immediately);
    }
}
