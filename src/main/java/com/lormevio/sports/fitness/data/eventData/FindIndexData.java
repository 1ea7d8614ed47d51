/*
 * Immutable event payload with one index; nothing here checks its range.
 */
package com.lormevio.sports.fitness.data.eventData;

/**
 * Switches the find tab to the page at index.
 */
public class FindIndexData {
    private int index;

    public FindIndexData(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
