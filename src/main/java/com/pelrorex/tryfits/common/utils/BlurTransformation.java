/*
 * Glide bitmap transformation that blurs an image with the RenderScript blur intrinsic, optionally
 * tinting it with an overlay colour first. The constructor splits the requested radius into a blur
 * radius capped at 25 and a sample scale. transform draws the source into a smaller bitmap when
 * that scale is above 1, blurs it in place, and enlarges the result back to the source size. The
 * Builder collects radius and colour and builds with the application context.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.FloatRange;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {

    /**
     * 由于RenderScript类库内，实现的最大模糊半径为25，所以这里写了个采用缩小像素比实现的放大模糊
     */
    public static final float MAX_RADIUS = 25f;
    public static final float DEFAULT_RADIUS = 25f;
    private static final String CACHE_KEY = "com.lormevio.sports.fitness.base.BlurTransformation";
    private static final float DEFAULT_SCALE = 1;
    private float sampleScale = DEFAULT_SCALE;
    private int overlayColor;

    private float radius;
    private Context context;

    public BlurTransformation(Context context, @FloatRange(from = 0.0f) float radius,int overlayColor) {
        super(context);
        this.context=context;
        // Radii above 25 are reached by shrinking: radius 50 gives sampleScale 2 and blur radius
        // 25, so the blur runs on half-size pixels. Radii up to 25 keep scale 1 and no resizing
        // happens.
        if (radius > MAX_RADIUS) {
             sampleScale= radius / MAX_RADIUS;
            this.radius = MAX_RADIUS;
        }else {
            this.radius = radius;
        }
        this.overlayColor = overlayColor;
    }

    public BlurTransformation(Context context, @FloatRange(from = 0.0f) float radius) {
        this(context, radius, Color.TRANSPARENT);
    }

    public BlurTransformation(Context context) {
        this(context, DEFAULT_RADIUS);
    }

    public static class Builder {
        private float radius = DEFAULT_RADIUS;
        private int color = Color.TRANSPARENT;
        private Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public float getRadius() {
            return radius;
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public int getColor() {
            return color;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public BlurTransformation build() {
            return new BlurTransformation(context, radius, color);
        }

    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        long currentTimeMillis = System.currentTimeMillis();
        // True means no downsampling is needed.
        boolean isFullSize = sampleScale == DEFAULT_SCALE;
        int widthOrig = source.getWidth();
        int heightOrig = source.getHeight();
        int width = widthOrig;
        int height = heightOrig;
        if (!isFullSize) {
            // With sampleScale 2, a 1000x600 source gives a 500x300 working bitmap; the int cast
            // truncates fractions.
            width = (int) ((float) width / sampleScale);
            height = (int) ((float) height / sampleScale);
        }

        // A pooled bitmap of that size is reused when Glide has one; otherwise a new ARGB_8888
        // bitmap is made, matching the U8_4 element the blur script is created with.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        if (sampleScale != DEFAULT_SCALE) {
            // Scaling the canvas by 1/sampleScale makes drawing the whole source at 0,0 fill the
            // smaller bitmap exactly.
            canvas.scale(1 / sampleScale, 1 / sampleScale);
        }
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);
        // The overlay is painted before the blur, so the tint is blurred along with the image; the
        // default transparent colour leaves pixels unchanged.
        canvas.drawColor(overlayColor);

        RenderScript rs = RenderScript.create(context);
        // The blur reads from result, writes into a second allocation of the same type, and is
        // then copied back into result; all three RenderScript objects are destroyed on every
        // call.
        Allocation input = Allocation.createFromBitmap(rs, result, Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(radius);
        script.forEach(output);
        output.copyTo(result);
        output.destroy();
        input.destroy();
        rs.destroy();

        if (isFullSize) {
            LogUtils.d("BlurBitmapTransformation", "isFullSize = " + isFullSize + " ，耗时 " + (System.currentTimeMillis() - currentTimeMillis));
            return result;
        }

        // Downsampled results are enlarged back to the source's width and height with filtering,
        // and the small working bitmap is recycled.
        Bitmap scale = Bitmap.createScaledBitmap(result, widthOrig, heightOrig, true);
        result.recycle();
        LogUtils.d("BlurBitmapTransformation", "耗时 " + (System.currentTimeMillis() - currentTimeMillis));
        return scale;
    }

    @Override
    public String getId() {
        // The id joins the cache key, the capped radius, the overlay colour and the current time
        // in milliseconds, so ids from calls at different milliseconds differ.
        return CACHE_KEY + "-" + radius + "-" + overlayColor + "-" + System.currentTimeMillis();
    }
}
