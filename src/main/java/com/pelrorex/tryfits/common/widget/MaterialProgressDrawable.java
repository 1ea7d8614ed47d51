/*
 * A CircularProgressDrawable in the default size that invalidates through the given parent view,
 * so its animation frames are drawn there.
 */
package com.pelrorex.tryfits.common.widget;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;

/**
 * The spinning material loading circle shown in a list's footer; start() and stop() run it.
 */
public class MaterialProgressDrawable extends CircularProgressDrawable {

    /**
     * @param parent the view the drawable is shown in
     */
    public MaterialProgressDrawable(Context context, View parent) {
        super(context);
        setStyle(DEFAULT);
        setCallback(parent);
    }
}
