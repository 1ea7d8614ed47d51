/*
 * Search box that hides or shows its right-hand drawable with the text, clears the text when that
 * drawable is tapped, and turns the back key into a finish callback. The drawable is captured once
 * in the constructor. updateClearIcon then either puts it back or removes it after every text
 * change. The touch check reads the drawable currently shown, so a hidden icon cannot clear
 * anything.
 */
package com.lormevio.sports.fitness.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lormevio.sports.fitness.api.FinishCallback;

/**
 * Search box. The right-hand drawable given in the layout shows only while there is text, and
 * tapping it clears the text. Pressing back while the box has focus calls the finish callback
 * instead of only closing the keyboard.
 */
public class CleanableEditText extends EditText {

    private Drawable clearDrawable;
    private FinishCallback finishCallback;

    public CleanableEditText(Context context) {
        this(context, null);
    }

    public CleanableEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Index 2 is the right drawable. It must come from the layout, because it is read only
        // here, and a null means no clear icon ever appears.
        clearDrawable = getCompoundDrawables()[2];
        // Hides the icon at once if the box starts empty.
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the setText("") from a tap on the icon, which
                // hides the icon again.
                updateClearIcon();
            }
        });
    }

    /**
     * A null callback brings back the default back-key behaviour.
     */
    public void setmListener(FinishCallback callback) {
        this.finishCallback = callback;
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes, and the other three drawables are put back as they were.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearDrawable : null, drawables[3]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is the whole right padding strip, drawable included, checked only on
        // ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            // Consuming the event stops the tap from also moving the cursor.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up is taken. The key-down still goes to super, and onKeyPreIme runs before
        // the keyboard can handle back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && finishCallback != null) {
            finishCallback.onFinish();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
