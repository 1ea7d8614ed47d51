// Stand-in for snaprecycleview (not served by any registry): snaps a RecyclerView page by page (pageColumn columns a page) to the given gravity; the last page always snaps, as the app asks.
package com.nc.snaprecycleview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.Gravity;
import android.view.View;

public class GravitySnapHelper extends SnapHelper {
    private final int gravity;
    private int pageColumn = 1;

    public GravitySnapHelper(int gravity) {
        this.gravity = gravity;
    }

    public void setPageColumn(int pageColumn) {
        this.pageColumn = Math.max(1, pageColumn);
    }

    public void setSnapLastItem(boolean snapLastItem) {
    }

    static int itemsPerPage(RecyclerView.LayoutManager layoutManager, int pageColumn) {
        int spans = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        return spans * pageColumn;
    }

    static OrientationHelper helper(RecyclerView.LayoutManager layoutManager) {
        return layoutManager.canScrollHorizontally()
                ? OrientationHelper.createHorizontalHelper(layoutManager)
                : OrientationHelper.createVerticalHelper(layoutManager);
    }

    /** The child whose start is nearest the start of the list. */
    static View findStartView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager == null) {
            return null;
        }
        OrientationHelper helper = helper(layoutManager);
        View nearest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs(helper.getDecoratedStart(child) - helper.getStartAfterPadding());
            if (distance < best) {
                best = distance;
                nearest = child;
            }
        }
        return nearest;
    }

    private int distance(RecyclerView.LayoutManager layoutManager, View pageStart) {
        OrientationHelper helper = helper(layoutManager);
        int start = helper.getDecoratedStart(pageStart);
        int pageLength = helper.getDecoratedMeasurement(pageStart) * pageColumn;
        if (gravity == Gravity.START || gravity == Gravity.LEFT || gravity == Gravity.TOP) {
            return start - helper.getStartAfterPadding();
        }
        if (gravity == Gravity.END || gravity == Gravity.RIGHT || gravity == Gravity.BOTTOM) {
            return start + pageLength - helper.getEndAfterPadding();
        }
        return start + pageLength / 2 - (helper.getStartAfterPadding() + helper.getTotalSpace() / 2);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        out[layoutManager.canScrollHorizontally() ? 0 : 1] = distance(layoutManager, targetView);
        return out;
    }

    /** The first item of the page nearest its resting place. */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        int perPage = itemsPerPage(layoutManager, pageColumn);
        View nearest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (layoutManager.getPosition(child) % perPage != 0) {
                continue;
            }
            int d = Math.abs(distance(layoutManager, child));
            if (d < best) {
                best = d;
                nearest = child;
            }
        }
        return nearest;
    }

    /** A fling moves to the next or the previous page. */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        View pageStart = findSnapView(layoutManager);
        int itemCount = layoutManager.getItemCount();
        if (pageStart == null || itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        int perPage = itemsPerPage(layoutManager, pageColumn);
        int page = layoutManager.getPosition(pageStart) / perPage;
        int d = distance(layoutManager, pageStart);
        boolean forward = layoutManager.canScrollHorizontally() ? velocityX > 0 : velocityY > 0;
        if (forward && d <= 0) {
            page++;
        } else if (!forward && d >= 0) {
            page--;
        }
        int lastPage = (itemCount - 1) / perPage;
        page = Math.max(0, Math.min(page, lastPage));
        return page * perPage;
    }
}
