/*
 * Draws a gradient band from white down to one of three tints, chosen by setPosition. Its measured
 * height always follows from the width by a fixed ratio.
 */
package com.lormevio.sports.fitness.widget.achievement;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Band across the top of an achievement page, tinted for the page's position (0 to 2) and fading
 * downwards. Its height is the page's top offset (0.321392 of the width), where the page's gradient
 * begins.
 */
public class TopShadowView extends View {

    /**
     * One tint per page position, indexed 0 to 2.
     */
    private static final int[] COLORS = {
            Color.parseColor("#FFEEE7"),
            Color.parseColor("#EAF1FF"),
            Color.parseColor("#E8F9FF")
    };

    public TopShadowView(Context context) {
        super(context);
    }

    public TopShadowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(int position) {
        // An out-of-range position leaves the previous background, or none, unchanged.
        if (position < 0 || position >= COLORS.length) {
            return;
        }
        setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.WHITE, COLORS[position]}));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored. For example, width 1080 gives 1080 * 0.321392 = 347.1,
        // truncated to 347.
        setMeasuredDimension(width, (int) (width * 0.321392));
    }
}
