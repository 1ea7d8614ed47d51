/*
 * Binds one operation bar into a row that shows an optional title and a horizontal list of its
 * operations. bind sets visibility and installs a horizontal LinearLayoutManager. It then attaches
 * the adapter from createAdapter and the spacing decoration from createItemDecoration, and
 * subclasses can override both to change the items or the spacing.
 */
package com.lormevio.sports.fitness.home.adapter;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.home.data.OperationBar;
import com.lormevio.sports.fitness.home.data.OperationItem;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.List;

public class BaseOperationBarHorScrollViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final RecyclerView operationList;
    private final View groupView;

    public BaseOperationBarHorScrollViewHolder(@NonNull View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.tv_bar_name);
        operationList = (RecyclerView) itemView.findViewById(R.id.horizontal_recyclerview);
        groupView = itemView.findViewById(R.id.group);
    }

    public void bind(final OperationBar operationBar) {
        // Null bars leave the recycled view as it was last bound; bars without operations clear it.
        if (operationBar == null)
            return;

        List<OperationItem> operations = operationBar.getOperations();
        if (operations == null || operations.isEmpty()) {
            groupView.setVisibility(View.GONE);
            operationList.setAdapter(null);
            return;
        }

        // The title group is shown only for a non-empty title; the list is still bound when the
        // title is missing.
        if (!TextUtils.isEmpty(operationBar.getTitle())) {
            groupView.setVisibility(View.VISIBLE);
            titleView.setText(operationBar.getTitle());
        } else {
            groupView.setVisibility(View.GONE);
        }

        // A new layout manager is set on every bind, replacing the one from any earlier bind of
        // this recycled holder.
        operationList.setLayoutManager(new LinearLayoutManager(operationList.getContext(), LinearLayoutManager.HORIZONTAL, false));
        RecyclerView recyclerView = operationList;
        // The holder is reused across binds, so the decoration is added only once; adding it on
        // each bind would stack the offsets.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(createItemDecoration());
        }

        recyclerView.setAdapter(createAdapter(operations));
    }

    public RecyclerView.Adapter createAdapter(List<OperationItem> operations) {
        // Default items are bound by HomeTrainSubAdapter.
        return new HomeTrainSubAdapter(operations);
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // A view without an adapter position, such as one being removed, gets no offset.
                if (position == RecyclerView.NO_POSITION || parent.getLayoutManager() == null)
                    return;
                int count = parent.getLayoutManager().getItemCount();
                // The last item is checked first, so a single-item list gets only the 15dp right
                // inset and no left inset. With three items, position 0 gets 15dp left and 9dp
                // right, position 1 gets 9dp right, and position 2 gets 15dp right.
                if (count - 1 == position) {
                    outRect.right = DensityUtils.dp2px(view.getContext(), 15F);
                } else if (position == 0) {
                    outRect.left = DensityUtils.dp2px(view.getContext(), 15F);
                    outRect.right = DensityUtils.dp2px(view.getContext(), 9F);
                } else {
                    outRect.right = DensityUtils.dp2px(view.getContext(), 9F);
                }
            }
        };
    }
}
