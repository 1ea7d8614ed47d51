/*
 * Lays out the first visible child at full width and places each other visible child after it, off
 * the right edge, at the content's height. The summed width of those other children is menuWidth.
 * A horizontal drag past the touch slop is taken from the children, stops the parent from
 * intercepting, and moves scrollX between 0 and menuWidth with the finger. On release the row
 * settles fully open or closed through a Scroller driven by computeScroll, and the choice is
 * reported to the listener.
 */
package com.pelrorex.tryfits.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row whose first child is the content and whose other children are menu buttons hidden
 * to its right; swiping left reveals them, swiping right or close() hides them again.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Told when the menu has been fully opened or closed by a swipe.
     */
    public interface SwipeStatusListener {
        void onOpen();

        void onClose();
    }

    private static final int ANIMATION_MILLIS = 250;

    private final Scroller scroller;
    private final int touchSlop;
    private SwipeStatusListener listener;
    private int menuWidth;
    /**
     * downX marks where the gesture began, for the slop check; lastX is the previous event's x,
     * for incremental scrolling.
     */
    private float downX;
    private float lastX;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeStatusListener(SwipeStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the menu with an animation.
     */
    public void close() {
        // The listener is not called here.
        smoothScrollTo(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // If the first child is GONE, height stays 0 and the menu children are measured at zero
        // height.
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                height = child.getMeasuredHeight();
            } else {
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                menuWidth += child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the horizontal distance from the down point counts. Once it passes the
                // slop, this layout takes the gesture and the parent may no longer intercept it.
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                // Returning true keeps the rest of the gesture coming here when no child consumed
                // the down.
                return true;
            case MotionEvent.ACTION_MOVE: {
                // A finger moving left gives a positive dx and pulls the menu in. Example:
                // menuWidth 300, scrollX 100, x going from 200 to 150 gives dx 50 and target 150,
                // clamped to 0..300.
                float dx = lastX - event.getX();
                lastX = event.getX();
                int target = (int) Math.max(0, Math.min(menuWidth, getScrollX() + dx));
                scrollTo(target, 0);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // More than half the menu showing opens it; with menuWidth 301 the threshold is
                // 150 by integer division. The listener is told as the settle animation starts,
                // not when it ends, and on every release even if the state did not change.
                boolean open = getScrollX() > menuWidth / 2;
                smoothScrollTo(open ? menuWidth : 0);
                if (listener != null) {
                    if (open) {
                        listener.onOpen();
                    } else {
                        listener.onClose();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void smoothScrollTo(int x) {
        // Animates from the current scroll to x over 250 ms; invalidate() triggers a draw, which
        // calls computeScroll.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, ANIMATION_MILLIS);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame scrolls to the Scroller's position and asks for another draw until the
        // animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
