/*
 * A ScrollView that passes every scroll position to its listener and reports only the moments it
 * reaches or leaves the top, which is what VerticalDraggableView needs for setScrollToTop. While
 * the listener reports that scrolling is intercepted, the view declines all touches, so they go to
 * its parent instead.
 */
package com.lormevio.sports.fitness.widget.drag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view that reports its scroll position and whether it is scrolled to the top.
 */
public class DraggableScrollView extends ScrollView {

    public interface OnScrollListener {
        /** True to stop this view from handling touches itself. */
        boolean isScrollIntercepted();

        void onScrollToTopChanged(boolean scrollToTop);

        void onScrollChanged(int scrollY);
    }

    private OnScrollListener onScrollListener;
    /**
     * Starts true because a new scroll view sits at offset 0; a change is reported only when this
     * flips, and the field is updated only while a listener is set.
     */
    private boolean scrollToTop = true;

    public DraggableScrollView(Context context) {
        super(context);
    }

    public DraggableScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener == null) {
            return;
        }
        onScrollListener.onScrollChanged(t);
        // Offsets of zero or below both count as being at the top.
        boolean atTop = t <= 0;
        if (atTop != scrollToTop) {
            scrollToTop = atTop;
            onScrollListener.onScrollToTopChanged(atTop);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (onScrollListener != null && onScrollListener.isScrollIntercepted()) {
            // Returning false keeps this view from taking the gesture away from its children.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null && onScrollListener.isScrollIntercepted()) {
            // An unhandled touch goes back up to the parent, which can then drag instead of this
            // view scrolling.
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
