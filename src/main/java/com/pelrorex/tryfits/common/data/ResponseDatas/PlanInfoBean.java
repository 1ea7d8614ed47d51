/*
 * Carries one day of a schedule stage as Gson parses it from JSON; only dayDesc can be changed
 * after parsing.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class PlanInfoBean {
    @Expose
    private String dayDesc;
    @Expose
    private String name;
    @Expose
    private Integer duration;
    /**
     * Boxed Boolean, so an absent key leaves null, and testing it directly in an if throws.
     */
    @Expose
    private Boolean rest;
    @Expose
    private Integer day;

    public PlanInfoBean() {
    }

    public String getDayDesc() {
        return dayDesc;
    }

    public void setDayDesc(String dayDesc) {
        this.dayDesc = dayDesc;
    }

    public String getName() {
        return name;
    }

    public Integer getDuration() {
        return duration;
    }

    public Boolean getRest() {
        return rest;
    }

    public Integer getDay() {
        return day;
    }
}
