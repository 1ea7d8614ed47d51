/*
 * Draws a horizontally scrollable ruler whose tick under the view's center marks the current
 * value, reported to a listener with an id. valueStep holds the step times ten, and each tick
 * spacing in pixels stands for one step. scrollOffset, between minOffset and 0, shifts tick 0 left
 * of the center; drags change it through moveByDelta, release snaps it to a tick through
 * snapToValue and may start a Scroller fling, and computeScroll replays that fling through the
 * same two methods. setRange or the XML attributes set the range, tick count and starting offset.
 */
package com.lormevio.sports.fitness.guide.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.lormevio.sports.fitness.R;

public class RulerView extends View {

    // 字体风格定义
    private static final int STYLE_NORMAL = 0; // 普通字体
    private static final int STYLE_BOLD = 1; // 粗体字体

    private int textStyle = STYLE_NORMAL; // 字体风格

    private float value = 50; // 标尺当前值
    private float maxValue = 200; // 标尺最大值
    private float minValue = 100; // 标尺最小值
    /**
     * Truncated to int wherever it is set: a step of 0.5 is stored as 5, a step of 1 as 10.
     */
    private float valueStep = 1; // 标尺阶度值，扩大10倍运算
    private float tickSpacing = 5;           // tick每隔tickSpacing像素
    private float strokeWidth = 4;           // 细刻线宽度
    private float majorTickHeight = 420;        // 长刻线的高度
    private float mediumTickHeight = 30;      // 中刻线的高度
    private float minorTickHeight = 17;         // 短刻线的高度
    private float centerStrokeWidth = 6;       // 中心线的宽度
    private float labelOffset = 10;          // 数字标签到刻线的距离
    private float textSize = 30, textHeight; // 标尺刻度数字大小,数字高度

    private boolean fadeEdges = false;
    private int tickCount, viewWidth;
    /**
     * lastTouchX is the last x seen from a touch or from the scroller; scrollDelta is the pixels
     * moved since then, positive when the content moves left.
     */
    private int lastTouchX, scrollDelta;
    /**
     * Passed back with each value so one listener can tell several rulers apart.
     */
    private int listenerId = 0;
    /**
     * Pixel shift of tick 0 relative to the center: 0 shows minValue and minOffset shows maxValue.
     */
    private float scrollOffset;

    private int minOffset, minFlingVelocity;
    private int tickColor = Color.GRAY, centerColor = Color.GRAY;
    private int textColor = Color.BLACK, labelColor = Color.BLACK;
    private Paint textPaint, tickPaint, centerPaint, labelPaint;
    private OnValueChangeListener listener;

    /**
     * Drives flings; its x positions are turned into deltas in computeScroll.
     */
    private Scroller scroller;
    private VelocityTracker velocityTracker;

    private Bitmap background = null;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    protected void initAttributes(Context context, AttributeSet attrs) {
        scroller = new Scroller(context);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RulerView);
        int defaultBackground = -1;  // default background
        int count, style = STYLE_NORMAL;
        if (ta != null) {
            fadeEdges = ta.getBoolean(R.styleable.RulerView_fadeEdges, fadeEdges);
            tickSpacing = ta.getDimension(R.styleable.RulerView_tickSpacing, tickSpacing);
            strokeWidth = ta.getDimension(R.styleable.RulerView_tickWidth, strokeWidth);
            centerStrokeWidth = ta.getDimension(R.styleable.RulerView_centerWidth, strokeWidth);
            majorTickHeight = ta.getDimension(R.styleable.RulerView_majorTickHeight, majorTickHeight);
            mediumTickHeight = ta.getDimension(R.styleable.RulerView_mediumTickHeight, mediumTickHeight);
            minorTickHeight = ta.getDimension(R.styleable.RulerView_minorTickHeight, minorTickHeight);
            tickColor = ta.getColor(R.styleable.RulerView_tickColor, tickColor);
            centerColor = ta.getColor(R.styleable.RulerView_centerColor, tickColor);

            textStyle = ta.getInt(R.styleable.RulerView_textStyle, style);
            textSize = ta.getDimension(R.styleable.RulerView_textSize, textSize);
            textColor = ta.getColor(R.styleable.RulerView_textColor, textColor);
            labelColor = ta.getColor(R.styleable.RulerView_labelColor, textColor);
            labelOffset = ta.getDimension(R.styleable.RulerView_labelOffset, labelOffset);

            // These defaults replace the field initializers whenever a TypedArray is returned, so
            // an unset range runs from 0 to 100 and starts at the minimum.
            minValue = ta.getFloat(R.styleable.RulerView_minValue, 0);
            maxValue = ta.getFloat(R.styleable.RulerView_maxValue, 100);
            value = ta.getFloat(R.styleable.RulerView_value, minValue);
            // The default step 0.1 becomes 1.
            valueStep = (int) (ta.getFloat(R.styleable.RulerView_step, 0.1f) * 10);

            defaultBackground = ta.getResourceId(R.styleable.RulerView_background, -1);

            ta.recycle();
        }
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();

        // Example: range 0 to 100 with step 0.1 gives (1000 - 0)/1 = 1000 steps, so 1001 ticks and
        // minOffset = -1000 * tickSpacing.
        count = (int) ((maxValue * 10 - minValue * 10) / valueStep);
        tickCount = count + 1;
        minOffset = (int) (-(tickCount - 1) * tickSpacing);
        // Places the current value's tick at the center: value 50 with step 0.1 and spacing 5
        // gives (0 - 50)/1 * 5 * 10 = -2500, which is 500 ticks left.
        scrollOffset = (minValue - value) / valueStep * tickSpacing * 10;

        background = BitmapFactory.decodeResource(getResources(), defaultBackground);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        // Height spans ascent to descent; onDraw adds it so a label's baseline sits a full text
        // height below the label offset.
        textHeight = measureTextHeight(textPaint);
        textPaint.setFakeBoldText(textStyle == STYLE_BOLD);

        labelPaint = new Paint(textPaint);
        labelPaint.setColor(labelColor);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStrokeWidth(strokeWidth);
        tickPaint.setColor(tickColor);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);

        centerPaint = new Paint(tickPaint);
        centerPaint.setColor(centerColor);
        centerPaint.setStrokeWidth(centerStrokeWidth);
    }

    private float measureTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent;
    }

    //Properties

    /**
     * 设置当前值，最大值，最小值以及阶度值
     *
     * @param _value 当前值
     * @param _min  最小值
     * @param _max  最大值
     * @param _step 阶度值
     */
    public void setRange(float _value, float _min, float _max, float _step) {
        value = _value;
        maxValue = _max;
        minValue = _min;
        valueStep = (int) (_step * 10);

        // Recomputes the same derived state as initAttributes, then redraws and makes the ruler
        // visible.
        tickCount = (int) ((maxValue * 10 - minValue * 10) / valueStep) + 1;
        minOffset = (int) (-(tickCount - 1) * tickSpacing);
        scrollOffset = (minValue - value) / valueStep * tickSpacing * 10;
        invalidate();
        setVisibility(VISIBLE);
    }

    public void setListener(OnValueChangeListener listener, int id) {
        listenerId = id;
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        // Zero sizes are ignored, keeping the last width; before the first size the center is at x
        // = 0.
        viewWidth = w;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float startX = 0, startY = 0, y2 = 0, textWidth;
        float x = viewWidth / 2;
        float centerX = viewWidth / 2;
        // This local shadows the field and carries the fade alpha, not the ruler value.
        int value = 0;
        int tick = 0;

        // With no background the ticks start at the top edge, since startY stays 0.
        if (background != null) {
            int imageWidth = background.getWidth();
            int imageHeight = background.getHeight();
            // 画背景
            canvas.drawBitmap(background, centerX - imageWidth / 2, 0, null);

            // 刻线从背景图底部上方19像素处开始
            startY = imageHeight - 19;
        }

        // 在横线上显示刻度
        for (int i = 0; i < tickCount; i++) {
            // Tick i sits i spacings right of tick 0; ticks off the canvas are skipped.
            x = centerX + scrollOffset + i * tickSpacing;

            // 是否在画布范围内
            if (x < 0 || x > viewWidth) {
                continue;
            }
            // 刻度x起始坐标，y起始和结束坐标
            startX = x;
            // Exact float equality: only a tick landing precisely on the center gets the center
            // paint and the label paint.
            boolean center = x == centerX;
            tick = i;
            // Every 10th tick is long and every 5th of the rest medium, counted from minValue.
            if (tick % 10 == 0) {    // 长刻度
                y2 = startY + majorTickHeight;
            } else if (i % 5 == 0) { // 中刻度
                y2 = startY + mediumTickHeight;
            } else {                // 短刻度
                y2 = startY + minorTickHeight;
            }

            // 是否渐变方式，只对刻线和字符做渐变算法
            if (fadeEdges) {
                // Alpha falls with the square of the distance share: a tick halfway between center
                // and edge gets 255 * 0.5 * 0.5 = 63.
                x = centerX - x; // 距离中心点距离
                x = 1 - Math.abs(x) / centerX;
                value = (int) (255 * x * x);
                tickPaint.setAlpha(value);
            }

            canvas.drawLine(startX, startY, startX, y2, center ? centerPaint : tickPaint);

            // 每隔5个刻度画一个数字
            if (tick % 5 == 0) {
                // Labels come every 5 ticks: with step 0.1 they read 0.0, 0.5, 1.0 and so on,
                // while whole-number steps print without decimals.
                float number = (minValue + tick * valueStep / 10);
                String strValue = valueStep % 10 == 0 ? String.valueOf((int) number) :
                        String.format("%.1f", number);
                // textPaint keeps the last alpha set, so with fading it carries this tick's alpha;
                // labelPaint for the center tick is never faded.
                if (fadeEdges) {
                    textPaint.setAlpha(value);
                }
                // Labels are centered horizontally on their tick.
                if (center) {
                    textWidth = labelPaint.measureText(strValue);
                    canvas.drawText(strValue, startX - textWidth / 2, y2 + labelOffset + textHeight, labelPaint);
                } else {
                    textWidth = textPaint.measureText(strValue);
                    canvas.drawText(strValue, startX - textWidth / 2, y2 + labelOffset + textHeight, textPaint);
                }
            }
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int touchX = (int) event.getX();

        // One tracker is obtained on the first touch and reused for every later event.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (action) {
            // A new touch stops any running fling and restarts the delta from the touch point.
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchX = touchX;
                scrollDelta = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last finger move is applied and snapped before the fling starts, so the
                // fling begins from a tick-aligned offset; the false return reports this event as
                // unhandled.
                scrollDelta = lastTouchX - touchX;
                snapToValue();
                fling();
                return false;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left gives a positive delta, lowering scrollOffset and raising
                // the value: 10 px left with spacing 5 and step 0.1 adds 0.2.
                scrollDelta = lastTouchX - touchX;
                moveByDelta();
                break;
        }
        // Reached for down and move only, so the next move measures from here.
        lastTouchX = touchX;
        return true;
    }

    private void fling() {
        // Velocity in pixels per second; a fling starts only above the system minimum fling speed,
        // from x = 0 with no bounds.
        velocityTracker.computeCurrentVelocity(1000);
        float xVelocity = velocityTracker.getXVelocity();
        if (Math.abs(xVelocity) > minFlingVelocity) {
            scroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
    }

    /**
     * Applies the pending delta, clamps to the range, rounds to the nearest tick and rebuilds the
     * offset from that value: offset -2497 with spacing 5 and step 0.1 rounds to 499 steps, value
     * 49.9, offset back to -2495.
     */
    private void snapToValue() {
        // 调整到刻线
        scrollOffset -= scrollDelta;
        if (scrollOffset <= minOffset) {
            scrollOffset = minOffset;
        } else if (scrollOffset >= 0) {
            scrollOffset = 0;
        }

        // Resetting to 0 matches the fling's start x of 0, so computeScroll measures its first
        // delta from the fling origin.
        lastTouchX = 0;
        scrollDelta = 0;
        value = minValue + Math.round(Math.abs(scrollOffset) * 1f / tickSpacing) * valueStep / 10;
        scrollOffset = (minValue - value) * 10 / valueStep * tickSpacing;

        notifyListener();
        postInvalidate();
    }

    /**
     * Same clamping as snapToValue, but the offset stays unrounded so the ruler follows the
     * finger, and hitting either end also stops the scroller. The reported value is still rounded
     * to the nearest tick.
     */
    private void moveByDelta() {
        // 调整刻度尺位置，到达最小最大值之后停止滚动
        scrollOffset -= scrollDelta;
        if (scrollOffset <= minOffset) {
            scrollOffset = minOffset;
            scrollDelta = 0;
            scroller.forceFinished(true);
        } else if (scrollOffset >= 0) {
            scrollOffset = 0;
            scrollDelta = 0;
            scroller.forceFinished(true);
        }
        value = minValue + Math.round(Math.abs(scrollOffset) * 1f / tickSpacing) * valueStep / 10;
        notifyListener();
        postInvalidate();
    }

    /**
     * Reports the field value with the id from setListener; nothing happens while no listener is
     * set.
     */
    private void notifyListener() {
        if (listener != null) {
            listener.onValueChanged(value, listenerId);
        }
    }

    /**
     * Called during drawing; each moveByDelta posts another invalidate, which keeps the fling
     * stepping until the scroller ends or is stopped.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            // Finish move with snapToValue() once the fling reaches its end
            if (scroller.getCurrX() == scroller.getFinalX()) {
                // At the fling's end the last step is applied and the ruler snaps to a tick.
                scrollDelta = lastTouchX - scroller.getCurrX();
                snapToValue();
            } else {
                // Scroller x grows during a rightward fling, giving a negative delta that lowers
                // the value, as a drag to the right does.
                int touchX = scroller.getCurrX();
                scrollDelta = lastTouchX - touchX;
                moveByDelta();
                lastTouchX = touchX;
            }
        }
    }

    /**
     * Receives the ruler's value and the id given to setListener.
     */
    public interface OnValueChangeListener {
        void onValueChanged(float value, int id);
    }
}
