/*
 * Custom view that measures to 2·offset+1 rows of a fixed 40dp height and draws the items around
 * selectedIndex, each centred in its row. Touch handling adds up vertical drag in dragDistance and
 * turns each full row height into one index step, clamped at the list ends. The listener is called
 * once per gesture, on lift or cancel, by comparing the final index with the one at touch down, so
 * the steps taken during a drag are not reported one by one.
 */
package com.lormevio.sports.fitness.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items. The selected item sits in the middle row with `offset` rows of
 * neighbours above and below it. Dragging moves the selection one item per row height; when the
 * finger lifts on a different item the change is reported.
 */
public class WheelView extends View {

    public interface OnWheelListener {
        /**
         * @param isAdd true when the selection moved to a later item
         */
        void onWheelChanged(boolean isAdd, int index, String item);
    }

    /**
     * Holds its own copy: setItems copies the references in, so later changes to the caller's list
     * are not seen.
     */
    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint.FontMetrics metrics = new Paint.FontMetrics();
    private final int itemHeight;
    /**
     * Rows on each side of the middle; the default of 1 gives three rows.
     */
    private int offset = 1;
    private int selectedIndex;
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.BLACK;
    private OnWheelListener listener;

    private float lastY;
    /**
     * Finger travel not yet turned into index steps, positive when the finger moves up; it stays
     * under one row height except at a list end, where it keeps growing.
     */
    private float dragDistance;
    private int touchStartIndex;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        // Keeps the selection in range when the list shrinks; an empty list leaves it at 0, and
        // onDraw then draws nothing.
        if (selectedIndex >= this.items.size()) {
            selectedIndex = Math.max(0, this.items.size() - 1);
        }
        invalidate();
    }

    public void setColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        invalidate();
    }

    public void setTextTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    /**
     * Number of rows shown above and below the selected one.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        // The height depends on offset, so the view must be measured again.
        requestLayout();
        invalidate();
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With offset 2 the wanted height is 5 × 40dp = 200dp; resolveSize replaces it with the
        // parent's size under an exact spec or caps it under an at-most spec.
        int height = itemHeight * (offset * 2 + 1);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        paint.getFontMetrics(metrics);
        // Moves the baseline so the text's ascent-to-descent box is centred on the row's centre
        // line; ascent is negative, so ascent -15 and descent 4 give a shift of 5.5.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2;
        for (int row = -offset; row <= offset; row++) {
            int index = selectedIndex + row;
            // Rows beyond either end of the list stay blank, so at index 0 the rows above are
            // empty.
            if (index < 0 || index >= items.size()) {
                continue;
            }
            paint.setColor(row == 0 ? selectedColor : normalColor);
            // Rows are placed from the view's vertical centre, so the selected item sits in the
            // middle even when the measured height differs from the wanted one.
            canvas.drawText(items.get(index), getWidth() / 2f, centerY + row * itemHeight + baselineShift, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared without masking, so secondary-pointer events match no case and go
        // to the base handler.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragDistance = 0;
                touchStartIndex = selectedIndex;
                // Stops a scrolling parent from taking the gesture while the wheel is dragged;
                // released again on lift or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // lastY minus the new y is positive when the finger moves up.
                dragDistance += lastY - event.getY();
                lastY = event.getY();
                // Dragging up brings later items to the middle, dragging down earlier ones.
                while (dragDistance >= itemHeight && selectedIndex < items.size() - 1) {
                    selectedIndex++;
                    // Each step uses up one row height, so a 100px upward drag with 40px rows
                    // moves two items and carries 20px into the next move.
                    dragDistance -= itemHeight;
                    invalidate();
                }
                // At either end the loops stop stepping but the distance keeps adding up, so the
                // finger must travel back over all of it before the wheel moves the other way.
                while (dragDistance <= -itemHeight && selectedIndex > 0) {
                    selectedIndex--;
                    dragDistance += itemHeight;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // Only the net change over the gesture is reported; dragging away and back to the
                // starting index reports nothing.
                if (selectedIndex != touchStartIndex && listener != null) {
                    // isAdd is true when the index grew, for example from 2 to 5.
                    listener.onWheelChanged(selectedIndex > touchStartIndex, selectedIndex, items.get(selectedIndex));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
