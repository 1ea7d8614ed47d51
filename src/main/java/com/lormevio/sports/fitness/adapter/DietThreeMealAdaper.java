/*
 * Renders a flat list of diet items in which each item's viewType picks a meal header row, a food
 * record row or a placeholder row. setMeals replaces the backing list and redraws every row.
 * getItemViewType reads the viewType stored in each item, onCreateViewHolder maps it to a holder
 * class, and onBindViewHolder casts the item's data to MealBean or RecordsBean according to that
 * holder. Record rows pass deletes to the OnDeleteListener set by setOnDeleteListener, and a tap
 * opens DietAddMealActivity with the day given to the constructor.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.DietAddMealActivity;
import com.lormevio.sports.fitness.data.enums.MealTimeType;
import com.lormevio.sports.fitness.data.response.MealBean;
import com.lormevio.sports.fitness.data.response.RecordsBean;
import com.lormevio.sports.fitness.viewmodel.DietViewModel2;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.widget.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class DietThreeMealAdaper extends RecyclerView.Adapter {
    /**
     * Items in display order. setMeals copies elements into this list, so the adapter never keeps
     * the caller's list object.
     */
    List<DietViewModel2.DietItem> meals = new ArrayList<>();
    private final Typeface typeface;
    /**
     * Format string with two integer placeholders, filled with a meal's minimum and maximum
     * calorie values after each is divided by 1000.
     */
    String calorieHintFormat = "\u5efa\u8bae\u6444\u5165%d\uff5e%d\u5343\u5361";
    /**
     * Passed unchanged to DietAddMealActivity when a record row is tapped.
     */
    private int day;
    Context context ;
    OnDeleteListener deleteListener;

    public DietThreeMealAdaper(Context context, int day){
        this.day = day;
        this.context = context;
        typeface = DensityUtils.getTypeface(context);
    }

    /**
     * Clearing and then copying lets the caller reuse or change its own list afterwards without
     * affecting the adapter. notifyDataSetChanged rebinds every row rather than animating single
     * changes.
     */
    public void setMeals(List<DietViewModel2.DietItem> meals) {
        this.meals.clear();
        this.meals.addAll(meals);
        DietThreeMealAdaper.this.notifyDataSetChanged();
    }

    // 0: food record, 1: meal header, otherwise an empty placeholder
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 0){
            return new SonViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_diet_meal_son,null));
        }else if(viewType == 1){
            return new FatherViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_diet_meal_father,null));
        }else {
            return new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_diet_meal_empty,null));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class decides how the item's data is cast, so an item's viewType must match
        // the class of its data or the cast throws.
        if(holder instanceof FatherViewHolder){
            MealBean mealBean = (MealBean) meals.get(position).data;
            // A header item with null data is skipped, and its holder is not updated.
            if(mealBean != null) {
                FatherViewHolder fatherHolder = (FatherViewHolder) holder;
                // The raw values are divided by 1000 before formatting: for example, 350000 and
                // 600000 fill the hint as 350 and 600.
                fatherHolder.describeView.setText(String.format(calorieHintFormat, mealBean.getMinCalorie()/1000, mealBean.getMaxCalorie()/1000));
                // Breakfast and lunch are matched explicitly, and any other localType falls
                // through to the dinner label and icon.
                if (mealBean.getLocalType() == MealTimeType.breakfast.getValue()) {
                    fatherHolder.nameView.setText("\u65e9\u9910");
                    fatherHolder.leftIcon.setImageResource(R.drawable.diet_breakfast);
                } else if (mealBean.getLocalType() == MealTimeType.lunch.getValue()) {
                    fatherHolder.nameView.setText("\u5348\u9910");
                    fatherHolder.leftIcon.setImageResource(R.drawable.diet_lunch);
                } else {
                    fatherHolder.nameView.setText("\u665a\u9910");
                    fatherHolder.leftIcon.setImageResource(R.drawable.diet_dinner);
                }
                fatherHolder.nameView.setTypeface(typeface);
                fatherHolder.numberView.setTypeface(typeface);
                fatherHolder.unitView.setTypeface(typeface);
                // The total is divided by 1000 and joined to an empty string to make the text.
                fatherHolder.numberView.setText(mealBean.getTotalCalorie() / 1000 + "");
            }
        } else if (holder instanceof SonViewHolder) {
            RecordsBean recordsBean = (RecordsBean) meals.get(position).data;
            SonViewHolder sonHolder = (SonViewHolder) holder;
            // Dividing by 1000.0 keeps the fraction, so 125500 becomes 125.5 before
            // DensityUtils.formatNumber turns it into text.
            sonHolder.calorieView.setText(DensityUtils.formatNumber(recordsBean.getCalorie()/1000.0));
            sonHolder.calorieUnitView.setText("\u5343\u5361");
            sonHolder.contentView.setText(DensityUtils.formatNumber(recordsBean.getContent()));
            sonHolder.contentUnitView.setText(recordsBean.getUnit());
            sonHolder.nameView.setText("" + recordsBean.getName());
            // Both icons get their visibility set on every bind because holders are recycled.
            // INVISIBLE keeps each icon's space, so the row layout does not shift.
            if (recordsBean.isLocalDownStatus()) {
                sonHolder.bottomIcon.setVisibility(View.VISIBLE);
            } else {
                sonHolder.bottomIcon.setVisibility(View.INVISIBLE);
            }
            if (recordsBean.isLocalUpStatus()) {
                sonHolder.topIcon.setVisibility(View.VISIBLE);
            } else {
                sonHolder.topIcon.setVisibility(View.INVISIBLE);
            }
            // Listeners are reattached on every bind so they capture this row's record and not the
            // one a recycled holder showed before.
            sonHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        // The row is not removed from meals here; only a later setMeals changes
                        // the list. The swipe menu is closed after the callback returns.
                        deleteListener.onDelete(recordsBean.getRecordId());
                        ((SonViewHolder) holder).swipeLayout.close();
                    }
                }
            });
            sonHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the editor for this record with a fixed -1 as the fifth argument. The
                    // amount is cast to int, so 150.7 is passed as 150.
                    DietAddMealActivity.start(context, recordsBean.getRecordId(), recordsBean.getFoodId(), day, -1, recordsBean.getType(), (int) recordsBean.getContent(), recordsBean.getName());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return meals.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Value 0 selects a record holder and 1 a header holder; any other value gets the empty
        // placeholder.
        return meals.get(position).viewType;
    }

    /**
     * Holder for a food record row: a swipe layout with a delete button, the amount and calorie
     * fields, the name, and two status icons.
     */
    class SonViewHolder extends RecyclerView.ViewHolder{
        private final SwipeMenuLayout swipeLayout;
        private final FrameLayout deleteButton;
        private final TextView contentUnitView;
        private final TextView calorieUnitView;
        private final TextView contentView;
        private final TextView calorieView;
        private final TextView nameView;
        private final ImageView topIcon;
        private final ImageView bottomIcon;
        private final View contentLayout;

        public SonViewHolder(View inflate) {
            super(inflate);
            swipeLayout = inflate.findViewById(R.id.swipe_layout);
            deleteButton  = inflate.findViewById(R.id.fl_delete);
            contentUnitView  = inflate.findViewById(R.id.tv_content_unit);
            calorieUnitView  = inflate.findViewById(R.id.tv_calorie_unit);
            contentView  = inflate.findViewById(R.id.tv_content);
            calorieView  = inflate.findViewById(R.id.tv_calorie);
            nameView  = inflate.findViewById(R.id.tv_name);
            topIcon  = inflate.findViewById(R.id.iv_top);
            bottomIcon  = inflate.findViewById(R.id.iv_bottom);
            contentLayout  = inflate.findViewById(R.id.ll_content);
        }
    }

    /**
     * Holder for a meal header row: the name, an icon, the calorie total with its unit, and the
     * suggested-range hint.
     */
    class FatherViewHolder extends RecyclerView.ViewHolder{

        private final TextView describeView;
        private final TextView unitView;
        private final TextView numberView;
        private final TextView nameView;
        private final ImageView leftIcon;

        public FatherViewHolder(View inflate) {
            super(inflate);
            unitView = inflate.findViewById(R.id.tv_unit);
            numberView  = inflate.findViewById(R.id.tv_number);
            describeView  = inflate.findViewById(R.id.tv_describe);
            nameView  = inflate.findViewById(R.id.tv_name);
            leftIcon  = inflate.findViewById(R.id.iv_left);
        }
    }

    /**
     * Placeholder holder; onBindViewHolder binds nothing to it.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {


        public EmptyViewHolder(View inflate) {
            super(inflate);
        }
    }
    /**
     * Only one listener is kept, and a later call replaces it.
     */
    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Receives the record id of the row whose delete button was tapped.
     */
    public interface OnDeleteListener {
        void onDelete(String recordId);

    }
}
