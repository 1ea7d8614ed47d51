package com.lormevio.sports.fitness.widget.swipelayout.interfaces;

/**
 * What a swipe item manager needs from the list adapter.
 */
public interface SwipeAdapterInterface {

    /** Id of the {@link com.lormevio.sports.fitness.widget.swipelayout.SwipeLayout} in the row at this position. */
    int getSwipeLayoutResId(int position);

    /** Rebinds all rows. */
    void refresh();
}
