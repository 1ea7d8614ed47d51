/*
 * Maps one entry of a ranking list from JSON, with the user's display data, the numbers shown for
 * the entry and a few flags; SportBean holds a list of these plus a separate entry for the caller.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class RankListBean {
    @Expose
    private String name;
    @Expose
    private String avatar;
    @Expose
    private int sort;
    @Expose
    private int time;
    @Expose
    private boolean showSpace;
    @Expose
    private String userId;
    /**
     * The field name gives its getter the name isIsSelf, and code must call it by that name.
     */
    @Expose
    private boolean isSelf;
    /**
     * Boxed Boolean, so it is null when the key is missing and must be checked before unboxing.
     */
    @Expose
    private Boolean appVip;
    @Expose
    private double distance;

    public RankListBean() {
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSort() {
        return sort;
    }

    public int getTime() {
        return time;
    }

    public boolean isShowSpace() {
        return showSpace;
    }

    /**
     * The only setter, so showSpace can be changed locally after parsing while the other fields
     * stay as received.
     */
    public void setShowSpace(boolean showSpace) {
        this.showSpace = showSpace;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isIsSelf() {
        return isSelf;
    }

    public Boolean getAppVip() {
        return appVip;
    }

    public double getDistance() {
        return distance;
    }
}
