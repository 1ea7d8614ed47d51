/*
 * Plain Switch subclass with no added behaviour; state changes arrive only through the inherited
 * checked listener, including changes made with setChecked.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch reporting through CompoundButton's checked listener.
 */
public class NewSwitchButton extends Switch {

    public NewSwitchButton(Context context) {
        super(context);
    }

    public NewSwitchButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
