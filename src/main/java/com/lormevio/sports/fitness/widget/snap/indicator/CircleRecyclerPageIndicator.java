/*
 * Draws one dot per page of a RecyclerView and fills the dot of the page that is scrolled into
 * view. The page count comes from the adapter's item count divided by pageColumn times the grid's
 * span count, and the current page from the list's scroll offset divided by its width. Scroll
 * events and whole-data adapter changes only invalidate the view; the counting is redone in every
 * onDraw.
 */
package com.lormevio.sports.fitness.widget.snap.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Row of dots, one per page of a horizontally paged list, with the current page's dot filled. A
 * page holds pageColumn columns, each as many items as the grid has rows.
 */
public class CircleRecyclerPageIndicator extends View {

    private static final int CURRENT_COLOR = Color.parseColor("#666666");
    private static final int OTHER_COLOR = Color.parseColor("#DDDDDD");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 3dp in pixels; the gap between dots is three times this, so 9dp.
     */
    private final float radius;
    private final float gap;
    private RecyclerView recyclerView;
    /**
     * Columns per page; multiplied by the span count to get items per page.
     */
    private int pageColumn = 1;

    public CircleRecyclerPageIndicator(Context context) {
        this(context, null);
    }

    public CircleRecyclerPageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        gap = radius * 3;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Any horizontal scroll redraws, so the filled dot follows the list while it moves.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                invalidate();
            }
        });
        // The adapter is looked up only now, so it has to be set on the list before this call for
        // data changes to redraw the dots; only the whole-data onChanged notification does so.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    invalidate();
                }
            });
        }
        invalidate();
    }

    public void setPageColumn(int pageColumn) {
        this.pageColumn = pageColumn;
        invalidate();
    }

    private int getPageCount() {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return 0;
        }
        // The span count is taken as the number of rows; any other layout manager counts as one
        // row.
        int rows = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount() : 1;
        // The Math.max keeps the divisor at least 1 when pageColumn is 0 or negative.
        int perPage = Math.max(1, pageColumn * rows);
        // Rounds up: 3 rows, pageColumn 4 and 25 items give 12 per page and (25 + 11) / 12 = 3
        // pages.
        return (recyclerView.getAdapter().getItemCount() + perPage - 1) / perPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int pages = getPageCount();
        // With no page or a single page no dots are drawn.
        if (pages <= 1) {
            return;
        }
        int width = recyclerView.getWidth();
        // Rounds to the nearest page: an offset of 1700 over a width of 1000 gives page 2. A list
        // not yet laid out, with width 0, counts as page 0.
        int current = width > 0 ? Math.round(recyclerView.computeHorizontalScrollOffset() / (float) width) : 0;
        // The row's total width: 3 pages give 6 radii plus 2 gaps, which is 12 radii in all.
        float total = pages * radius * 2 + (pages - 1) * gap;
        // Centers the row and steps to the first dot's center.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pages; i++) {
            paint.setColor(i == current ? CURRENT_COLOR : OTHER_COLOR);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + gap;
        }
    }
}
