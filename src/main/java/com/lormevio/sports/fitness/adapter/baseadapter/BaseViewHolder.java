/*
 * Base holder whose constructor binds a subclass's ButterKnife-annotated fields to views inside
 * the given item view.
 */
package com.lormevio.sports.fitness.adapter.baseadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
