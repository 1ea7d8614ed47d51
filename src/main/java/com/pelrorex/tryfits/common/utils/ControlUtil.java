/*
 * Resolves remote URLs to locally stored file paths through DatabaseHelper and converts percentage
 * integers to fractions.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelrorex.tryfits.common.db.DatabaseHelper;

public class ControlUtil {


    private static final String TAG = "ControlUtil";

    public static String getLocalOrRemoteUrl(String url, Context context) {
        LogUtils.d(TAG, "查找的 url = " + url);
        url = findLocalCachedUrl(url, context);
        if (!TextUtils.isEmpty(url) && url.contains("http")) {
            LogUtils.d(TAG, "是一个在线资源");
        }
        return url;
    }

    /**
     * 查找 url 的本地缓存
     *
     * @param urlPath
     * @param context
     * @return
     */
    private static String findLocalCachedUrl(String urlPath, Context context) {
        if (!TextUtils.isEmpty(urlPath) && (urlPath.startsWith("http://") || urlPath.startsWith("https://"))) {
            String name = urlPath.substring(urlPath.lastIndexOf("/") + 1);
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
            String localPath = dbHelper.queryLocalPath(name);
            if (!TextUtils.isEmpty(localPath)) {
                return localPath;
            }
        }
        return urlPath;
    }

    /**
     * 获取本地文件路径
     *
     * @param filename
     * @param context
     * @return
     */
    public static String getLocalPath(String filename, Context context) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        return dbHelper.queryLocalPath(filename);
    }

    public static Uri parseUri(@Nullable String path, Context context) {

        // The parsed string is either a stored local path or the input unchanged.
        String pathAfterFind = getLocalOrRemoteUrl(path, context);
        return Uri.parse(pathAfterFind);
    }

    public static float toFloatRatio(int r) {
        if (r == 0){
            return 0f;
        }
        // Converts a percentage to a fraction, so 75 gives 0.75.
        return (float)r / 100f;
    }

}
