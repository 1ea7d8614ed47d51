/*
 * Lets BounceHelper find the view to move and decide whether a pull may start at its start or its
 * end edge.
 */
package com.lormevio.sports.fitness.widget.bounceview;

import android.view.View;

/**
 * A scrolling view that may be pulled past its start or end edge.
 */
public interface BounceTarget {

    View getView();

    /** True when the view is at its start edge and may be pulled further. */
    boolean canBounceStart();

    /** True when the view is at its end edge and may be pulled further. */
    boolean canBounceEnd();
}
