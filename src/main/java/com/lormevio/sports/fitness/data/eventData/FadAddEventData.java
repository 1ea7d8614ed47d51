/*
 * Immutable event payload holding one meal type code that is set at construction and returned
 * unchanged.
 */
package com.lormevio.sports.fitness.data.eventData;

/**
 * Asks the diet screen to add food to the given meal type.
 */
public class FadAddEventData {
    private int mealType;

    public FadAddEventData(int mealType) {
        this.mealType = mealType;
    }

    public int getMealType() {
        return mealType;
    }
}
