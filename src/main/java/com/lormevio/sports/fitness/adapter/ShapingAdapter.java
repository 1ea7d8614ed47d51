/*
 * Lists body positions, each as a name plus a row of checkable detail options, and keeps each
 * row's selections in shapingValues, matched to positions by index. Binding a row rebuilds its
 * options from the model, restoring checks from the stored ids. It also copies the model's value
 * into the stored entry and installs a listener that writes newly checked ids back.
 * getNonEmptyValues and getTotalDetailCount then read the collected selections.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.common.ItemCheckData;
import com.lormevio.sports.fitness.data.response.PositionDetail;
import com.lormevio.sports.fitness.data.response.PositionV2;
import com.lormevio.sports.fitness.data.response.PositionsModel;
import com.lormevio.sports.fitness.widget.LineItemLayout;

import java.util.ArrayList;
import java.util.List;

public class ShapingAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PositionsModel> positions = new ArrayList<>();
    /**
     * Selections per row, indexed like positions; the entries outlive view recycling, so a rebound
     * row shows its earlier checks.
     */
    private List<PositionV2> shapingValues = new ArrayList<>();

    public ShapingAdapter(Context context, List<PositionsModel> positions) {
        this.context = context;
        this.positions = positions;
        // Filled up front so every row index from 0 to positions.size() - 1 has an entry before
        // the first bind reads it.
        for (int i = 0; i <= positions.size(); i++) {
            shapingValues.add(new PositionV2());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_shaping_item_layout, parent, false);
        return new ShapingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShapingViewHolder) {
            ShapingViewHolder viewHolder = (ShapingViewHolder) holder;
            viewHolder.bind(position, positions.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return positions.size();
    }

    class ShapingViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private LineItemLayout lineItemView;

        public ShapingViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.shapNameTv);
            lineItemView = (LineItemLayout) itemView.findViewById(R.id.mLineItemLayout);
        }

        public void bind(final int position, PositionsModel model) {
            nameView.setText("" + model.getName());
            List<ItemCheckData> checkDatas = new ArrayList<>();
            List<PositionDetail> details = model.getDetails();
            // An option starts checked when its value is among the ids last stored for this row; a
            // null or empty details list leaves the row with no options.
            if (details != null && details.size() != 0) {
                for (PositionDetail detail : details) {
                    checkDatas.add(new ItemCheckData(detail.getDescription(), detail.getValue(),
                            shapingValues.get(position).getDetails() != null
                                    && shapingValues.get(position).getDetails().contains(detail.getValue())));
                }
            }
            // The value is set on bind, and ids are only stored by the listener installed here, so
            // any entry holding checked ids also carries its position's value.
            shapingValues.get(position).setValue(model.getValue());
            lineItemView.setItems(checkDatas, false);
            lineItemView.setLineItemListener(new LineItemLayout.CheckedIdsListener() {
                @Override
                public void onCheckedIdsChanged(List<Integer> checkedIds) {
                    // Replaces the stored ids wholesale for the position captured at this bind.
                    shapingValues.get(position).setDetails(checkedIds);
                }
            });
        }
    }

    public List<PositionV2> getNonEmptyValues() {
        List<PositionV2> result = new ArrayList<>();
        for (PositionV2 p : shapingValues) {
            // Rows with null or empty checked ids are skipped, so a row the user never checked is
            // left out of the result.
            if (p.getDetails() == null || p.getDetails().size() == 0) {
                continue;
            }
            result.add(p);
        }
        return result;
    }

    /**
     * Sums the checked ids over all rows; for example, rows with 2, 0 and 3 checks give 5.
     */
    public int getTotalDetailCount() {
        int count = 0;
        for (PositionV2 p : shapingValues) {
            if (p.getDetails() != null && p.getDetails().size() != 0) {
                count+=p.getDetails().size();
            }
        }
        return count;
    }
}
