/*
 * Response model for an achievements screen: the user's avatar and name, achievements grouped as
 * Achievements entries, the current AchievementInfo and the progress values. No field has a
 * setter, so all of them are fixed once parsed.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class AchievementResponse {
    @Expose
    private String avatar;
    @Expose
    private String userName;
    /**
     * Starts as an empty list, so a missing key leaves an empty list rather than null; an explicit
     * JSON null still replaces it.
     */
    @Expose
    private List<Achievements> achievementsList = new ArrayList<>();
    @Expose
    private AchievementInfo currentInfo;
    @Expose
    private String progressStr;
    @Expose
    private String nextName;
    @Expose
    private float currentProgress;

    public AchievementResponse() {
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public List<Achievements> getAchievementsList() {
        return achievementsList;
    }

    public AchievementInfo getCurrentInfo() {
        return currentInfo;
    }

    public String getProgressStr() {
        return progressStr;
    }

    public String getNextName() {
        return nextName;
    }

    public float getCurrentProgress() {
        return currentProgress;
    }
}
