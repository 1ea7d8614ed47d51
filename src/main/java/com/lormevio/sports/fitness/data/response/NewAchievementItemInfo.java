/*
 * Maps one JSON object with a style flag, a name, a list of AchievementInfo entries, the current
 * entry and a progress string; all fields are read only through getters.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NewAchievementItemInfo {
    @Expose
    private boolean newStyle;
    @Expose
    private String name;
    /**
     * Starts as an empty list, so when Gson builds the object through the no-argument constructor
     * and the key is absent, getList returns an empty list instead of null.
     */
    @Expose
    private List<AchievementInfo> list = new ArrayList<>();
    @Expose
    private AchievementInfo current;
    @Expose
    private String progressStr;

    public NewAchievementItemInfo() {
    }

    public boolean isNewStyle() {
        return newStyle;
    }

    public String getName() {
        return name;
    }

    public List<AchievementInfo> getList() {
        return list;
    }

    public AchievementInfo getCurrent() {
        return current;
    }

    public String getProgressStr() {
        return progressStr;
    }
}
