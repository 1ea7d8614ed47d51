/*
 * Describes one member: self flag, avatar, name, VIP flag, latest train time, user id, train days,
 * a time string and a calorie count. All fields are read-only after Gson fills them.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class MemberInfo {
    @Expose
    private boolean self;
    @Expose
    private String avatarUrl;
    @Expose
    private String name;
    /**
     * Gson matches the JSON key isAppVip, which is the field name, not appVip.
     */
    @Expose
    private boolean isAppVip;
    @Expose
    private String latestTrainTime;
    @Expose
    private String userId;
    @Expose
    private int trainDays;
    @Expose
    private String time;
    @Expose
    private int calorie;

    public MemberInfo() {
    }

    public boolean isSelf() {
        return self;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public boolean isAppVip() {
        return isAppVip;
    }

    public String getLatestTrainTime() {
        return latestTrainTime;
    }

    public String getUserId() {
        return userId;
    }

    public int getTrainDays() {
        return trainDays;
    }

    public String getTime() {
        return time;
    }

    public int getCalorie() {
        return calorie;
    }
}
