/*
 * Full-screen popup listing food entries in a RecyclerView, each row showing name, amount with
 * unit and calories, plus a delete button. setItems copies a list into the adapter. Deleting a row
 * reports the entry's localId to the ItemListener, removes matching rows from the adapter, shows a
 * toast and closes the popup once the list is empty. Outside touches do not dismiss the window, so
 * taps on the empty view are handed to the listener to decide what happens.
 */
package com.lormevio.sports.fitness.widget.diet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.eventData.FoodAddEventData;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DietListPopup extends PopupWindow {
    Context context;
    private LayoutInflater inflater;
    private View contentView;
    private final RecyclerView recyclerView;
    private final FoodItemAdapter adapter;
    /**
     * Optional; both call sites check it for null, so events are dropped while it is unset.
     */
    private ItemListener itemListener;

    public DietListPopup(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_diet_list,null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B5000000")));
        // Outside touches do not close the popup; closing is left to the empty-area callback and
        // to deleting the last row.
        setOutsideTouchable(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Enter and exit transitions come from the popupwindow_list style resource.
        setAnimationStyle(R.style.popupwindow_list);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_pop_list);
        // The empty_view area forwards its clicks to the listener instead of dismissing directly.
        View view = contentView.findViewById(R.id.empty_view);
        adapter = new FoodItemAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onEmptyAreaClick();
                }
            }
        });
    }

    /**
     * Replaces the adapter's contents with a copy of items; items must not be null because the
     * adapter calls addAll on it.
     */
    public void setItems(List<FoodAddEventData> items) {
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView numberView;
        public final TextView calorieView;
        private final ImageView deleteButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_food_name);
            numberView = (TextView) itemView.findViewById(R.id.tv_food_number);
            calorieView = (TextView) itemView.findViewById(R.id.tv_food_calorie);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_food_delete);
        }
    }

    /**
     * Raw adapter type; onBindViewHolder casts every holder to ItemViewHolder, which holds because
     * createItemHolder builds only that type.
     */
    class FoodItemAdapter extends RecyclerView.Adapter {
        /**
         * Adapter-owned list, filled by setItems and shrunk by delete clicks; the caller's list is
         * never kept.
         */
        private List<FoodAddEventData> items = new ArrayList<>();


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((ItemViewHolder) holder,position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent,viewType);
        }

        @NonNull
        public ItemViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.pop_diet_adapter_item,parent,false));
        }

        public void bindItemHolder(@NonNull final ItemViewHolder holder, int position) {
            final FoodAddEventData item = items.get(position);
            // Calories get a kilocalorie suffix, and the amount is content followed directly by
            // unit with no separator, so "150" and "g" give "150g".
            holder.calorieView.setText(item.getCalorie() + "千卡");
            holder.nameView.setText(item.getFoodName());
            holder.numberView.setText(item.getContent() + item.getUnit());
            // The click captures the bound item and matches by localId rather than holder
            // position, since positions shift as rows are removed.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // The listener hears of the deletion before the local list changes.
                        itemListener.onItemDeleted(item.getLocalId());
                    }
                    for (int i = 0; i < items.size(); i++) {
                        if (item.getLocalId() == items.get(i).getLocalId()) {
                            items.remove(i);
                            notifyItemRemoved(i);
                        }
                    }
                    ToastUtil.showToast(context,"记录已删除");
                    //列表删空后关闭弹窗
                    if (items.size() == 0) {
                        // Calls the enclosing popup's dismiss, not anything on the adapter.
                        dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItems(List<FoodAddEventData> items) {
            this.items.clear();
            this.items.addAll(items);
            // Full refresh, since the new list may differ from the shown one anywhere.
            notifyDataSetChanged();
        }
    }

    /**
     * onItemDeleted receives the entry's localId; onEmptyAreaClick fires for taps on the empty
     * view.
     */
    public interface ItemListener {
        void onItemDeleted(long id);
        void onEmptyAreaClick();
    }
}
