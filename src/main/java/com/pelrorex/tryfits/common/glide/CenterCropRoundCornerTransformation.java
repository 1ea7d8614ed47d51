/*
 * Center-crops an image to the requested size through Glide's CenterCrop, then repaints it with
 * rounded corners of a fixed pixel radius.
 */
package com.pelrorex.tryfits.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class CenterCropRoundCornerTransformation extends CenterCrop {

    private int radius; // 圆角

    public CenterCropRoundCornerTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
        return roundCorners(pool, bitmap);
    }

    /**
     * Paints the cropped bitmap through a clamped shader into a same-sized ARGB_8888 bitmap taken
     * from the pool or newly made; pixels outside the corner arcs are not drawn, so a fresh bitmap
     * leaves them transparent. For a 200×100 image at radius 16, each corner loses a 16-pixel
     * quarter-circle; radius 0 gives square corners.
     */
    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        Bitmap output = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (output == null) {
            output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rect = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);

        return output;
    }

    /**
     * Glide caches results by this id, so it includes the radius to keep results for different
     * radii apart.
     */
    @Override
    public String getId() {
        return "com.pelrorex.tryfits.common.glide.CenterCropAndRoundCornerTransformation-" + radius;
    }
}
