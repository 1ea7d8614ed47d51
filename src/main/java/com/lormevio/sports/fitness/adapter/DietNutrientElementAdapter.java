/*
 * Shows nutrient elements, each as a formatted amount, a name and a unit in one row layout.
 * setElements replaces the rows, and each bind fills a row from the element at its position.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.NutrientElement;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DietNutrientElementAdapter extends RecyclerView.Adapter {
    private List<NutrientElement> unusedElements;
    /**
     * Rows in display order. The adapter keeps its own list and only copies elements into it.
     */
    List<NutrientElement> elements = new ArrayList<>();
    Context context;

    public DietNutrientElementAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NutrientViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_diet_nutrient_element, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NutrientViewHolder) {
            NutrientViewHolder h = (NutrientViewHolder) holder;
            // The divider is made visible on every bind.
            h.lineView.setVisibility(View.VISIBLE);
            NutrientElement element = elements.get(position);
            // The amount is formatted through DensityUtils.formatNumber before display.
            h.contentView.setText(DensityUtils.formatNumber(element.getContent()));
            h.nameView.setText(element.getcName());
            h.unitView.setText(element.getUnit());
        }
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }

    public void setElements(List<NutrientElement> elements) {
        // Clears and refills the adapter's own list. Adding to or removing from the caller's list
        // later does not change these rows until setElements runs again.
        this.elements.clear();
        this.elements.addAll(elements);
        notifyDataSetChanged();
    }

    class NutrientViewHolder extends RecyclerView.ViewHolder {
        private final TextView contentView;
        private final TextView nameView;
        private final TextView unitView;
        private final View lineView;

        public NutrientViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_nutrient_content);
            nameView = (TextView) itemView.findViewById(R.id.tv_nutrient_name);
            unitView = (TextView) itemView.findViewById(R.id.tv_nutrient_unit);
            lineView = itemView.findViewById(R.id.fl_nutrient_line);
        }
    }
}
