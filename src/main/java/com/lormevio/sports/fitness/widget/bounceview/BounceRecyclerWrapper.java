/*
 * Adapts a RecyclerView to the BounceTarget contract so a bounce helper can ask whether the list
 * sits at its first or last scroll position. An EdgeChecker answers those edge questions by
 * probing canScrollVertically or canScrollHorizontally; it is either chosen from the layout
 * manager's orientation or supplied by the caller. When an ItemTouchHelper callback is given, it
 * is wrapped so every overridden call reaches the caller's callback unchanged. Selection changes
 * also set the dragging flag, and while that flag is set both canBounce methods return false, so
 * item drags and swipes never start a bounce.
 */
package com.lormevio.sports.fitness.widget.bounceview;

import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.util.List;

public class BounceRecyclerWrapper implements BounceTarget {

    protected final RecyclerView recyclerView;
    /**
     * Fixed at construction. It is either derived from the layout manager's orientation or passed
     * in by the caller.
     */
    protected final EdgeChecker edgeChecker;
    /**
     * True from the moment ItemTouchHelper selects an item for a drag or swipe until it reports
     * ACTION_STATE_IDLE. Only the wrapper built in attachCallback changes it.
     */
    protected boolean dragging = false;

    /**
     * Reads the layout manager once, here, so it must already be set on the RecyclerView; a later
     * layout manager change is not seen. GridLayoutManager extends LinearLayoutManager, so it
     * passes the first instanceof test too.
     */
    public BounceRecyclerWrapper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
        final boolean linear = layout instanceof LinearLayoutManager;
        if (linear || layout instanceof StaggeredGridLayoutManager) {
            int orientation = linear
                    ? ((LinearLayoutManager) layout).getOrientation()
                    : ((StaggeredGridLayoutManager) layout).getOrientation();
            // Any other orientation value, that is VERTICAL, gets the vertical checker.
            if (orientation == RecyclerView.HORIZONTAL) {
                edgeChecker = new HorizontalEdgeChecker();
            } else {
                edgeChecker = new VerticalEdgeChecker();
            }
        } else {
            // A null layout manager fails both instanceof tests and also ends up here.
            throw new IllegalArgumentException(
                    "Recycler views with custom layout managers are not supported by this adapter out of the box." +
                            "Try implementing and providing an explicit 'impl' parameter to the " +
                            "other c'tors, or otherwise create a custom adapter subclass of your own.");
        }
    }

    /**
     * Skips inspecting the layout manager entirely, so any layout manager works as long as the
     * given checker fits it.
     */
    public BounceRecyclerWrapper(RecyclerView recyclerView, EdgeChecker edgeChecker) {
        this.recyclerView = recyclerView;
        this.edgeChecker = edgeChecker;
    }

    public BounceRecyclerWrapper(final RecyclerView recyclerView,
                                 ItemTouchHelper.Callback touchCallback) {
        // Running the one-argument constructor first means its layout manager rules and exception
        // apply before the touch helper is attached.
        this(recyclerView);
        attachCallback(touchCallback);
    }

    public BounceRecyclerWrapper(final RecyclerView recyclerView,
                                 EdgeChecker edgeChecker,
                                 ItemTouchHelper.Callback touchCallback) {
        this(recyclerView, edgeChecker);
        attachCallback(touchCallback);
    }

    /**
     * Each call creates and attaches another ItemTouchHelper; the constructors shown call it once
     * each.
     */
    protected void attachCallback(ItemTouchHelper.Callback callback) {
        ItemTouchHelper helper = new ItemTouchHelper(new TouchCallbackWrapper(callback) {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder,
                          int actionState) {
                // Any non-idle state, drag or swipe, counts as dragging. Returning to idle clears
                // the flag and lets bounces happen again.
                dragging = actionState != ItemTouchHelper.ACTION_STATE_IDLE;
                super.onSelectedChanged(viewHolder, actionState);
            }
        });
        helper.attachToRecyclerView(recyclerView);
    }

    @Override
    public View getView() {
        return recyclerView;
    }

    @Override
    public boolean canBounceStart() {
        // Example: a list at its top with no item selected gives !false && true = true. During a
        // drag the result is false whatever the scroll position.
        return !dragging && edgeChecker.isAtStart();
    }

    @Override
    public boolean canBounceEnd() {
        return !dragging && edgeChecker.isAtEnd();
    }

    /**
     * Answers whether the list can scroll no further toward its start or its end.
     */
    protected interface EdgeChecker {
        public boolean isAtStart();

        public boolean isAtEnd();
    }

    protected class VerticalEdgeChecker implements EdgeChecker {
        @Override
        public boolean isAtStart() {
            // canScrollVertically(-1) is false when the content cannot move further toward the
            // top, so its negation means the list is at the top edge. A list whose content fits
            // the viewport is at both edges at once.
            return !recyclerView.canScrollVertically(-1);
        }

        @Override
        public boolean isAtEnd() {
            // A positive direction probes toward the bottom.
            return !recyclerView.canScrollVertically(1);
        }
    }

    protected class HorizontalEdgeChecker implements EdgeChecker {
        @Override
        public boolean isAtStart() {
            // Same test on the horizontal axis; the negative direction probes toward the start of
            // the horizontal scroll range.
            return !recyclerView.canScrollHorizontally(-1);
        }

        @Override
        public boolean isAtEnd() {
            return !recyclerView.canScrollHorizontally(1);
        }
    }

    /**
     * Forwards each overridden ItemTouchHelper.Callback method to the delegate, so drag and swipe
     * behaviour stays the caller's. attachCallback subclasses it to intercept onSelectedChanged.
     * Any Callback method not overridden here keeps Callback's own behaviour, not the delegate's.
     */
    private static class TouchCallbackWrapper extends ItemTouchHelper.Callback {
        final ItemTouchHelper.Callback delegate;

        private TouchCallbackWrapper(ItemTouchHelper.Callback delegate) {
            this.delegate = delegate;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return delegate.getMovementFlags(recyclerView, viewHolder);
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView,
                         RecyclerView.ViewHolder viewHolder,
                         RecyclerView.ViewHolder target) {
            return delegate.canDropOver(recyclerView, viewHolder, target);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                         RecyclerView.ViewHolder target) {
            return delegate.onMove(recyclerView, viewHolder, target);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            delegate.onSwiped(viewHolder, direction);
        }


        @Override
        public int convertToAbsoluteDirection(int standaloneFlag, int adapterFlag) {
            // Forwarding keeps the delegate's mapping of relative start and end flags to absolute
            // left and right.
            return delegate.convertToAbsoluteDirection(standaloneFlag, adapterFlag);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return delegate.isLongPressDragEnabled();
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return delegate.isItemViewSwipeEnabled();
        }

        @Override
        public int getBoundingBoxMargin() {
            return delegate.getBoundingBoxMargin();
        }

        @Override
        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            return delegate.getSwipeThreshold(viewHolder);
        }

        @Override
        public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
            return delegate.getMoveThreshold(viewHolder);
        }

        @Override
        public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected,
                                       List<RecyclerView.ViewHolder> dropTargets,
                                       int curX,
                                       int curY) {
            return delegate.chooseDropTarget(selected, dropTargets, curX, curY);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder,
                      int actionState) {
            // The anonymous subclass in attachCallback reaches this through super after updating
            // the dragging flag.
            delegate.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void onMoved(RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            int oldPos,
                            RecyclerView.ViewHolder target,
                            int newPos,
                            int x,
                            int y) {
            delegate.onMoved(recyclerView, viewHolder, oldPos, target, newPos, x, y);
        }

        @Override
        public void clearView(RecyclerView recyclerView,
                       RecyclerView.ViewHolder viewHolder) {
            delegate.clearView(recyclerView, viewHolder);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
            delegate.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            delegate.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public long getAnimationDuration(RecyclerView recyclerView, int animationType,
                                float animateDx, float animateDy) {
            return delegate.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
        }

        @Override
        public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int direction,
                               int numViewsVisible, int currentTime, long availableTime) {
            return delegate.interpolateOutOfBoundsScroll(recyclerView, direction, numViewsVisible,
                    currentTime, availableTime);
        }
    }
}
