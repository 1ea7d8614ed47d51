/*
 * Text view that shows start plus added at once and then calls the listener's reset(), so the end
 * callback runs synchronously inside setValue.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lormevio.sports.fitness.api.ProgressHolder;

/**
 * Number display that moves from a previous total to the total with a new amount added, then
 * tells its listener the roll has ended.
 */
public class RollNumberSwitcher extends TextView {

    private ProgressHolder listener;

    public RollNumberSwitcher(Context context) {
        super(context);
    }

    public RollNumberSwitcher(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Listener told through {@link ProgressHolder#reset()} when the number has reached its end value.
     */
    public void setListener(ProgressHolder listener) {
        this.listener = listener;
    }

    public void setValue(int start, int added) {
        // setValue(120, 30) shows "150"; the sum is plain int addition.
        setText(String.valueOf(start + added));
        if (listener != null) {
            listener.reset();
        }
    }
}
