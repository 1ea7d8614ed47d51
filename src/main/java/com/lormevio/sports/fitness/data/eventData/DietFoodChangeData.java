/*
 * Event payload whose type is fixed at construction, while day and result are optional extras set
 * afterwards. Left unset, day reads 0 and result reads null, so receivers should check type before
 * relying on either.
 */
package com.lormevio.sports.fitness.data.eventData;

/**
 * Posted when the diet records change; type tells which change, day and result carry the day and
 * its data as JSON where the sender sets them.
 */
public class DietFoodChangeData {
    private int type;
    private int day;
    private String result;

    public DietFoodChangeData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
