package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class FoodCommitModel {
    @Expose
    private String foodId;
    @Expose
    private int type;
    @Expose
    private int amount;
    @Expose
    private int content;

    public FoodCommitModel(String foodId, int type, int amount, int content) {
        this.foodId = foodId;
        this.type = type;
        this.amount = amount;
        this.content = content;
    }
}
