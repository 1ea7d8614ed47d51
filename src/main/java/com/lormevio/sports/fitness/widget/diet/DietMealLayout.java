/*
 * Builds one meal's card in code and fills it from a HomeDietModelResponse: a header with the meal
 * name and its calorie total, a hint line with the suggested range, and a vertical list of food
 * rows that is rebuilt on every setMealData call. The constructor creates the fixed header and
 * hint views once, and setMealData only swaps their text and replaces the rows. Each row's delete
 * text and the row itself call the MealActionListener, so the hosting screen decides what deleting
 * or editing a record does.
 */
package com.lormevio.sports.fitness.widget.diet;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.sports.fitness.data.response.HomeDietModelResponse;
import com.lormevio.sports.fitness.data.response.MealBean;
import com.lormevio.sports.fitness.data.response.RecordsBean;
import com.pelrorex.tryfits.common.utils.DensityUtils;

/**
 * One meal of the day: a header with the meal's calories and suggested range, then one row per
 * food record. Tapping a row edits the record; its delete button removes it.
 */
public class DietMealLayout extends LinearLayout {

    /**
     * Callbacks from the food rows; both are skipped while no listener is set.
     */
    public interface MealActionListener {
        void onDeleteRecord(String recordId);

        /**
         * Gets the tapped record's food id, record id, type, amount truncated to an int, and name.
         */
        void onEditMeal(String foodId, String recordId, int mealType, int content, String foodName);
    }

    /**
     * Indexed directly by mealIndex, so setMealData needs a mealIndex of 0, 1 or 2.
     */
    private static final String[] MEAL_NAMES = {"早餐", "午餐", "晚餐"};
    private static final String CALORIE_HINT = "建议摄入%d～%d千卡";

    private final TextView nameView;
    private final TextView calorieView;
    private final TextView hintView;
    private final LinearLayout recordLayout;
    private MealActionListener listener;

    public DietMealLayout(Context context) {
        this(context, null);
    }

    public DietMealLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        nameView = createText(context, 16, "#333333");
        // Width 0 with weight 1 makes the name take all spare width, which pushes the calorie text
        // to the right edge.
        header.addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        calorieView = createText(context, 16, "#333333");
        header.addView(calorieView);
        addView(header);
        hintView = createText(context, 12, "#999999");
        addView(hintView);
        recordLayout = new LinearLayout(context);
        recordLayout.setOrientation(VERTICAL);
        addView(recordLayout);
    }

    /**
     * Every text in the card comes from here, so all of them share the same 6dp padding on each
     * side.
     */
    private TextView createText(Context context, float sp, String color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.parseColor(color));
        // Converts 6dp to pixels for the current screen; at a density of 3 this is 18 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public void setMealActionListener(MealActionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows breakfast (0), lunch (1) or dinner (2) of the model. Calories come in thousandths of a
     * kilocalorie.
     */
    public void setMealData(HomeDietModelResponse model, int mealIndex) {
        // Any index other than 0 or 1 selects dinner.
        MealBean meal = mealIndex == 0 ? model.getBreakfast() : mealIndex == 1 ? model.getLunch() : model.getDinner();
        nameView.setText(MEAL_NAMES[mealIndex]);
        // Old rows are cleared before the null check, so a meal that is now null shows no rows
        // left over from an earlier call.
        recordLayout.removeAllViews();
        if (meal == null) {
            calorieView.setText("0");
            hintView.setText(null);
            return;
        }
        // Whole kilocalories by division; 1500000 shows as 1500, and an integral total of 1999
        // shows as 1.
        calorieView.setText(meal.getTotalCalorie() / 1000 + "");
        // The %d placeholders take the minimum and maximum divided by 1000 the same way, so 400000
        // and 600000 become 400 and 600.
        hintView.setText(String.format(CALORIE_HINT, meal.getMinCalorie() / 1000, meal.getMaxCalorie() / 1000));
        if (meal.getRecords() == null) {
            return;
        }
        Context context = getContext();
        // Each row is built fresh; nothing is reused from earlier calls.
        for (final RecordsBean record : meal.getRecords()) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView name = createText(context, 14, "#333333");
            name.setText("" + record.getName());
            row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            TextView content = createText(context, 14, "#666666");
            content.setText(DensityUtils.formatNumber(record.getContent()) + record.getUnit());
            row.addView(content);
            TextView calorie = createText(context, 14, "#666666");
            // Dividing by 1000.0 keeps the fraction, so 250500 becomes 250.5 before DensityUtils
            // formats it.
            calorie.setText(DensityUtils.formatNumber(record.getCalorie() / 1000.0) + "千卡");
            row.addView(calorie);
            TextView delete = createText(context, 14, "#FF5A5A");
            delete.setText("删除");
            // The listener field is read when the click happens, not when the row is built, so
            // setting the listener after setMealData still reaches these rows.
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteRecord(record.getRecordId());
                    }
                }
            });
            row.addView(delete);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The (int) cast drops any fraction of the amount before it is passed on.
                        listener.onEditMeal(record.getFoodId(), record.getRecordId(), record.getType(),
                                (int) record.getContent(), record.getName());
                    }
                }
            });
            recordLayout.addView(row);
        }
    }
}
