/*
 * Top-level JSON response that pairs a user name with a list of NewAchievementItemInfo groups;
 * both stay null when their keys are absent, since neither has an initial value.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class NewAchievementResponse {
    @Expose
    private List<NewAchievementItemInfo> list;
    @Expose
    private String userName;

    public NewAchievementResponse() {
    }

    public List<NewAchievementItemInfo> getList() {
        return list;
    }

    public String getUserName() {
        return userName;
    }
}
