/*
 * Read-only Gson model for one list of Integer values; dateList has no initializer, so it is null
 * when the reply omits it.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class DietMealRecordResponse {
    @Expose
    private List<Integer> dateList;

    public DietMealRecordResponse() {
    }

    public List<Integer> getDateList() {
        return dateList;
    }
}
