/*
 * Shows food serving units in a row, each with its name and, for the selected unit, how many of
 * that unit make up the current amount. Each SpecialUnit carries local fields: localIsSelect marks
 * the chosen unit, and localCapacity holds the amount that is divided by the unit's content. A tap
 * selects one unit, resets its amount, and reports the unit's content and image URL.
 * updateSelectedCapacity changes the amount shown for the selected unit.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.SpecialUnit;
import com.lormevio.sports.fitness.widget.CardGallery.CardGalleryUtils;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DietSpecialUnitAdapter extends RecyclerView.Adapter {
    List<SpecialUnit> units = new ArrayList<>();
    Context context;

    public interface OnUnitSelectListener {
        void onUnitSelected(double content, String imageUrl);
    }

    OnUnitSelectListener listener;

    public DietSpecialUnitAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UnitViewHolder(LayoutInflater.from(context).inflate(R.layout.item_diet_special_unit, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UnitViewHolder) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            // Only the first item gets a 53dp left margin and only the last a 53dp right margin,
            // so a single item gets both. Middle items are set back to zero, since holders are
            // reused.
            marginLayoutParams.setMargins(position == 0 ? CardGalleryUtils.dpToPx(context, 53.0F) : 0, 0,
                    getItemCount() - 1 == position ? CardGalleryUtils.dpToPx(context, 53.0F) : 0, 0);
            holder.itemView.setLayoutParams(marginLayoutParams);
            UnitViewHolder viewHolder = (UnitViewHolder) holder;
            viewHolder.unitView.setText(units.get(position).getUnit());
            if (units.get(position).localIsSelect) {
                viewHolder.numberView.setTextColor(Color.parseColor("#262A32"));
                viewHolder.unitView.setTextColor(Color.parseColor("#262A32"));
                // Example: content 50 and localCapacity 150 show 3, formatted through
                // DensityUtils.formatDecimal.
                viewHolder.numberView.setText(DensityUtils.formatDecimal(units.get(position).localCapacity / units.get(position).getContent()));
            } else {
                viewHolder.numberView.setText("");
                viewHolder.numberView.setTextColor(Color.parseColor("#BEBEBE"));
                viewHolder.unitView.setTextColor(Color.parseColor("#BEBEBE"));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap changes nothing when no listener is set.
                    if (listener != null) {
                        for (SpecialUnit unit : units) {
                            unit.localIsSelect = false;
                        }
                        units.get(position).localIsSelect = true;
                        // Resetting the amount to the unit's own content makes the selected unit
                        // show 1 after the redraw.
                        units.get(position).localCapacity = units.get(position).getContent();
                        listener.onUnitSelected(units.get(position).getContent(), units.get(position).getImgUrl());
                        // Redraws every row, since the previously selected one must turn grey.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return units.size();
    }

    /**
     * Refills the adapter's list with the given objects, and each one's amount starts at its own
     * content. Selection flags are left as the objects already have them.
     */
    public void setUnits(List<SpecialUnit> units) {
        this.units.clear();
        this.units.addAll(units);
        for (SpecialUnit specialUnit : units) {
            specialUnit.localCapacity = specialUnit.getContent();
        }
        notifyDataSetChanged();
    }

    public void setOnUnitSelectListener(OnUnitSelectListener listener) {
        this.listener = listener;
    }

    class UnitViewHolder extends RecyclerView.ViewHolder {
        public TextView unitView;
        public TextView numberView;

        public UnitViewHolder(View itemView) {
            super(itemView);
            unitView = (TextView) itemView.findViewById(R.id.tv_unit);
            numberView = (TextView) itemView.findViewById(R.id.tv_number);
            unitView.setTypeface(DensityUtils.getTypeface(context));
            numberView.setTypeface(DensityUtils.getTypeface(context));
        }
    }

    /**
     * Example: if the selected unit's content is 50, a capacity of 100 shows 2 after the redraw.
     */
    public void updateSelectedCapacity(double capacity) {
        for (SpecialUnit unit : units) {
            if (unit.localIsSelect) {
                unit.localCapacity = capacity;
            }
        }
        notifyDataSetChanged();
    }
}
