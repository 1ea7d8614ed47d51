/*
 * Shows an image as a one-colour silhouette. The view keeps a colour filter; setColor sets it, and
 * setTagetDrawable swaps the image.
 */
package com.lormevio.sports.fitness.widget.achievement;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the silhouette of an image: its shape filled with one colour.
 */
public class MaskImageView extends ImageView {

    public MaskImageView(Context context) {
        super(context);
    }

    public MaskImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        // SRC_IN keeps only the drawable's alpha and fills it with the colour. The filter stays on
        // the view, so drawables set later are tinted too.
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setTagetDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }
}
