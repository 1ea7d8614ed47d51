/*
 * Keeps one offset, from minus the menu width up to 0, and applies it as the surface's X
 * translation, and in PullOut mode also as the menu's. onInterceptTouchEvent takes a gesture once
 * it is clearly horizontal, onTouchEvent moves the offset with the finger, and a release snaps to
 * open() or close(). open() and close() set the offset and then report to the SwipeListeners, only
 * when the opened state actually changes. onLayout puts the menu at the right edge and keeps an
 * open row open through relayouts.
 */
package com.lormevio.sports.fitness.widget.swipelayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row that slides its top child (the surface) to the left to uncover its first child (the menu),
 * which sits at the right edge. Released past half the menu width the row opens, otherwise it
 * closes.
 */
public class SwipeLayout extends FrameLayout {

    /** LayDown: the menu stays in place under the surface. PullOut: the menu slides in with it. */
    public enum ShowMode {
        LayDown, PullOut
    }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final int touchSlop;
    /**
     * Never cleared, so a listener added twice is called twice.
     */
    private final List<SwipeListener> listeners = new ArrayList<>();
    private ShowMode showMode = ShowMode.PullOut;
    /**
     * Always between minus the menu width and 0; negative values move the surface left.
     */
    private float offset;
    private boolean opened;
    private boolean dragging;
    private float downX;
    private float downY;
    /**
     * Offset at touch-down, so a drag on an open row continues from its open position instead of
     * from 0.
     */
    private float downOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        this.showMode = mode;
        // Reapplied at once so the menu moves into its new mode's position without waiting for a
        // layout.
        applyOffset();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public boolean isOpened() {
        return opened;
    }

    public void open() {
        // The offset is set before setOpened so listeners already see the final position.
        setOffset(-getMenuWidth());
        setOpened(true);
    }

    public void close() {
        setOffset(0);
        setOpened(false);
    }

    private View getMenu() {
        // A menu exists only with two or more children; a lone child is the surface, the menu
        // width is 0 and the row cannot slide.
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View getSurface() {
        // The last child is drawn on top, so it covers the menu.
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int getMenuWidth() {
        View menu = getMenu();
        // Measured width, so it is 0 before the first measure pass.
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    private void setOpened(boolean opened) {
        // A repeated open or close reports nothing.
        if (this.opened == opened) {
            return;
        }
        this.opened = opened;
        // Iterates a copy, so a listener may add listeners while being called.
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            if (opened) {
                listener.onOpen(this);
            } else {
                listener.onClose(this);
            }
        }
    }

    private void setOffset(float offset) {
        // Clamps to the range: with a 200 px menu, -250 becomes -200 and 30 becomes 0.
        this.offset = Math.max(-getMenuWidth(), Math.min(0, offset));
        applyOffset();
    }

    private void applyOffset() {
        View surface = getSurface();
        View menu = getMenu();
        if (surface != null) {
            surface.setTranslationX(offset);
        }
        if (menu != null) {
            // PullOut pushes the menu right by the part not yet uncovered: menu 200, offset -80
            // gives +120, so 80 px of the menu show beside the surface.
            menu.setTranslationX(showMode == ShowMode.PullOut ? getMenuWidth() + offset : 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = getMenu();
        if (menu != null) {
            int width = menu.getMeasuredWidth();
            // Puts the menu against the right padding using its measured width and keeps the top
            // and bottom FrameLayout gave it.
            menu.layout(right - left - getPaddingRight() - width, menu.getTop(), right - left - getPaddingRight(), menu.getBottom());
        }
        if (opened) {
            // Re-synced because the menu width can differ after a new measure; a closed row keeps
            // its offset.
            offset = -getMenuWidth();
        }
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // The move has to pass the slop and be more horizontal than vertical, so vertical
                // list scrolls still go to the parent.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    // Keeps the parent from taking the gesture back once the row has started
                    // sliding.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        // Otherwise the gesture is left to the children, so taps on them still work.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downOffset = offset;
                // Returning true keeps the rest of the gesture coming here even when no child took
                // it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Clamped in setOffset: an open row with a 200 px menu sits at -200, and
                    // dragging it 50 px right gives -150.
                    setOffset(downOffset + event.getX() - downX);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Past half the menu width the row opens: with a 200 px menu, -150 opens and
                    // -60 closes.
                    if (offset < -getMenuWidth() / 2f) {
                        open();
                    } else {
                        close();
                    }
                    return true;
                }
                // A release without a drag goes to the FrameLayout handling, so clicks on the row
                // still happen.
                return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
