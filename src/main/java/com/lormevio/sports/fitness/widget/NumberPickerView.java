/*
 * Wraps NumberPicker so that value-change callbacks give listeners this subclass rather than the
 * base picker type.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Wheel picker of an int value between a minimum and a maximum, optionally shown through a list of
 * labels. Reports each change with the old and the new value.
 */
public class NumberPickerView extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        // A null listener clears the base listener; otherwise each base callback is forwarded with
        // the same values, so a move from 3 to 4 reaches the listener as (this, 3, 4).
        super.setOnValueChangedListener(listener == null ? null : new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPickerView.this, oldVal, newVal);
            }
        });
    }
}
