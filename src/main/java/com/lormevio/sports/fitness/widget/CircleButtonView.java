/*
 * Draws a round button whose filled circle grows and then shrinks on each tap, and reports the
 * click only after the shrink ends. dispatchTouchEvent starts the cycle on ACTION_UP. onDraw then
 * moves the diameter one step per frame and reschedules itself every 50 ms. The listener set with
 * setBtClickListener is called from onDraw once the circle is back at its minimum, and
 * clickPending makes taps during a running cycle do nothing.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lormevio.sports.fitness.R;

/**
 * 圆形按钮
 */

public class CircleButtonView extends View {

    private int bgColor;//背景色
    private int minDiameter;//初始直径
    private int maxDiameter;//最大直径
    private int strokeWidth; //外圈粗细
    private int strokeColor; //外圈颜色
    private int ringThickness;//隔环的厚度
    private int step = 5;
    private Paint fillPaint;
    private Paint strokePaint;
    private int currentDiameter;//当前直径
    private boolean expanding = false;
    private boolean clickPending = false;

    private String text;
    private int textColor;
    private int textSize;
    private Paint textPaint;

    public View.OnClickListener clickListener;

    public CircleButtonView(Context context) {
        this(context, null);
    }

    public CircleButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by literal index, which must match their positions in
        // R.styleable.CircleButtonView.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CircleButtonView, defStyleAttr, 0);
        bgColor = a.getColor(0, Color.parseColor("#FFFFFF"));
        minDiameter = a.getDimensionPixelOffset(2, 0);
        maxDiameter = a.getDimensionPixelOffset(1, 0);
        strokeWidth = a.getDimensionPixelOffset(5, 0);
        ringThickness = a.getDimensionPixelOffset(4, 0);
        strokeColor = a.getColor(3, Color.parseColor("#FFFFFF"));

        textSize = a.getDimensionPixelSize(8, 0);
        textColor = a.getColor(7, Color.parseColor("#FFFFFF"));
        text = a.getString(6);

        currentDiameter = minDiameter;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(bgColor);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //UP是设置标志位，真正onClick事件需要在动画结束后，所以再onDraw中回调
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // Consuming ACTION_DOWN makes this view receive the rest of the gesture, including the
            // UP that starts the animation.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!clickPending) {
                expanding = true;
                clickPending = true;
                this.postInvalidate();
            }
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int center = getWidth() / 2;
        if (expanding) {
            // Grows by step only while the next size stays under both maxDiameter and the view
            // width; otherwise it snaps to the smaller of the two and turns round. With min 100,
            // max 130 and step 5 it reaches 130 on the sixth frame.
            if (currentDiameter + step < maxDiameter && currentDiameter + step < getWidth()/* 不超过边框*/) {
                currentDiameter += step;
            } else {
                currentDiameter = maxDiameter < getWidth() ? maxDiameter : getWidth();
                expanding = false;
            }
            this.postInvalidateDelayed(50);
        } else {
            // Shrinks back in the same steps; the frame that reaches minDiameter fires the pending
            // click, clears the flag and posts no further redraw, so the view stays idle until the
            // next UP.
            if (currentDiameter - step > minDiameter) {
                currentDiameter -= step;
                this.postInvalidateDelayed(50);
            } else {
                currentDiameter = minDiameter;
                if (clickListener != null && clickPending) {
                    clickListener.onClick(this);
                }
                if (clickPending){
                    clickPending = false;
                }
            }
        }
        //绘制填充圆
        canvas.drawCircle(center, center, currentDiameter / 2, fillPaint);
        //绘制边框
        canvas.drawCircle(center, center, minDiameter / 2 - ringThickness / 2, strokePaint);
        //文字
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // fm.top is negative, so subtracting the average of top and bottom puts the middle of the
        // glyph box on the centre line.
        int baseLine = (int) (center - fm.top / 2 - fm.bottom / 2);
        if (text != null) {
            canvas.drawText(text, center, baseLine, textPaint);
        }
    }

    public void setBtClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
