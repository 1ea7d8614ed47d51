/*
 * Decodes Base64 text bytes with Android's DEFAULT flags; malformed input makes Base64.decode
 * throw IllegalArgumentException.
 */
package com.lormevio.lib.codec;

import android.util.Base64;

/**
 * 图片数据转换
 */
public class ByteCodec {

    /**
     * The captcha image arrives as Base64 text; this gives back the image bytes for loading.
     */
    public static byte[] convert(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
