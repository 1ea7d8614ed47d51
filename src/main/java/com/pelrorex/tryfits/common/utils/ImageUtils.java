/*
 * Static bitmap and view helpers that mirror, scale, blur and save bitmaps, size views to the
 * screen width or an aspect ratio, decode sampled thumbnails, capture views, and clear near-black
 * opaque pixels. The methods share no state. Each works on its arguments, and two of them also
 * read the default display's metrics.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * 水平翻转
     *
     * @param srcBitmap
     * @return
     */
    public static Bitmap flipHorizontal(Bitmap srcBitmap) {
        // The mirrored copy from createBitmap is drawn at full size into a fresh bitmap, so the
        // result is ARGB_8888 whatever the source config.
        final int width = srcBitmap.getWidth();
        final int height = srcBitmap.getHeight();
        Bitmap bitmapOut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapOut);
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);   // 镜像水平翻转
        Bitmap bmp2 = Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, true);
        canvas.drawBitmap(bmp2, new Rect(0, 0, bmp2.getWidth(), bmp2.getHeight()), new Rect(0, 0, width, height), null);
        return bitmapOut;
    }


    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScaledHeight(Bitmap bitmap, Context context) {
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Keeps the aspect ratio at screen width: an 800x600 bitmap on a 1080-pixel screen gives
        // 600*1080/800 = 810. Integer math multiplies first and truncates; a zero-width bitmap
        // throws ArithmeticException.
        return bmpHeight * dm.widthPixels / bmpWidth;
    }


    public static void setViewAspectSize(Context context, ImageView imageView,
                                         String aspectSize, int width) {
        if (aspectSize == null) {
            return;
        }
        // Expects a string such as 16x9; with width 1080 that sets height (int)(9*1080/16) = 607.
        // A string without exactly two parts, or with an empty part such as x9, leaves the view
        // untouched, while non-numeric parts make parseFloat throw NumberFormatException.
        String[] sizes = aspectSize.split("x");
        if (sizes.length != 2) {
            return;
        }
        String xPart = sizes[0];
        if (xPart == null || xPart.equals("")) {
            return;
        }

        String yPart = sizes[1];
        if (yPart == null || yPart.equals("")) {
            return;
        }
        float aspectWidth = Float.parseFloat(xPart);
        float aspectHeight = Float.parseFloat(yPart);
        int height = (int) (aspectHeight * width / aspectWidth);
        ViewGroup.LayoutParams param = imageView.getLayoutParams();
        param.width = width;
        param.height = height;
        imageView.setLayoutParams(param);
    }

    /**
     * Takes height before width. Each axis scales independently, so a 200x100 bitmap with width
     * 400 and height 50 is scaled by 2 and 0.5, which distorts it when the ratios differ.
     */
    public static Bitmap scaleBitmap(Bitmap fromBmp, boolean newrecycle, int height, int width) {
        int w = fromBmp.getWidth();
        int h = fromBmp.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) width / w);
        float scaleHeight = ((float) height / h);
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newBmp = Bitmap.createBitmap(fromBmp, 0, 0, w, h, matrix, true);
        // The source is recycled only on request and only when createBitmap returned a different
        // object, since it can hand back the source itself.
        if (newrecycle && newBmp != fromBmp) {
            fromBmp.recycle();
        }
        return newBmp;
    }

    public static Bitmap createBitmapThumbnail(String filePath, int width, int height) {
        FileInputStream fd = null;
        try {
            fd = new FileInputStream(filePath);
            final FileDescriptor fileDescriptor = fd.getFD();
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // First pass reads only the image size without allocating pixels; a cancelled decode
            // or an unknown size of -1 returns null.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }
            // 按原图尺寸与目标尺寸计算采样率
            options.inSampleSize = (int) Math.min(options.outWidth * 1.0f / width, options.outHeight * 1.0f / height);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        } catch (IOException e) {
            LogUtils.e("createBitmapThumbnail", e.toString());
        } catch (OutOfMemoryError ex) {
            LogUtils.e("createBitmapThumbnail", "Unable to decode file " + filePath + ". OutOfMemoryError.");
        } finally {
            try {
                if (fd != null) {
                    fd.close();
                }
            } catch (IOException e) {
                Log.e("createBitmapThumbnail", "", e);
            }
        }
        return null;
    }


    /**
     * 屏幕截图
     *
     * @param
     * @return
     */
    public static Bitmap viewToBitmap(Context context, View view) {
        Bitmap capturedBitmap = null;
        // Caching is enabled and built first so getDrawingCache has a bitmap, and createBitmap
        // runs on it before caching is switched off again.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        //从缓存中得到可bitmap
        Bitmap temp = view.getDrawingCache();
        capturedBitmap = Bitmap.createBitmap(temp);
        view.setDrawingCacheEnabled(false);
        return capturedBitmap;
    }

    /**
     * 高斯模糊
     *
     * @param context
     * @param sentBitmap
     * @param radius
     * @return
     */
    public static Bitmap blurBitmap(Context context, Bitmap sentBitmap, float radius) {
        // Blurs in place: the output allocation is copied back into sentBitmap, which is also the
        // return value, so the caller's bitmap changes; the radius goes to ScriptIntrinsicBlur
        // without any downsampling.
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, sentBitmap, Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(radius);
        script.forEach(output);
        output.copyTo(sentBitmap);
        output.destroy();
        input.destroy();
        rs.destroy();
        return sentBitmap;
    }

    /**
     * 保存bitmap 到本地
     *
     * @param bitmap
     * @param path
     * @param name
     * @return
     */
    public static String saveBitmap(Bitmap bitmap, File path, String name) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        // Writes path/name.png, deleting an existing file first; null is returned only when the
        // stream cannot be opened.
        File file = new File(path, name + ".png");
        BufferedOutputStream fileOutputStream = null;
        try {
            if (file.exists()) {
                file.delete();
            }
            fileOutputStream = new BufferedOutputStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        // Quality 70 has no effect for lossless PNG; the path is returned even if compress or
        // close fails.
        bitmap.compress(format, 70, fileOutputStream);
        try {
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }


    /**
     * 去除bitmap中色值介于 #FF000000 与 #FF333333 之间的像素
     * @param bitmap
     * @return
     */
    public static Bitmap removeDarkPixels (Bitmap bitmap){

        // Pixels are compared channel by channel against these bounds.
        int topPixel = Color.parseColor("#FF333333");
        int bottomPixel = Color.parseColor("#FF000000");

        // Works on a mutable ARGB_8888 copy, leaving the input bitmap unchanged.
        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = mutableBitmap.getWidth();
        int height = mutableBitmap.getHeight();
        int pixel;
        // The outer index runs over rows and the inner over columns, so getPixel and setPixel take
        // the inner index as the x coordinate.
        for (int x = 0; x < height; x++) {

            for (int y = 0; y < width; y++) {

                pixel = mutableBitmap.getPixel(y, x);

                // Both alpha bounds are 0xFF, so only fully opaque pixels qualify, and each colour
                // channel must be at most 0x33. For example, 0xFF202020 becomes transparent,
                // 0xFF403020 stays because red 0x40 exceeds 0x33, and 0x80101010 stays because it
                // is not opaque.
                if(Color.alpha(pixel) <= Color.alpha(topPixel) && Color.alpha(pixel) >= Color.alpha(bottomPixel)
                        && Color.red(pixel) <= Color.red(topPixel)
                        && Color.green(pixel) <= Color.green(topPixel)
                        && Color.blue(pixel) <= Color.blue(topPixel)){
                    mutableBitmap.setPixel(y, x, 0x00000000);
                }
            }
        }

        return mutableBitmap;
    }
}
