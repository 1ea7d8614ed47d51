/*
 * Shows one cell per meal with its share of the day's total calories. setData pairs breakfast,
 * lunch and dinner with the labels in the same order, rounding each share to a whole percent.
 */
package com.lormevio.sports.fitness.widget.diet;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.sports.fitness.data.response.HomeDietModelResponse;
import com.lormevio.sports.fitness.data.response.MealBean;

/**
 * Share of the day's calories taken at breakfast, lunch and dinner, as whole percentages.
 */
public class DietHeatProportionLayout extends LinearLayout {

    private static final String[] MEAL_NAMES = {"早餐", "午餐", "晚餐"};

    private final TextView[] mealViews = new TextView[3];

    public DietHeatProportionLayout(Context context) {
        this(context, null);
    }

    public DietHeatProportionLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < mealViews.length; i++) {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            view.setTextColor(Color.parseColor("#666666"));
            // Zero width with weight 1 gives the three cells equal widths.
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mealViews[i] = view;
        }
    }

    public void setData(HomeDietModelResponse model) {
        // Must stay in the same order as MEAL_NAMES.
        MealBean[] meals = {model.getBreakfast(), model.getLunch(), model.getDinner()};
        int total = model.getTotalCalorie();
        for (int i = 0; i < meals.length; i++) {
            // A missing meal counts as 0.
            int calorie = meals[i] == null ? 0 : meals[i].getTotalCalorie();
            // For example, 450,000 of 1,800,000 gives 25%. A total of 0 shows 0% for every meal.
            // Since each share is rounded on its own, the three may not add up to 100.
            int percent = total > 0 ? Math.round(calorie * 100f / total) : 0;
            mealViews[i].setText(MEAL_NAMES[i] + "\n" + percent + "%");
        }
    }
}
