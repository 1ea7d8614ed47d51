/*
 * Read-only Gson model that combines three MealBean entries with int calorie figures and an int
 * date.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class HomeDietModelResponse {
    /**
     * The meals have no initializer, so any one missing from the reply is null, and callers must
     * check before using it.
     */
    @Expose
    private MealBean breakfast;
    @Expose
    private MealBean dinner;
    @Expose
    private MealBean lunch;
    /**
     * The figures are kept as sent; nothing here derives totalCalorie from the other values.
     */
    @Expose
    private int dailyIntakeCalorie;
    @Expose
    private int sportsCalorie;
    @Expose
    private int totalCalorie;
    @Expose
    private int date;

    public HomeDietModelResponse() {
    }

    public MealBean getBreakfast() {
        return breakfast;
    }

    public MealBean getDinner() {
        return dinner;
    }

    public MealBean getLunch() {
        return lunch;
    }

    public int getDailyIntakeCalorie() {
        return dailyIntakeCalorie;
    }

    public int getSportsCalorie() {
        return sportsCalorie;
    }

    public int getTotalCalorie() {
        return totalCalorie;
    }

    public int getDate() {
        return date;
    }
}
