/*
 * Immutable event payload holding one index, with no range check here.
 */
package com.lormevio.sports.fitness.data.eventData;

/**
 * Switches to the page at index.
 */
public class IndexEvent {
    private int index;

    public IndexEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
