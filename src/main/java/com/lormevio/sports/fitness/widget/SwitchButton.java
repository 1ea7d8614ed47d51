/*
 * Switch whose own checked listener forwards only user toggles: setButtonOn raises a flag around
 * setChecked so that the forwarded callback is skipped.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * On/off switch. A tap toggles it and reports the new state; setting the state from code does not
 * report.
 */
public class SwitchButton extends Switch {

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChanged(boolean isOn);
    }

    private OnSwitchStateChangeListener listener;
    private boolean settingState;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // This listener takes the base checked-listener slot; calling setOnCheckedChangeListener
        // from outside would replace it and stop all reports.
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!settingState && listener != null) {
                    listener.onSwitchStateChanged(isChecked);
                }
            }
        });
    }

    public void setButtonOn(boolean on) {
        settingState = true;
        // setChecked calls the checked listener synchronously, so the flag is still true when it
        // runs; setting the state it already has triggers no callback at all.
        setChecked(on);
        settingState = false;
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }
}
