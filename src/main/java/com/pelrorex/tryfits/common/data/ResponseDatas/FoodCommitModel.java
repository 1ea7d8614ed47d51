/*
 * Request body for one food entry. It is filled only through its constructor and read only by
 * Gson, since it has no getters or setters.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class FoodCommitModel {
    @Expose
    private String foodId;
    @Expose
    private int date;
    @Expose
    private int type;
    @Expose
    private int content;

    public FoodCommitModel(String foodId, int date, int type, int content) {
        this.foodId = foodId;
        this.date = date;
        this.type = type;
        this.content = content;
    }
}
