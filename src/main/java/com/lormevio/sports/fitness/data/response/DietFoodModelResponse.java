/*
 * Read-only Gson model that pairs a list of ItemsBean entries with an int count.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class DietFoodModelResponse {
    @Expose
    private List<ItemsBean> items = new ArrayList<>();
    @Expose
    private int count;

    public DietFoodModelResponse() {
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }
}
