/*
 * Spreads a support TabLayout's tabs evenly by reaching its private tab strip and each tab's text
 * view through reflection. The available width, either the screen width or the measured width when
 * a max width is given, is cut into equal slots. Each tab is sized to its text plus padding and
 * centred in its slot with equal side margins. The two shorter methods only fill in defaults.
 */
package com.lormevio.sports.fitness.dialog;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.lang.reflect.Field;

/**
 * tab 大小设置
 */
public class TabLayoutHelper {

    /**
     * 设置tabs均分
     */
    public static void equalizeTabs(TabLayout tabLayout,int count){
        equalizeTabsWithPadding(tabLayout,count,16);
    }

    /**
     * 设置tabs均分
     */
    public static void equalizeTabsWithPadding(TabLayout tabLayout, int count, float padding) {
        equalizeTabsWithWidth(tabLayout, count, padding, 0);
    }

    /**
     * 设置tabs均分
     *
     * @param padding   dp
     */
    public static void equalizeTabsWithWidth(TabLayout tabLayout, int count, float padding, int maxWidth) {
        Field f;
        try {
            // Depends on the private field names mTabStrip and mTextView. If either is absent, the
            // exception is printed and the tabs keep whatever sizes they had reached.
            f = tabLayout.getClass().getDeclaredField("mTabStrip");
            f.setAccessible(true);
            final LinearLayout layout = (LinearLayout) f.get(tabLayout);
            final Context context = tabLayout.getContext();
            final int width;
            int mWidth = 0;
            if (maxWidth != 0) {
                tabLayout.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.EXACTLY);
                mWidth = tabLayout.getMeasuredWidth();
            }
            if (mWidth != 0) {
                width = mWidth;
            } else {
                width = DensityUtils.getScreenWidth(context);
            }
            // Example: width 1080 and count 4 give 270 px slots. With text 100 px and padding 48
            // px, the tab becomes 148 px wide with 61 px margins on each side. A count of 0 throws
            // ArithmeticException, which the final catch absorbs.
            int margin = width / count;
            int contvertPadding = DensityUtils.dp2px(context, padding);
            for (int i = 0; i < layout.getChildCount(); i++) {
                final View child = layout.getChildAt(i);
                Field field = child.getClass().getDeclaredField("mTextView");
                field.setAccessible(true);
                TextView view = (TextView) field.get(child);
                child.setPadding(0, 0, 0, 0);
                int textWidth = view.getWidth();
                if (textWidth == 0) {
                    // A tab not laid out yet reports width 0. Measuring it with unspecified specs
                    // gives its natural text width instead.
                    view.measure(0, 0);
                    textWidth = view.getMeasuredWidth();
                }
                // Text wider than its slot makes the margins negative, so neighbouring tabs
                // overlap.
                int size = (margin - textWidth - contvertPadding) / 2;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.width = textWidth + contvertPadding;
                params.leftMargin = size;
                params.rightMargin = size;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
