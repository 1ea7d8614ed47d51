/*
 * onDraw clips the image to a path built from the current size and corner settings, then strokes a
 * border along the same shape, rebuilding the shared path and rect on every pass. The setters only
 * store values and invalidate, so changes show on the next draw.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * Image clipped to a circle (the default) or to a rectangle with rounded corners, with an optional
 * border drawn along the clip.
 */
public class RoundImageView extends ImageView {

    /** Corner types for {@link #setRoundedCorner(int, int)}. */
    public static final int TYPE_ROUND_RECT = 0;
    /**
     * The default type: a circle whose diameter equals the shorter side, centred in the view.
     */
    public static final int TYPE_CIRCLE = 1;

    private int cornerRadius;
    private int cornerType = TYPE_CIRCLE;
    private int borderColor = Color.TRANSPARENT;
    private int borderWidth;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The default width is 2dp in pixels, but with the default transparent colour no border is
        // drawn until setBorderColor gives a visible one.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setRoundedCorner(int radius, int type) {
        this.cornerRadius = radius;
        this.cornerType = type;
        invalidate();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        invalidate();
    }

    public void setBorderWidth(int width) {
        this.borderWidth = width;
        invalidate();
    }

    private void buildPath(float inset) {
        clipPath.reset();
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (cornerType == TYPE_CIRCLE) {
            // A 100 by 60 view gives a circle of radius 30 centred at (50, 30).
            float radius = Math.min(rect.width(), rect.height()) / 2;
            clipPath.addCircle(rect.centerX(), rect.centerY(), radius, Path.Direction.CW);
        } else {
            // cornerRadius is in pixels and starts at 0, which gives square corners until it is
            // set.
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        buildPath(0);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring before drawing the border keeps the stroke from being cut by the image clip.
        canvas.restoreToCount(save);

        if (borderWidth > 0 && Color.alpha(borderColor) != 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so insetting by half the width keeps the whole
            // border inside the view; a width of 4 insets by 2.
            buildPath(borderWidth / 2f);
            canvas.drawPath(clipPath, borderPaint);
        }
    }
}
