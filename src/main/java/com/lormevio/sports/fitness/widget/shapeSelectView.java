/*
 * Maps a SeekBar onto the body-shape values: progress runs over whole steps, and every change,
 * whether from the user or from code, is reported to the listener multiplied by STEP.
 * setDefaultProgress turns a fraction into the nearest step, and it reports the value itself when
 * SeekBar would stay silent.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Slider for a body-fat percentage. Values move in steps of 5 percent, the steps the body shape
 * images are drawn for, and each value reached is reported as a whole percent.
 */
public class shapeSelectView extends SeekBar {

    private static final int STEP = 5;

    private ShapeValueListener valueListener;

    public shapeSelectView(Context context) {
        this(context, null);
    }

    public shapeSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // A maximum of 20 gives 21 positions, 0 to 20, reported as 0, 5, ... 100.
        setMax(100 / STEP);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (valueListener != null) {
                    // fromUser is ignored, so setProgress calls are reported as well.
                    valueListener.onShapeChanged(progress * STEP);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setValueListener(ShapeValueListener listener) {
        this.valueListener = listener;
    }

    /**
     * Moves the slider to a fraction such as 0.25 and reports the value.
     */
    public void setDefaultProgress(float fraction) {
        // Rounds to the nearest step: 0.23 gives 23 / 5 = 4.6, so step 5, reported as 25.
        int step = Math.round(fraction * 100 / STEP);
        if (step == getProgress() && valueListener != null) {
            // SeekBar reports nothing when the position does not change.
            valueListener.onShapeChanged(step * STEP);
        }
        setProgress(step);
    }
}
