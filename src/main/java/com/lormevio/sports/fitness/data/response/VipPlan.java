/*
 * One plan option of a VIP lesson, parsed from JSON; select is the only field with a setter.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class VipPlan {
    @Expose
    private String name;
    @Expose
    private List<String> tips;
    @Expose
    private boolean select;
    /**
     * duration and calorie are boxed, so they are null when absent and unboxing them then throws;
     * tips has no default and is null when absent too.
     */
    @Expose
    private Integer duration;
    @Expose
    private Integer calorie;

    public VipPlan() {
    }

    public String getName() {
        return name;
    }

    public List<String> getTips() {
        return tips;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public Integer getDuration() {
        return duration;
    }

    public Integer getCalorie() {
        return calorie;
    }
}
