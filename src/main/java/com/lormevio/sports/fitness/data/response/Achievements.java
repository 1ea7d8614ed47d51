/*
 * A named group of AchievementInfo entries nested inside AchievementResponse; the list starts
 * empty, so a missing key yields an empty list, not null.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class Achievements {
    @Expose
    private String name;
    @Expose
    private List<AchievementInfo> achievementInfos = new ArrayList<>();

    public Achievements() {
    }

    public String getName() {
        return name;
    }

    public List<AchievementInfo> getAchievementInfos() {
        return achievementInfos;
    }
}
