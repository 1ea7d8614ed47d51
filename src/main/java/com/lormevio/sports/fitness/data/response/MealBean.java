/*
 * Gson model for one meal. It holds min, max and total calorie ints, a list of RecordsBean
 * entries, and localType, the one field callers can change.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class MealBean {
    @Expose
    private int minCalorie;
    @Expose
    private int maxCalorie;
    @Expose
    private int localType;
    @Expose
    private int totalCalorie;
    /**
     * Starts empty, so a meal sent without records yields an empty list, not null.
     */
    @Expose
    private List<RecordsBean> records = new ArrayList<>();

    public MealBean() {
    }

    public int getMinCalorie() {
        return minCalorie;
    }

    public int getMaxCalorie() {
        return maxCalorie;
    }

    public int getLocalType() {
        return localType;
    }

    public void setLocalType(int localType) {
        this.localType = localType;
    }

    public int getTotalCalorie() {
        return totalCalorie;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }
}
