/*
 * Holds a nullable rate and a list of VIPProduct entries; products has no default and is null when
 * absent.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class AppTBPageModel {
    @Expose
    private Integer rate;
    @Expose
    private List<VIPProduct> products;

    public AppTBPageModel() {
    }

    public Integer getRate() {
        return rate;
    }

    public List<VIPProduct> getProducts() {
        return products;
    }
}
