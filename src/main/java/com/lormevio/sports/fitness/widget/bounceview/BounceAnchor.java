/*
 * Holds what BounceHelper needs to animate a released view back: the property to animate and the
 * translation to start from.
 */
package com.lormevio.sports.fitness.widget.bounceview;

import android.util.Property;
import android.view.View;

/**
 * The translation property a bounce moves, with the view's translation and size along it when
 * captured.
 */
public abstract class BounceAnchor {

    protected Property<View, Float> property;
    protected float translation;
    protected float height;

    /**
     * Called on release, before the return animation reads property and translation.
     */
    protected abstract void capture(View view);
}
