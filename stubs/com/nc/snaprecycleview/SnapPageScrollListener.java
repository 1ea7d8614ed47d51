// Stand-in for snaprecycleview (not served by any registry): when a paged RecyclerView comes to rest, reports the page it shows.
package com.nc.snaprecycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SnapPageScrollListener extends RecyclerView.OnScrollListener {
    private int pageColumn = 1;
    private SnapPageListener pageListener;
    private int lastPosition = RecyclerView.NO_POSITION;

    public void setPageColumn(int pageColumn) {
        this.pageColumn = Math.max(1, pageColumn);
    }

    public void setPageListener(SnapPageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || pageListener == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View first = GravitySnapHelper.findStartView(layoutManager);
        if (first == null) {
            return;
        }
        int perPage = GravitySnapHelper.itemsPerPage(layoutManager, pageColumn);
        int page = layoutManager.getPosition(first) / perPage;
        int position = page * perPage;
        if (position == lastPosition) {
            return;
        }
        lastPosition = position;
        int pageSize = (layoutManager.getItemCount() + perPage - 1) / perPage;
        pageListener.onPositionChanged(position);
        pageListener.onPageChanged(position, page, pageSize);
    }
}
