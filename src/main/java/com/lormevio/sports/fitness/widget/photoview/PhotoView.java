/*
 * Defines nothing beyond the two constructors, so all of its behavior comes from TouchImageView,
 * under a type of its own for the image preview pager.
 */
package com.lormevio.sports.fitness.widget.photoview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.lormevio.sports.fitness.widget.TouchImageView;

/**
 * Zoomable photo in the image preview pager.
 */
public class PhotoView extends TouchImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
