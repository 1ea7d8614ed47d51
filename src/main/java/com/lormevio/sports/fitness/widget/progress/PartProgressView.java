/*
 * Draws a horizontal bar split into equal segments by divider stripes, filled from the left in the
 * progress colour up to a fraction from 0 to 1. onDraw computes everything from the measured size,
 * divider settings and fraction. The setters only store a new fraction and schedule a redraw.
 */
package com.lormevio.sports.fitness.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.sports.fitness.R;

public class PartProgressView extends View {


    private Paint paint;
    private int normalColor, dividerColor, progressColor; // 普通色、分割线颜色、进度颜色
    private float dividerWidth;  // 长度
    private int dividerCount; // 分割数量
    /**
     * A fraction where 1 fills the bar, not a 0-100 value.
     */
    private float percent = 0; // 默认0%


    public PartProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PartProgressView);

        normalColor = typedArray.getColor(R.styleable.PartProgressView_normalColor, Color.parseColor("#D7D7D7"));
        dividerColor = typedArray.getColor(R.styleable.PartProgressView_dividerColor, Color.parseColor("#FFFFFF"));
        progressColor = typedArray.getColor(R.styleable.PartProgressView_progressColor, Color.parseColor("#FEE13C"));

        dividerWidth = typedArray.getDimension(R.styleable.PartProgressView_dividerWidth, 0);
        dividerCount = typedArray.getInteger(R.styleable.PartProgressView_dividerCount, 0);

        percent = typedArray.getFloat(R.styleable.PartProgressView_percent, 0);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);

    }

    public PartProgressView(Context context) {
        this(context, null);
    }

    public PartProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制正常背景色
        paint.setColor(normalColor);
        RectF rectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRect(rectF, paint);

        // 绘制进度背景色
        paint.setColor(progressColor);
        float dirderWidthTotal = dividerCount * dividerWidth;
        // Segments share the width left after dividers, and the fill adds one divider per boundary
        // reached: width 320, 3 dividers of 4px and 0.5 give 308*0.5 = 154, plus (int)(0.5*4) = 2
        // dividers, ending at 162.
        float progressX = (getMeasuredWidth() - dirderWidthTotal) * percent;
        float totalProgressX = progressX + (int) (percent * (dividerCount + 1)) * dividerWidth;
        rectF = new RectF(0, 0, totalProgressX, getMeasuredHeight());
        canvas.drawRect(rectF, paint);

        // 绘制分割线
        paint.setColor(dividerColor);
        // Same example: stepX = 308/4 = 77, so dividers span 77-81, 158-162 and 239-243, painted
        // over the fill.
        float stepX = (getMeasuredWidth() - dividerCount * dividerWidth) / (dividerCount + 1);
        for (int i = 1; i <= dividerCount; i++) {
            float sX = stepX * i + dividerWidth * (i - 1);
            float sEX = stepX * i + dividerWidth * i;
            rectF = new RectF(sX, 0, sEX, getMeasuredHeight());
            canvas.drawRect(rectF, paint);
        }
    }

    /**
     * A null value leaves the fraction unchanged.
     */
    public void setPercentage(Double percentage) {
        if (percentage != null) {
            percent = percentage.floatValue();
            postInvalidate();
        }
    }

    public void setPercentage(float percentage) {
            percent = percentage;
            postInvalidate();

    }
}
