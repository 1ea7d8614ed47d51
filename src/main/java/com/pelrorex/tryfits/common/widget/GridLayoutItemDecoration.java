/*
 * Gives each cell of a GridLayoutManager list left and right offsets that add up to the same width
 * in every column, plus a top gap on every row after the first. Lists with any other layout
 * manager get no offsets.
 */
package com.pelrorex.tryfits.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid: a horizontal gap between columns and a vertical gap
 * between rows, none on the outer edges.
 */
public class GridLayoutItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;

    public GridLayoutItemDecoration(Context context, int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The column is worked out on the assumption that each item takes exactly one span.
        int column = position % spanCount;
        // each cell gives up the same total width, so all columns keep the same size
        outRect.left = column * horizontalSpace / spanCount;
        outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
        outRect.top = position >= spanCount ? verticalSpace : 0;
    }
}
