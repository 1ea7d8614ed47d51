/*
 * Gson model of a user's summary: id, name, avatar, VIP flag, and the time, count and calorie
 * totals. Deserialization fills it, and the getters read it.
 */
package com.lormevio.sports.fitness.home.data;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class UserLessonV2UserInfo {
    @Expose
    private String userId;
    @Expose
    private String name;
    @Expose
    private String avatar;
    @Expose
    private boolean isAppVip;
    /**
     * The totals are boxed and stay null when absent, so callers must check for null before
     * unboxing them to int.
     */
    @Expose
    private Integer time;
    @Expose
    private Integer count;
    @Expose
    private Integer calorie;

    public UserLessonV2UserInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isAppVip() {
        return isAppVip;
    }

    public Integer getTime() {
        return time;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getCalorie() {
        return calorie;
    }
}
