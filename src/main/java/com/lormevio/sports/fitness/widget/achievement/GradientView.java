/*
 * Paints a vertical two-colour gradient as the view's background. Call setColors with the top and
 * bottom colours; each call replaces the previous background.
 */
package com.lormevio.sports.fitness.widget.achievement;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Background filled with a top-to-bottom gradient between two colours.
 */
public class GradientView extends View {

    public GradientView(Context context) {
        super(context);
    }

    public GradientView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int startColor, int endColor) {
        // startColor is at the top and endColor at the bottom.
        setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor}));
    }
}
