/*
 * Dialog with two NumberPickerViews for the hour (0-23) and the minute (0-59), starting from
 * values given to the constructor. onCreate inflates the layout, then finds the views, fills the
 * pickers and binds the listeners, in that order, because each step uses what the previous one
 * set. Picker changes update the hour and minute fields at once. Confirm reports those fields to
 * the OnTimeSetListener before dismissing, while cancel dismisses without reporting.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.NumberPickerView;

public class TimePickerDialog extends Dialog {

    private NumberPickerView hourPicker;
    private NumberPickerView minutePicker;
    private TextView cancelButton;
    private TextView confirmButton;

    /**
     * Holds the initial value until a picker changes it; read when confirm is tapped.
     */
    private int hour;
    private int minute;
    private OnTimeSetListener listener;

    public TimePickerDialog(Context context, int hour, int minute) {
        super(context, R.style.TwoButtonDialog);
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alarm_time_main_layout);

        initViews();
        setupPickers();
        bindListeners();
    }

    private void initViews() {
        hourPicker = (NumberPickerView) findViewById(R.id.hourPicker);
        minutePicker = (NumberPickerView) findViewById(R.id.minPicker);
        cancelButton = (TextView) findViewById(R.id.dialog_double_button_left);
        confirmButton = (TextView) findViewById(R.id.dialog_double_button_right);
    }

    private void setupPickers() {
        String[] hourValues = createHourValues();
        // 24 entries give a maximum index of 23. Since entry i is the text of i, picker value 7
        // shows "7" and means hour 7.
        int hourMaxValue = hourValues.length - 1;
        hourPicker.setDisplayedValues(hourValues);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(hourMaxValue);
        // hour must lie in 0..23, inside the picker's range, for the first selection to match it.
        hourPicker.setValue(hour);

        String[] minuesValues = createMinuteValues();
        int minutesMaxValues = minuesValues.length - 1;
        minutePicker.setDisplayedValues(minuesValues);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(minutesMaxValues);
        // minute must lie in 0..59 for the same reason.
        minutePicker.setValue(minute);
    }

    private void bindListeners() {
        hourPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // newVal is an index into the displayed array, and it equals the hour because
                // entry i holds i.
                hour = newVal;
            }
        });

        minutePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                minute = newVal;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    // Reports the latest picker values, or the constructor's values if the pickers
                    // were never moved. With no listener, the dialog still dismisses.
                    listener.onTimeSet(hour, minute);
                }
                dismiss();
            }
        });
    }

    private String[] createHourValues() {
        String[] values = new String[24];
        for (int i = 0; i <= 23; i++){
            // Entry i holds the text of i, so the index and the shown number always match.
            values[i] = i + "";
        }

        return values;
    }

    private String[] createMinuteValues() {
        String[] values = new String[60];
        for (int i = 0; i <= 59; i++){
            // No zero padding: minute 5 shows as "5", not "05".
            values[i] = i + "";
        }

        return values;
    }


    /**
     * Can be set before or after show, since it is only read when confirm is tapped.
     */
    public void setOnTimeSetListener(OnTimeSetListener listener) {
        this.listener = listener;
    }


    public interface OnTimeSetListener {
        /**
         * @param hourOfDay 0-23
         * @param minute 0-59
         */
        void onTimeSet(int hourOfDay, int minute);
    }
}
