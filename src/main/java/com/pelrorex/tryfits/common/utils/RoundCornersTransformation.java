/*
 * A Glide bitmap transformation that redraws the source through a bitmap shader onto a bitmap of
 * the same size. A round rect then masks all four corners, and for TOP a plain rect repaints the
 * bottom band to square the lower corners again.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds all corners, or only the top two, with a radius in pixels.
 */
public class RoundCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP
    }

    private final int radius;
    private final CornerType cornerType;

    public RoundCornersTransformation(Context context, int radius, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The output keeps the source's size, not outWidth and outHeight. A pooled bitmap of that
        // size is reused when the pool has one.
        Bitmap output = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (output == null) {
            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP with a target of the same size makes the shader paint the source 1:1, so the
        // shapes drawn below act as masks over the image.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // The bottom band, radius pixels tall, is painted with the same shader and covers the two
        // lower corners; for 200x100 with radius 20 it spans y 80 to 100. Math.max keeps the top
        // edge at 0 when the radius exceeds the height.
        if (cornerType == CornerType.TOP) {
            // square off the bottom corners again
            canvas.drawRect(new RectF(0, Math.max(0, height - radius), width, height), paint);
        }
        return output;
    }

    @Override
    public String getId() {
        // Glide caches results by this id, so radius and corner type are both part of it;
        // instances with equal values share cached results.
        return "com.pelrorex.tryfits.common.utils.RoundCornersTransformation-" + radius + "-" + cornerType;
    }
}
