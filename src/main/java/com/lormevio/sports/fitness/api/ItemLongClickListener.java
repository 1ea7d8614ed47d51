/*
 * Long-click callback that passes the adapter, the clicked view and the position, and returns a
 * boolean.
 */
package com.lormevio.sports.fitness.api;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface ItemLongClickListener {
    boolean onItemLongClick(RecyclerView.Adapter adapter, View view, int position);
}
