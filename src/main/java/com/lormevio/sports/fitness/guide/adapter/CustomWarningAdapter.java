/*
 * Shows a list of warning strings in a RecyclerView, one row per string. The adapter keeps the
 * caller's list by reference; getItemCount sizes it, and each row's holder reads its own string by
 * position when bound.
 */
package com.lormevio.sports.fitness.guide.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;

import java.util.List;

/**
 * 定制计划风险提示
 */

public class CustomWarningAdapter extends RecyclerView.Adapter {

    /**
     * May be null, which yields zero rows; holders read it directly, so changing the list later
     * needs a notify call to redraw.
     */
    private List<String> warnings;

    public CustomWarningAdapter(List<String> warnings) {
        this.warnings = warnings;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params but
        // leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_custom_warning_layout, parent, false);
        return new WarningViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WarningViewHolder) {
            ((WarningViewHolder) holder).bindPosition(position);
        }
    }

    @Override
    public int getItemCount() {
        return warnings != null ? warnings.size() : 0;
    }

    class WarningViewHolder extends RecyclerView.ViewHolder {

        private final TextView descText;

        public WarningViewHolder(@NonNull View itemView) {
            super(itemView);
            descText = (TextView) itemView.findViewById(R.id.tv_warning_desc);
        }

        public void bindPosition(int pos) {
            // Returns early for NO_POSITION (-1) or an index past the end, for example pos 3 with
            // a two-item list, so get is never called out of range.
            if (pos == RecyclerView.NO_POSITION || warnings == null || warnings.size() <= pos) {
                return;
            }

            String desc = warnings.get(pos);
            descText.setText(desc);
        }
    }
}
