/*
 * Lays out text labels left to right and wraps to a new line when the next one does not fit, up to
 * maxLines lines. The lables list mirrors the first children, so label i is child i. setLables and
 * addLableView keep that order, and other children always come after the labels. onMeasure and
 * onLayout walk the children with the same wrapping rule. Children past the line limit get no
 * space in the measured height and are laid out with zero size. Any tap on the layout or on a
 * label goes through performClick to the label click listener.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows labels left to right, starting a new line when the next label does not fit. A tap on the
 * layout reports the current labels to the label click listener.
 */
public class LineBreakLayout extends ViewGroup {

    public interface OnLableClickListener {
        void onLableClick(List<String> lables);
    }

    /**
     * Must stay the same length and order as the first child views. setLables removes children by
     * these indices.
     */
    protected final ArrayList<String> lables = new ArrayList<>();
    /**
     * 8dp, used both between labels on a line and between lines.
     */
    protected final int spacing;
    private int maxLines = Integer.MAX_VALUE;
    private OnLableClickListener lableClickListener;

    public LineBreakLayout(Context context) {
        this(context, null);
    }

    public LineBreakLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Calls requestLayout because the line limit changes both measuring and layout.
     */
    protected void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    public void setLableClickListener(OnLableClickListener listener) {
        this.lableClickListener = listener;
        // This takes over the layout's own click listener, so any earlier one set on it is
        // replaced.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lableClickListener != null) {
                    lableClickListener.onLableClick(getLables());
                }
            }
        });
    }

    /**
     * @param add true to add the labels after the present ones, false to replace them
     */
    public void setLables(List<String> newLables, boolean add) {
        if (!add) {
            // Removes from the back the children at the label indices only, so children after the
            // labels stay.
            for (int i = lables.size() - 1; i >= 0; i--) {
                removeViewAt(i);
            }
            lables.clear();
        }
        // A null list adds nothing. With add false that leaves the layout with no labels.
        if (newLables != null) {
            for (String lable : newLables) {
                addLableView(lable);
            }
        }
    }

    public ArrayList<String> getLables() {
        // A copy, so callers and the click listener cannot change the internal list.
        return new ArrayList<>(lables);
    }

    /**
     * Adds one label after the present labels (and before any other child).
     */
    protected void addLableView(String lable) {
        TextView view = new TextView(getContext());
        view.setText(lable);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setTextColor(Color.parseColor("#666666"));
        view.setPadding(dp(10), dp(4), dp(10), dp(4));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(12));
        background.setStroke(1, Color.parseColor("#CCCCCC"));
        view.setBackground(background);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLableViewClick(v);
            }
        });
        // Inserting at lables.size() puts the view straight after the last label, which keeps
        // label i at child i.
        addView(view, lables.size(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        lables.add(lable);
    }

    /**
     * A tap on a label counts as a tap on the layout.
     */
    protected void onLableViewClick(View view) {
        // Fires the layout's own click listener, so a label tap reports all labels, not just the
        // one tapped.
        performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // maxWidth is the inner width. Wrapping compares x, which already includes the spacing
        // after earlier labels, against it.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 check keeps a label wider than the line on its own line rather than
            // looping. Example: maxWidth 300, spacing 16, labels 120, 120 and 60. After two labels
            // x is 272, and 272 + 60 = 332 > 300, so the third label wraps.
            if (x > 0 && x + w > maxWidth) {
                // At the limit, measuring stops, and no later child adds to the height.
                if (lines == maxLines) {
                    break;
                }
                lines++;
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            // Spacing is added after every label. The trailing spacing only affects the next wrap
            // test and never the height.
            x += w + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Adds the last line's height and the vertical padding.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // The width is always the full spec size, and the height goes through resolveSize so an
        // exact or at-most height still applies.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same inner width as onMeasure, so a line breaks here at the same label as it
        // did there.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        int lines = 1;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Once full, no more wrapping is tried, and every later child goes to the hidden
            // branch below.
            if (!full && x > 0 && x + w > maxWidth) {
                if (lines == maxLines) {
                    full = true;
                } else {
                    lines++;
                    y += lineHeight + spacing;
                    x = 0;
                    lineHeight = 0;
                }
            }
            if (full) {
                // Labels past the last allowed line are not shown.
                child.layout(0, 0, 0, 0);
                continue;
            }
            // Labels are placed from the top of their line and are not centred against taller
            // labels on the same line.
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
