/*
 * Draws a full-width rounded track and, over it, a rounded fill from the left edge to the progress
 * fraction. The fill carries a horizontal gradient from startColor to endColor. The setters only
 * store values and invalidate, and all the arithmetic happens in onDraw.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounded bar filled from the left up to a progress fraction (0 to 1), with a gradient between two
 * colours over the filled part.
 */
public class EnergyView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Both colours start grey, so the fill is plain grey until setColors is called.
     */
    private int startColor = Color.GRAY;
    private int endColor = Color.GRAY;
    /**
     * Stored as given, even outside 0 to 1, and clamped only when drawn.
     */
    private double progress;

    public EnergyView(Context context) {
        this(context, null);
    }

    public EnergyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#EEEEEE"));
    }

    public void setColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    public void setProgress(double progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height makes the ends fully round.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // Example: width 200. Progress 0.35 gives 70, 1.5 is clamped to 200, and -0.2 is clamped
        // to 0.
        float right = (float) (getWidth() * Math.max(0, Math.min(1, progress)));
        // With nothing to fill, only the track is drawn and no zero-width gradient is made.
        if (right <= 0) {
            return;
        }
        rect.set(0, 0, right, getHeight());
        // The gradient spans only the filled width, so endColor always sits at the fill's right
        // edge, whatever the progress.
        fillPaint.setShader(new LinearGradient(0, 0, right, 0, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
    }
}
