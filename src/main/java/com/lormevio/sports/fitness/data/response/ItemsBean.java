/*
 * Read-only Gson model for one entry in DietFoodModelResponse's list, holding imgUrl, name, des
 * and foodId; all are strings and are null when absent.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class ItemsBean {
    @Expose
    private String imgUrl;
    @Expose
    private String name;
    @Expose
    private String des;
    @Expose
    private String foodId;

    public ItemsBean() {
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public String getFoodId() {
        return foodId;
    }
}
