package com.lormevio.sports.fitness.widget.bounceview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reads one move event along the bounce axis.
 */
public abstract class TouchState {

    /** The view's translation when the move was read. */
    protected float startTranslation;
    /** How far the finger moved along the axis in this event. */
    protected float delta;
    /** True when the finger moved towards the end of the axis (down or right). */
    protected boolean movingDown;

    /**
     * Fills in the fields from the event; returns false when the move is not along the axis.
     */
    public abstract boolean handleMove(View targetView, MotionEvent e);
}
