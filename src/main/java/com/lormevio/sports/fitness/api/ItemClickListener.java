/*
 * Generic click callback that receives the clicked view, its position and the item data.
 */
package com.lormevio.sports.fitness.api;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View view, int position, T data);
}
