/*
 * Maps run totals together with a list of FavouriteLesson items from JSON.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavouriteLesson;

import java.util.ArrayList;
import java.util.List;

@Keep
public class RunModel {
    /**
     * Starts empty, so a missing key yields an empty list, while the boxed distance and duration
     * stay null instead.
     */
    @Expose
    private List<FavouriteLesson> lessons = new ArrayList<>();
    @Expose
    private Integer duration;
    @Expose
    private Long distance;
    @Expose
    private int calorie;

    public RunModel() {
    }

    public List<FavouriteLesson> getLessons() {
        return lessons;
    }

    public Integer getDuration() {
        return duration;
    }

    public Long getDistance() {
        return distance;
    }

    public int getCalorie() {
        return calorie;
    }
}
