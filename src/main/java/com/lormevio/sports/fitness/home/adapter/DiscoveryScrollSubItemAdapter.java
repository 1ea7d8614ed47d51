/*
 * Cell adapter that inflates the discovery scroll cell layout for every row and keeps
 * HomeTrainSubAdapter's holder, binding and item count unchanged. It overrides onCreateViewHolder
 * directly instead of getLayoutRes.
 */
package com.lormevio.sports.fitness.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.home.data.OperationItem;

import java.util.List;

public class DiscoveryScrollSubItemAdapter extends HomeTrainSubAdapter {
    public DiscoveryScrollSubItemAdapter(List<OperationItem> operationItems) {
        super(operationItems);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = createItemView(viewGroup, R.layout.layout_item_discovery_scroll_sub_item);
        return new SubOperationViewHolder(itemView);
    }
}
