/*
 * Immutable event payload carrying one page index, set at construction and returned without any
 * checks.
 */
package com.lormevio.sports.fitness.data.eventData;

/**
 * Switches the home train tab to the page at index.
 */
public class NewHomeTrainIndexData {
    private int index;

    public NewHomeTrainIndexData(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
