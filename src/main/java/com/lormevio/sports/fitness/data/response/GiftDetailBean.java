/*
 * Read-only Gson model with two strings, name and TB; with no setters, only deserialization sets
 * them.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class GiftDetailBean {
    @Expose
    private String name;
    @Expose
    private String TB;

    public GiftDetailBean() {
    }

    public String getName() {
        return name;
    }

    public String getTB() {
        return TB;
    }
}
