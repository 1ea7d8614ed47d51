/*
 * Waits for scrolling to stop with the last adapter row visible, then asks the adapter to load
 * more unless it is already in a no-more state. The last visible position comes from the layout
 * manager, and for staggered grids it is the largest of the per-span positions. BaseAdapterWrapper
 * installs one instance on attach, and its loadMore decides whether the load-more row actually
 * changes state.
 */
package com.lormevio.sports.fitness.adapter.baseadapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.pelrorex.tryfits.common.utils.LogUtils;

/**
 * @des Load More && No More 状态的
 */
public class IBaseOnScrollListener extends RecyclerView.OnScrollListener {

    private BaseAdapterWrapper adapter;

    public IBaseOnScrollListener(BaseAdapterWrapper adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        //newState 表示状态
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Stays 0 for other layout managers, so only a one-row list would count as scrolled to
            // the bottom.
            int lastVisibleItemPosition = 0;
            // GridLayoutManager extends LinearLayoutManager, so grids are handled by this first
            // branch.
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager)
                        .findLastVisibleItemPositions((int[]) null);
                lastVisibleItemPosition = findMaxPosition(lastPositions);
            }
            //表示已经滑动到底部了
            if ((lastVisibleItemPosition == layoutManager.getItemCount() - 1)
                    && recyclerView.getAdapter() != null) {
                // The bottom check uses the layout manager's item count, which includes the
                // load-more row; NoMore and NotShowNoMore stop the request here, and loadMore
                // checks them again.
                if (!adapter.isNoMoreState()) {
                    LogUtils.d("IBaseOnScrollListener", "检查是否可以加载跟多 ");
                    adapter.loadMore();
                }
            }
        }
    }

    private int findMaxPosition(int[] lastPositions) {
        // Expects at least one span and returns the largest last-visible position across the
        // spans.
        int maxPos = lastPositions[0];
        for (int pos : lastPositions) {
            if (pos > maxPos) {
                maxPos = pos;
            }
        }
        return maxPos;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
