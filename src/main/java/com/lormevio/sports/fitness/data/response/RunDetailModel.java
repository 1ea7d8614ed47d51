/*
 * Maps run totals from JSON; distance and duration are boxed, so they are null when absent, while
 * calorie, a primitive int, falls back to 0.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class RunDetailModel {
    @Expose
    private Long distance;
    @Expose
    private Integer duration;
    @Expose
    private int calorie;

    public RunDetailModel() {
    }

    public Long getDistance() {
        return distance;
    }

    public Integer getDuration() {
        return duration;
    }

    public int getCalorie() {
        return calorie;
    }
}
