/*
 * Numbered meal slots, breakfast 1 to dinner 3 with other as 0, read through getValue.
 */
package com.lormevio.sports.fitness.data.enums;

public enum MealTimeType {
    other(0),
    breakfast(1),
    lunch(2),
    dinner(3);
    int value;
    MealTimeType(int value) {
        this.value = value;
    }

    public int getValue(){return value;}
}
