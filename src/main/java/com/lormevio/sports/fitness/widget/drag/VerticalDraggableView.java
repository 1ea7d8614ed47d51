/*
 * Follows a downward finger and moves the whole view with setTranslationY, but only while
 * setScrollToTop says the content is at its top and the listener does not block dragging. A drag
 * starts in onInterceptTouchEvent when children receive the touch, or in onTouchEvent when none of
 * them takes it; both use the same slop test from the same downY. On release the view either
 * reports onDismiss and keeps its translation, or moves back to 0 and reports onDragEnd.
 */
package com.lormevio.sports.fitness.widget.drag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Sheet that can be dragged down while its content is scrolled to the top. Released past a quarter
 * of its height it is dismissed; otherwise it moves back.
 */
public class VerticalDraggableView extends FrameLayout {

    /**
     * Minimum finger travel in pixels before a move counts as a drag, taken from the platform's
     * view configuration.
     */
    private final int touchSlop;
    private DraggableListener draggableListener;
    private boolean scrollToTop = true;
    private boolean dragging;
    /**
     * A raw screen coordinate; a view-local Y would shift while this view itself is being
     * translated.
     */
    private float downY;

    public VerticalDraggableView(Context context) {
        this(context, null);
    }

    public VerticalDraggableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDraggableListener(DraggableListener listener) {
        this.draggableListener = listener;
    }

    /**
     * Whether the content inside is scrolled to its top; only then does a downward drag move the
     * sheet.
     */
    public void setScrollToTop(boolean scrollToTop) {
        this.scrollToTop = scrollToTop;
    }

    private boolean canDrag() {
        // No listener means dragging is never blocked.
        return scrollToTop && (draggableListener == null || !draggableListener.isDragBlocked());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward movement counts; upward moves never start a drag, so the content
                // can still scroll up.
                if (canDrag() && ev.getRawY() - downY > touchSlop) {
                    startDrag();
                    // Taking the gesture here sends the rest of it to onTouchEvent and a cancel to
                    // the child that had it.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void startDrag() {
        dragging = true;
        if (draggableListener != null) {
            draggableListener.onDragStart();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                // Returns true only when a drag is possible, so only then does this view receive
                // the following moves.
                return canDrag();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (!canDrag() || event.getRawY() - downY <= touchSlop) {
                        return false;
                    }
                    startDrag();
                }
                // Measured from the touch-down point, not from where the slop was passed: with a
                // slop of 24 px, a finger going from 500 to 530 moves the view 30 px at once.
                // Moving back above the start stays at 0.
                int distance = (int) Math.max(0, event.getRawY() - downY);
                setTranslationY(distance);
                if (draggableListener != null) {
                    draggableListener.onDrag(distance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancelled drag is judged like a release, so it can dismiss too.
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // A quarter of the height: for an 800 px view a release at 250 px dismisses, one
                // at 150 px moves back.
                if (getTranslationY() > getHeight() / 4f) {
                    if (draggableListener != null) {
                        draggableListener.onDismiss();
                    }
                } else {
                    setTranslationY(0);
                    if (draggableListener != null) {
                        // Reports the return to 0 before onDragEnd so a listener tracking the
                        // distance also ends at 0.
                        draggableListener.onDrag(0);
                        draggableListener.onDragEnd();
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
