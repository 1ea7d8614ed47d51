/*
 * Lets an adapter hand holder creation, binding with a boolean payload flag, item ids and item
 * count to one implementation typed by VH.
 */
package com.lormevio.sports.fitness.api;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface ViewHolderAdapter<VH extends RecyclerView.ViewHolder> {

    VH createViewHolder(ViewGroup viewGroup);

    void bindViewHolder(VH holder, int position, boolean payload);

    long getItemId(int position);

    int getItemCount();
}
