/*
 * Builds a small vertical block in code: a header row with an icon, a grey title and a fixed-size
 * settings icon, above a larger dark figure. The setters update each child directly and keep no
 * other state.
 */
package com.lormevio.sports.fitness.widget.diet;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One calorie figure of the diet page: an icon and a title above the figure, and an optional
 * settings mark.
 */
public class DietCommonLayout extends LinearLayout {

    /**
     * The child views are created once in the constructor and kept for the setters.
     */
    private final ImageView iconView;
    private final TextView titleView;
    private final ImageView settingView;
    private final TextView contentView;

    public DietCommonLayout(Context context) {
        this(context, null);
    }

    public DietCommonLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        header.addView(iconView);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setTextColor(Color.parseColor("#999999"));
        // 4 dp of space on both sides separates the title from the icon and the settings mark.
        titleView.setPadding(dp(4), 0, dp(4), 0);
        header.addView(titleView);
        settingView = new ImageView(context);
        // Uses a platform drawable, so it does not depend on app resources.
        settingView.setImageResource(android.R.drawable.ic_menu_preferences);
        // Fixed 14 dp square, whatever the drawable's own size.
        header.addView(settingView, new LayoutParams(dp(14), dp(14)));
        addView(header);

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        contentView.setTextColor(Color.parseColor("#333333"));
        addView(contentView);
    }

    /**
     * Converts dp to px and truncates, e.g. 14 dp at density 2.75 is 38.5, giving 38.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setSettingVisable(boolean visible) {
        // GONE removes its space from the header, so the title is no longer pushed aside.
        settingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
