/*
 * Draws a training timeline: a gradient bar with ticks at segment boundaries, a finish icon at the
 * end, and a pointer that slides from the first tick to the current day. The pointer is labelled
 * with the day, or shows the finish icon when the run is complete. setCurrentDay computes
 * positions from the measured width and marks the view ready; onSizeChanged recomputes them after
 * that. onDraw paints nothing before then and animates the slide itself, advancing the pointer and
 * scheduling frames until it passes its target.
 */
package com.lormevio.sports.fitness.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.sports.fitness.R;

public class TrainProgressView extends View {

    private Bitmap finishIcon = null;
    private Bitmap pointerIcon = null;

    /**
     * Pointer's left edge in the current frame, moving from startX towards endX.
     */
    private int currentX;
    private int endX;
    private int startX;

    private int currentDay;  // 当前锻炼天数
    private int segmentCount;    // 分成多少段

    private int leftOffset;
    private int rightOffset;

    private int stepWidth;
    private int barHeight;

    private int verticalOffset;
    private int lineWidth;
    private int lineLength;
    private int finishIconWidth;
    private int finishIconHeight;
    private int pointerWidth;
    private int pointerHeight;
    private int viewWidth;
    private int textColor;

    private String dayLabel = ""; // 文字标签
    private int textSize;

    /**
     * Set only by updatePositions, so nothing is drawn until setCurrentDay has run.
     */
    private boolean ready; // 就绪，表示可以绘制了

    public TrainProgressView(Context context) {
        super(context);
        ready = false;
        init(context, null);
    }

    public TrainProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ready = false;
        init(context, attrs);
    }

    public TrainProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ready = false;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TrainProgressView, 0, 0);
        verticalOffset = attributes.getDimensionPixelOffset(R.styleable.TrainProgressView_vertical_middle, 0);

        leftOffset = attributes.getDimensionPixelOffset(R.styleable.TrainProgressView_left_offset, 0);
        rightOffset = attributes.getDimensionPixelOffset(R.styleable.TrainProgressView_right_offset, 0);

        lineLength = attributes.getDimensionPixelOffset(R.styleable.TrainProgressView_line_length, 0);
        lineWidth = attributes.getDimensionPixelOffset(R.styleable.TrainProgressView_line_width, 0);

        segmentCount = attributes.getInteger(R.styleable.TrainProgressView_segment_count, 0);
        textColor = attributes.getColor(R.styleable.TrainProgressView_text_color, 0xffffffff);
        textSize = attributes.getDimensionPixelSize(R.styleable.TrainProgressView_text_size, 0);

        // The icon sizes read here are used to centre the icons while drawing.
        finishIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.scale_finish_icon, null);
        finishIconHeight = finishIcon.getHeight();
        finishIconWidth = finishIcon.getWidth();

        pointerIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.scale_pointer_icon, null);
        pointerHeight = pointerIcon.getHeight();
        pointerWidth = pointerIcon.getWidth();

    }

    public void setCurrentDay(int currentDay, int consecutivesDays) {

        this.currentDay = currentDay;
        // Each segment covers two days, rounding up: 7 days or 8 days both give 4 segments.
        this.segmentCount = (consecutivesDays + 1) / 2;
        // Recomputing also resets the pointer to the start, so each call replays the slide.
        updatePositions();
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Height fits the bar plus the lower half of the pointer, which is centred on the bar's
        // bottom edge.
        setMeasuredDimension(measureWidth, verticalOffset + pointerHeight / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skipped before setCurrentDay, as no day is known yet.
        if (ready) updatePositions();
    }

    private void updatePositions() {

        // This relies on the view already being measured; before that the width is 0, so it is
        // called again when the size changes. segmentCount of 0 gives a step of 0.
        viewWidth = getMeasuredWidth();
        this.barHeight = verticalOffset;
        // Ticks are spaced evenly between the offsets: width 400, offsets 20 and 20 and 4 segments
        // give a step of 90.
        this.stepWidth = segmentCount > 0 ? (viewWidth - leftOffset - rightOffset) / segmentCount : 0;
        this.startX = leftOffset - pointerWidth / 2;
        // Half a step per day centres the pointer on the day: day 3 gives 3*90/2 + 20 = 155, minus
        // half the pointer width for its left edge.
        this.endX = currentDay * stepWidth / 2 + leftOffset - pointerWidth / 2;
        currentX = startX;

        dayLabel = "Day" + currentDay;

        // 可以绘制
        ready = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!ready) return;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        LinearGradient linearGradient = new LinearGradient(0, 0, viewWidth, barHeight,
                Color.parseColor("#DCE9FF"), Color.parseColor("#AAC6FF"), Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        canvas.drawRect(new RectF(0, 0, viewWidth, barHeight), paint);

        paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineWidth / 2);

        // Runs segmentCount + 1 times: a tick at each boundary, then the finish mark at the last.
        for (int i = 0; i <= segmentCount; i++) {

            float x = leftOffset + stepWidth * i;
            float y = (barHeight - lineLength) / 2;


            if (i == segmentCount) {

                // Once the run is complete and the pointer has arrived, the fixed finish icon is
                // skipped, because the pointer position shows it instead.
                if (!(segmentCount * 2 <= currentDay && currentX >= endX)) {

                    canvas.drawBitmap(finishIcon, x - finishIconWidth / 2, (barHeight - finishIconHeight) / 2, paint);
                } else {
                    break;
                }
            } else {

                canvas.drawLine(x,
                        y - lineWidth / 2,
                        x,
                        y + lineLength, paint);
            }
        }

        if (currentX <= endX) {

            canvas.drawBitmap(pointerIcon, currentX, barHeight - pointerHeight / 2, paint);

            // Exactly on the last day the finish icon replaces the label, centred on the pointer.
            if (currentDay != segmentCount * 2) {
                Paint p = new Paint();
                p.setStrokeWidth(3);
                p.setTextSize(textSize);
                p.setColor(textColor);
                p.setTextAlign(Paint.Align.LEFT);
                Rect targetRect = new Rect();
                p.getTextBounds(dayLabel, 0, dayLabel.length(), targetRect);
                Paint.FontMetricsInt fm = p.getFontMetricsInt();
                // The baseline sits a quarter of the font height below the bar's bottom edge, over
                // the pointer's lower half.
                int baseline = verticalOffset + (fm.bottom - fm.top) / 4;
                // Splitting the width difference between pointer and text bounds centres the label
                // on the pointer.
                canvas.drawText(dayLabel, currentX + (pointerWidth - (targetRect.right - targetRect.left)) / 2, baseline, p);
            } else {

                canvas.drawBitmap(finishIcon, currentX + (pointerWidth - finishIconWidth) / 2, verticalOffset - finishIconHeight / 2, paint);
            }

            // Each frame moves endX/75 + 1 pixels with 5ms between frames: endX 150 moves 3 per
            // frame, about 50 frames.
            int distance = endX / 75;

            currentX = currentX + distance + 1;
            postInvalidateDelayed(5);
        } else {

            // Past the target the pointer is pinned at endX and no further frames are scheduled.
            canvas.drawBitmap(pointerIcon, endX, barHeight - pointerHeight / 2, paint);
            if (currentDay != segmentCount * 2) {
                Paint p = new Paint();
                p.setStrokeWidth(3);
                p.setTextSize(textSize);
                p.setColor(textColor);
                p.setTextAlign(Paint.Align.LEFT);
                Rect targetRect = new Rect();
                p.getTextBounds(dayLabel, 0, dayLabel.length(), targetRect);
                Paint.FontMetricsInt fm = p.getFontMetricsInt();
                int baseline = verticalOffset + (fm.bottom - fm.top) / 4;
                canvas.drawText(dayLabel, endX + (pointerWidth - (targetRect.right - targetRect.left)) / 2, baseline, p);
            } else {

                canvas.drawBitmap(finishIcon, endX + (pointerWidth - finishIconWidth) / 2, verticalOffset - finishIconHeight / 2, paint);
            }
        }
    }
}
