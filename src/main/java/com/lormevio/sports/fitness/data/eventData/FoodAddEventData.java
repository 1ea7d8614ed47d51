/*
 * Immutable record of one picked food: id, name, amount with its unit, and calories, all fixed at
 * construction.
 */
package com.lormevio.sports.fitness.data.eventData;

/**
 * A food picked for a meal; localId tells picked items apart, so one of them can be removed
 * again before they are sent.
 */
public class FoodAddEventData {
    private long localId;
    private String foodId;
    private String foodName;
    private int content;
    private String unit;
    private int calorie;

    public FoodAddEventData(String foodId, String foodName, int content, String unit, int calorie) {
        // localId is the construction time in milliseconds. Two items built within the same
        // millisecond get equal ids and cannot be told apart by it.
        this.localId = System.currentTimeMillis();
        this.foodId = foodId;
        this.foodName = foodName;
        this.content = content;
        this.unit = unit;
        this.calorie = calorie;
    }

    public long getLocalId() {
        return localId;
    }

    public String getFoodId() {
        return foodId;
    }

    public String getFoodName() {
        return foodName;
    }

    public int getContent() {
        return content;
    }

    public String getUnit() {
        return unit;
    }

    public int getCalorie() {
        return calorie;
    }
}
