/*
 * Read-only holder for a user's training state from a response. It covers favourite lessons, a
 * custom lesson, team membership and team info, a one-minute lesson, and time, day, count and
 * calorie values. Fields have no setters and are filled reflectively. The getters return the
 * stored references as they are.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class UserLesson {
    /**
     * Starts as an empty list when the object is built through the no-arg constructor, so
     * getFavoutits is not null when the payload omits the field.
     */
    @Expose
    private List<FavouriteLesson> favoutits = new ArrayList<>();
    @Expose
    private UserCustomLesson custom;
    @Expose
    private boolean enableTeam;
    @Expose
    private UserTeamInfo teamInfo;
    @Expose
    private String userId;
    @Expose
    private String teamId;
    @Expose
    private MinuteLessonSimpleInfo oneMinuteLesson;
    /**
     * time, count and calorie are boxed and may be null. They do not default to 0 the way
     * primitive fields do.
     */
    @Expose
    private Integer time;
    @Expose
    private String day;
    @Expose
    private Integer count;
    @Expose
    private Integer calorie;

    public UserLesson() {
    }

    public List<FavouriteLesson> getFavoutits() {
        return favoutits;
    }

    public UserCustomLesson getCustom() {
        return custom;
    }

    public boolean isEnableTeam() {
        return enableTeam;
    }

    public UserTeamInfo getTeamInfo() {
        return teamInfo;
    }

    public String getUserId() {
        return userId;
    }

    public String getTeamId() {
        return teamId;
    }

    public MinuteLessonSimpleInfo getOneMinuteLesson() {
        return oneMinuteLesson;
    }

    public Integer getTime() {
        return time;
    }

    public String getDay() {
        return day;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getCalorie() {
        return calorie;
    }
}
