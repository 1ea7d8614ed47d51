/*
 * Thin wrapper that resolves a picked image's Uri to a file path.
 */
package com.lormevio.sports.fitness.dialog;

import android.content.Context;
import android.net.Uri;

import com.pelrorex.tryfits.common.utils.FileUtils;

/**
 * 图片路径工具
 */
public class ImageUtils {

    /**
     * Turns an image picked from the gallery into a file path: a file uri gives its own path, a
     * content uri the file the media store records for it. Null when the media store has no path.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // Delegates entirely to FileUtils.getPathFromUri, so callers must check for null before
        // using the path.
        return FileUtils.getPathFromUri(context, uri);
    }
}
