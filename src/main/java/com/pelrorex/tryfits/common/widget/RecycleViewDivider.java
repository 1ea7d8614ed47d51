/*
 * Reserves space after each item of a linear list in getItemOffsets and paints a filled rectangle
 * into that space in onDraw: below each child for VERTICAL, to its right otherwise. The paint
 * either comes from the caller or is built by init() from the stored colour. leftPadding and
 * rightPadding shorten each line at its start and end; in a horizontal list they trim its top and
 * bottom instead.
 */
package com.pelrorex.tryfits.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines between the items of a linear list: under each row of a vertical list, or right of each
 * column of a horizontal one, with optional start and end insets.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private Paint paint;
    private int color;
    /**
     * Any value other than VERTICAL is laid out and drawn as a horizontal list.
     */
    private int orientation = LinearLayoutManager.VERTICAL;
    private final int dividerSize;
    private int leftPadding;
    private int rightPadding;

    /**
     * @param orientation the list's orientation, LinearLayoutManager.VERTICAL or HORIZONTAL
     */
    public RecycleViewDivider(Paint paint, int orientation, int dividerSize) {
        this(paint, orientation, dividerSize, 0, 0);
    }

    public RecycleViewDivider(Paint paint, int orientation, int dividerSize, int leftPadding, int rightPadding) {
        this.paint = paint;
        // Only the colour is kept from the paint, so a later init() builds a fresh paint of that
        // colour and drops the caller's other paint settings.
        this.color = paint.getColor();
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
    }

    /**
     * A divider of a vertical list.
     */
    public RecycleViewDivider(int color, int dividerSize) {
        // This constructor leaves the orientation at VERTICAL and both insets at zero.
        this.color = color;
        this.dividerSize = dividerSize;
        init();
    }

    /**
     * Builds the paint from the divider's colour.
     */
    public void init() {
        Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        newPaint.setColor(color);
        newPaint.setStyle(Paint.Style.FILL);
        paint = newPaint;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public RecycleViewDivider setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item gets the space, the last one included, so the list also ends with a
            // divider gap.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        if (orientation == LinearLayoutManager.VERTICAL) {
            int left = parent.getPaddingLeft() + leftPadding;
            // Each line spans the list's content width minus the two insets; child margins only
            // shift the line along the list.
            int right = parent.getWidth() - parent.getPaddingRight() - rightPadding;
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line is drawn just below the child's bottom margin, inside the space
                // getItemOffsets reserved. Only children currently attached are drawn.
                int top = child.getBottom() + params.bottomMargin;
                canvas.drawRect(left, top, right, top + dividerSize, paint);
            }
        } else {
            // In a horizontal list the two insets trim the top and bottom of each line.
            int top = parent.getPaddingTop() + leftPadding;
            int bottom = parent.getHeight() - parent.getPaddingBottom() - rightPadding;
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int left = child.getRight() + params.rightMargin;
                canvas.drawRect(left, top, left + dividerSize, bottom, paint);
            }
        }
    }
}
