/*
 * Draws a percentage as a disc: a background circle, a pie wedge from the top running clockwise,
 * an inner circle covering the middle so only a ring of the wedge shows, and the number with a
 * percent sign. The constructor reads colours, sizes and a starting percent from XML. onMeasure
 * fixes the centre and size. setPercent stores a value and schedules the onDraw that paints from
 * those fields.
 */
package com.lormevio.sports.fitness.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.utils.UnitUtils;

/**
 * 圆形进度控件
 */
public class CirclePercentView extends View {

    /**
     * Defaults to 100dp when no attribute is set; onMeasure replaces it with half the width when
     * both dimensions are exact.
     */
    private float radius; // 半径
    /**
     * Distance from the outer edge to the inner circle, so this is the visible ring's thickness;
     * default 30dp.
     */
    private float ringWidth; // 环形宽度

    private int backgroundColor;// 背景颜色
    private int progressColor;// 进度颜色
    private int innerColor;// 内圆背景颜色

    private float textSize; // 字体大小

    private int viewWidth;
    private int viewHeight;
    private int padding;

    private float centerX; // 中心点坐标x
    private float centerY; // 中心点坐标y

    private int sweepAngle; // 需要绘制的角度

    private int percent; // 百分比 0-100

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化属性信息
     */
    public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView, defStyleAttr, 0);
        ringWidth = attr.getDimension(R.styleable.CirclePercentView_ringWidth, UnitUtils.dp2px(30, context));

        percent = attr.getInteger(R.styleable.CirclePercentView_percent, 0);
        progressColor = attr.getColor(R.styleable.CirclePercentView_progressColor, 0xffafb4db);
        backgroundColor = attr.getColor(R.styleable.CirclePercentView_backgroundColor, 0xff6950a1);
        innerColor = attr.getColor(R.styleable.CirclePercentView_innerColor, 0xff6950a1);
        textSize = attr.getDimensionPixelSize(R.styleable.CirclePercentView_textSize, UnitUtils.sp2px(20, context));
        radius = attr.getDimensionPixelSize(R.styleable.CirclePercentView_radius, UnitUtils.dp2px(100, context));
    }

    /**
     * 计算图形的宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Exact sizes are used as given, with integer halving: a 301 by 200 view gives radius 150
        // and centre (150, 100).
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            // 精准布局的情况,直接计算半径
            radius = widthSize / 2;
            centerX = radius;
            centerY = heightSize / 2;
            viewWidth = widthSize;
            viewHeight = heightSize;
        }

        // Any other combination of modes (mixed, AT_MOST or UNSPECIFIED) sizes the view from the
        // radius attribute.
        if (!(widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY)) {
            // 非精准布局, 重新计算
            viewWidth = (int) (radius * 2);
            viewHeight = (int) (radius * 2);
            centerX = radius;
            centerY = radius;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double value = percent;
        // 3.6 degrees per percent maps 0-100 onto a full turn; 25 gives 90, and the cast drops
        // fractions, so 33 gives 118 rather than 118.8.
        sweepAngle = (int) (value * 3.6);
        // 绘制背景圆
        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(backgroundColor);
        canvas.drawCircle(centerX, centerY, radius, bgPaint);
        // 绘制弧形
        Paint progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        // 270 is the top in Android's clockwise-from-three-o'clock angles; useCenter true closes
        // the arc into a wedge, bounded by the whole measured view.
        canvas.drawArc(
                new RectF(0, 0, viewWidth, viewHeight),
                270,
                sweepAngle, true, progressPaint
        );
        // 绘制内圆
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(innerColor);
        // Painted after the wedge so it covers the wedge's centre, leaving a ring ringWidth thick.
        canvas.drawCircle(centerX, centerY, radius - ringWidth, p);

        Paint textPaint = new Paint();
        String text = percent + "%";
        textPaint.setTextSize(textSize);
        float textLen = textPaint.measureText(text);
        textPaint.setColor(0xff000000);
        // Shifting left by half the measured width centres the text horizontally; adding half the
        // text size to the baseline roughly centres it vertically.
        canvas.drawText(text, centerX - textLen / 2, centerY + textSize / 2, textPaint);

    }

    /**
     * Values above 100 are ignored and the previous percent stays; smaller values, negatives
     * included, are stored as given.
     */
    public void setPercent(int percent) {
        if (percent > 100) {
            return;
        }
        setCurPercent(percent);
    }

    private void setCurPercent(int percent) {
        this.percent = percent;
        // postInvalidate lets this be called off the UI thread; the wedge angle is recomputed in
        // the next onDraw.
        postInvalidate();
    }
}
