/*
 * Sets a TextView's text with the part through the first slash drawn at an absolute size from
 * DensityUtils.dp2px for 25f.
 */
package com.lormevio.sports.fitness.guide.span;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.pelrorex.tryfits.common.utils.DensityUtils;

public class SpanHelper {

    public static void setUnitSizeText(String content, TextView tv) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // For "120/80" indexOf gives 3, so the span covers 0 to 4, "120/"; with no slash the end
        // is 0 and no characters are resized.
        builder.setSpan(new AbsoluteSizeSpan((int) DensityUtils.dp2px(tv.getContext(), 25f)), 0, content.indexOf("/") + 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }
}
