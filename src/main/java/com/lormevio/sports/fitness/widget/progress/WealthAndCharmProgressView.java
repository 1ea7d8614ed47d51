/*
 * Inflates a track of a value label, a filled bar and two end dots, then places the label and
 * sizes the bar from a ratio used as a fraction of the track left after a 65dp inset on each side.
 * setData and onSizeChanged both call updateViews, which waits for text and a ratio, so data may
 * arrive before or after the first size. The charm flag picks between two sets of drawables.
 */
package com.lormevio.sports.fitness.widget.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.utils.DensityUtils;

public class WealthAndCharmProgressView extends LinearLayout {

    private int padding = 0;

    private TextView valueText;

    private View leftProgress;
    private View currentProgress;
    private View leftDot;
    private View rightProgress;
    private View rightDot;

    private int width = 0;

    private boolean isCharm = false;
    private String value = null;
    /**
     * -1 means no ratio yet; updateViews waits for a real one.
     */
    private double ratio = -1;

    public WealthAndCharmProgressView(Context context) {
        this(context, null);
    }

    public WealthAndCharmProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WealthAndCharmProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        // Attached to this layout, so the children are added here and found by id below.
        View root = LayoutInflater.from(context).inflate(R.layout.wealth_and_charm_progress_layout, this, true);
        valueText = (TextView) root.findViewById(R.id.progress_text);
        leftProgress = root.findViewById(R.id.left_progresss);
        currentProgress = root.findViewById(R.id.current_progress);
        leftDot = root.findViewById(R.id.left_dot);
        rightProgress = root.findViewById(R.id.right_progresss);
        rightDot = root.findViewById(R.id.right_dot);

        padding = DensityUtils.dp2px(context, 65);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        updateViews();
    }

    public void setData(boolean isCharm, String text, double ratio) {
        this.isCharm = isCharm;
        this.value = text;
        this.ratio = ratio;
        updateViews();
    }

    private void updateViews() {
        if (value == null || ratio == -1) return;
        LayoutParams params;
        if (isCharm) {
            valueText.setBackgroundResource(R.drawable.charm_detail_value_bg_icon);
            leftProgress.setBackgroundResource(R.drawable.bg_charm_left_progress_shape);
            currentProgress.setBackgroundResource(R.drawable.bg_charm_current_progress_shape);
            leftDot.setBackgroundResource(R.drawable.bg_charm_left_dot_shape);
            // Above 0.97 the right dot gets a different drawable from the one used below that
            // ratio.
            if (ratio > 0.97) {
                rightDot.setBackgroundResource(R.drawable.bg_charm_right_dot_shape);
            } else {
                rightDot.setBackgroundResource(R.drawable.bg_charm_right_dot_normal_shape);
            }
        } else {
            valueText.setBackgroundResource(R.drawable.wealth_detail_value_bg_icon);
            leftProgress.setBackgroundResource(R.drawable.bg_wealth_left_progress_shape);
            currentProgress.setBackgroundResource(R.drawable.bg_wealth_current_progress_shape);
            leftDot.setBackgroundResource(R.drawable.bg_wealth_left_dot_shape);
            if (ratio > 0.97) {
                rightDot.setBackgroundResource(R.drawable.bg_wealth_right_dot_shape);
            } else {
                rightDot.setBackgroundResource(R.drawable.bg_wealth_right_dot_normal_shape);
            }
        }

        valueText.setText(value);
        int realWidth = width - padding * 2;
        // The cast requires the label's params to be LinearLayout.LayoutParams.
        params = (LayoutParams) valueText.getLayoutParams();
        int w = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        // Unspecified specs give the label's natural width for the text just set, before layout
        // runs.
        valueText.measure(w, h);
        int measuredWidth = valueText.getMeasuredWidth();
        // Centres the label over the fill's end: width 1000 and a 195px inset give a 610px track,
        // so ratio 0.5 and a 120px label give 305 + 195 - 60 = 440.
        params.setMarginStart((int) (realWidth * ratio + padding - measuredWidth / 2));
        valueText.setLayoutParams(params);

        ViewGroup.LayoutParams currentParams = currentProgress.getLayoutParams();
        // A zero ratio gets a 1px bar; other ratios are truncated to whole pixels.
        if (ratio == 0) {
            currentParams.width = 1;
        } else {
            currentParams.width = (int) (realWidth * ratio);
        }
        currentProgress.setLayoutParams(currentParams);
    }
}
