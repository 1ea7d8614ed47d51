/*
 * Replaces ProgressBar's own drawing with a circle: a background ring, an optional percent label,
 * and an arc from the top sweeping the progress over the maximum, as a stroke or a filled wedge.
 * onSizeChanged sets centre and radius from the width. onDraw reads getProgress and getMax from
 * the base class, so its setters drive the picture.
 */
package com.lormevio.sports.fitness.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.pelrorex.tryfits.common.utils.DensityUtils;

/**
 * 圆形进度条
 */
public class CircularProgressBar extends ProgressBar {
    public final static int STYLE_STROKE = 0; // 线条
    public final static int STYLE_FILL = 1; // 填充

    private int progressColor, backgroundColor, textColor, textSize;
    private float strokeWidth;
    private boolean showText;
    private int style;
    private Paint paint;
    /**
     * Serves as both x and y of the centre, so the drawing assumes a square content area.
     */
    private int center; // 圆心
    private RectF rect; // 矩形
    int radius; // 半径

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.showText = false;
        this.style = STYLE_STROKE;

        this.backgroundColor = Color.parseColor("#e5e5e5");
        this.progressColor = Color.parseColor("#262a32");
        this.strokeWidth = DensityUtils.dp2px(context, 3);
        this.textColor = Color.parseColor("#000000");
        this.textSize = (int) DensityUtils.sp2px(context, 12);

        paint = new Paint();
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int count = canvas.save();
        // 绘制背景
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // The shared paint keeps the stroke width the arc set on the previous frame, so from the
        // second frame this circle uses that width.
        canvas.drawCircle(center, center, radius, paint);
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);

        int percent = getProgress();
        float textWidth = paint.measureText(percent + "%");

        if (showText && percent != 0 && style == STYLE_STROKE) {
            canvas.drawText(percent + "%", center - textWidth / 2, center + textWidth / 2, paint);
        }
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(progressColor);
        // Built once from the centre and radius known at the first draw, then reused.
        if (rect == null) {
            rect = new RectF(center - radius, center - radius, center + radius, center + radius);
        }
        if (style == STYLE_STROKE) {
            paint.setStyle(Paint.Style.STROKE);
            // Integer arithmetic: progress 25 of max 100 gives 360*25/100 = 90 degrees clockwise
            // from -90, the top.
            canvas.drawArc(rect, -90, 360 * percent / this.getMax(), false, paint);
        } else if (style == STYLE_FILL) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // In fill mode nothing is drawn at zero progress, leaving only the background ring.
            if (percent != 0) {
                canvas.drawArc(rect, -90, 360 * percent / this.getMax(), true, paint);
            }
        }
        canvas.restoreToCount(count);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center = (w - this.getPaddingLeft() - this.getPaddingRight()) / 2;
        // Subtracting half the stroke keeps it inside the view: width 100, no padding and a 6px
        // stroke give centre 50 and radius 47.
        radius = (int) (center - strokeWidth / 2);
    }
}
