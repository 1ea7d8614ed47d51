/*
 * Lets a listener react only to finished edits. Android still calls all three TextWatcher methods
 * on each change, and the first two do nothing here.
 */
package com.pelrorex.tryfits.common.data;

import android.text.TextWatcher;

/**
 * A TextWatcher whose before and on-change callbacks do nothing, so users only implement
 * afterTextChanged.
 */
public abstract class MyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
