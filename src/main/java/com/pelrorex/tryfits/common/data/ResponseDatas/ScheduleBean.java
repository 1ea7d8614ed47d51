/*
 * Holds a lesson schedule parsed from JSON by Gson: the lesson itself, its stages, each stage's
 * plans (ScheduleStageBean, then PlanInfoBean), an optional custom lesson and an assist lesson.
 * Every field is read-only after parsing. Lists missing from the JSON stay null, so callers must
 * check stages and assistLessonEnhence before iterating.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class ScheduleBean {
    @Expose
    private String assistLessonId;
    @Expose
    private String assistLessonHint;
    /**
     * The spelling must match the JSON key, because Gson maps values by field name.
     */
    @Expose
    private List<Integer> assistLessonEnhence;
    @Expose
    private List<ScheduleStageBean> stages;
    @Expose
    private int currentDate;
    @Expose
    private String lessonId;
    @Expose
    private String name;
    @Expose
    private UserCustomLesson custom;
    @Expose
    private String avatar;
    @Expose
    private String description;
    /**
     * Boxed and may be null, while count and currentDate are primitives that read 0 when absent.
     */
    @Expose
    private Integer duration;
    @Expose
    private int count;
    @Expose
    private String intensity;

    public ScheduleBean() {
    }

    public String getAssistLessonId() {
        return assistLessonId;
    }

    public String getAssistLessonHint() {
        return assistLessonHint;
    }

    public List<Integer> getAssistLessonEnhence() {
        return assistLessonEnhence;
    }

    public List<ScheduleStageBean> getStages() {
        return stages;
    }

    public int getCurrentDate() {
        return currentDate;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getName() {
        return name;
    }

    public UserCustomLesson getCustom() {
        return custom;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDescription() {
        return description;
    }

    public Integer getDuration() {
        return duration;
    }

    public int getCount() {
        return count;
    }

    public String getIntensity() {
        return intensity;
    }
}
