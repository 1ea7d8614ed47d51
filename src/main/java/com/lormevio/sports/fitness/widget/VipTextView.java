/*
 * A TextView that switches its text between a VIP color and the colors it had at construction,
 * through setVipHighlight.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lormevio.sports.fitness.R;

public class VipTextView extends AppCompatTextView {
    /**
     * This field default stays in effect for the one-argument constructor, which reads no
     * attributes.
     */
    private Integer vipColor = Color.parseColor("#E1B580");
    private ColorStateList defaultColors;

    /**
     * This constructor captures the default text colors, which are passed to setTextColor when
     * highlighting is turned off.
     */
    public VipTextView(Context context) {
        super(context);
        defaultColors = getTextColors();
    }

    public VipTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.VipTextView,
                defStyleAttr,
                0);
        // Read after super, so it holds the colors set from XML or style, before any highlight is
        // applied.
        defaultColors = getTextColors();
        // Index 0 of R.styleable.VipTextView, falling back to the same color as the field default.
        vipColor = array.getColor(0,
                Color.parseColor("#E1B580"));
        array.recycle();
    }

    public VipTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setVipHighlight(Boolean isVip) {
        // Null is treated like false and restores the captured colors.
        if (isVip == null || isVip == false) {
            setTextColor(defaultColors);
        } else {
            setTextColor(vipColor);
        }
    }
}
