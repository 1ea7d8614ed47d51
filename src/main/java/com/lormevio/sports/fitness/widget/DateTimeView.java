/*
 * Draws the current week as seven cells, Monday to Sunday. Each cell has the day's name and a dot
 * below it, filled or outlined. setDatas turns the given millisecond times into the trained flags
 * for this week and redraws, and onDraw only reads those flags.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Calendar;
import java.util.List;

/**
 * The current week, Monday to Sunday: each day's name above a dot that is filled when one of the
 * given times (milliseconds) falls on that day.
 */
public class DateTimeView extends View {

    /**
     * Index 0 is Monday, the same order as trained.
     */
    private static final String[] DAY_NAMES = {"一", "二", "三", "四", "五", "六", "日"};

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One flag per day, Monday first. They are all false until setDatas runs.
     */
    private final boolean[] trained = new boolean[7];
    /**
     * 4dp, set once in the constructor.
     */
    private final float dotRadius;

    public DateTimeView(Context context) {
        this(context, null);
    }

    public DateTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        dotPaint.setColor(Color.parseColor("#FFC800"));
        // The width of the outline drawn for days with no training, in pixels.
        dotPaint.setStrokeWidth(2);
        dotRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public void setDatas(List<Long> dateTimes) {
        // Cleared on every call, so each list replaces the last rather than adding to it.
        for (int i = 0; i < trained.length; i++) {
            trained[i] = false;
        }
        Calendar monday = Calendar.getInstance();
        // Monday must be the first day of the week, so that setting MONDAY moves back to this
        // week's Monday even on a Sunday.
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        monday.set(Calendar.HOUR_OF_DAY, 0);
        monday.set(Calendar.MINUTE, 0);
        monday.set(Calendar.SECOND, 0);
        monday.set(Calendar.MILLISECOND, 0);
        long weekStart = monday.getTimeInMillis();
        // The week is the half-open range [weekStart, weekEnd), exactly 7 × 86,400,000 ms long.
        long weekEnd = weekStart + 7L * 24 * 60 * 60 * 1000;
        if (dateTimes != null) {
            Calendar day = Calendar.getInstance();
            for (Long time : dateTimes) {
                // Null entries and times outside this week are skipped, so a null or empty list
                // leaves all seven dots outlined.
                if (time == null || time < weekStart || time >= weekEnd) {
                    continue;
                }
                // Example: Monday (2) gives (2+5)%7 = 0, Saturday (7) gives 5, and Sunday (1)
                // gives 6.
                day.setTimeInMillis(time);
                // Calendar counts Sunday as 1; index 0 is Monday.
                trained[(day.get(Calendar.DAY_OF_WEEK) + 5) % 7] = true;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each day gets one seventh of the width, and x is the centre of its cell.
        float cellWidth = getWidth() / 7f;
        // The text baseline sits one radius above the middle and the dot centre two radii below
        // it.
        float textY = getHeight() / 2f - dotRadius;
        float dotY = getHeight() / 2f + dotRadius * 2;
        for (int i = 0; i < 7; i++) {
            float x = cellWidth * (i + 0.5f);
            canvas.drawText(DAY_NAMES[i], x, textY, textPaint);
            // A trained day gets a filled dot and any other day a stroked ring.
            dotPaint.setStyle(trained[i] ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x, dotY, dotRadius, dotPaint);
        }
    }
}
