/*
 * A user's custom lesson and plan as nested in ScheduleBean: links, titles, description, cover,
 * equipment, duration, status and progress counts. Gson fills them, and they are read-only
 * afterwards.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class UserCustomLesson {
    @Expose
    private String trainUri;
    @Expose
    private String planUri;
    @Expose
    private String planTitle;
    /**
     * totalCount and completeCount are primitives, so both read 0 when absent, and any ratio
     * computed from them has to handle a total of 0.
     */
    @Expose
    private int totalCount;
    @Expose
    private int completeCount;
    @Expose
    private String planDesc;
    @Expose
    private String coverUrl;
    @Expose
    private String lessonTitle;
    @Expose
    private String equipment;
    /**
     * lessonDuration and statusVal are boxed, so they are null when absent and throw if unboxed.
     */
    @Expose
    private Integer lessonDuration;
    @Expose
    private Integer statusVal;
    @Expose
    private String lessonId;

    public UserCustomLesson() {
    }

    public String getTrainUri() {
        return trainUri;
    }

    public String getPlanUri() {
        return planUri;
    }

    public String getPlanTitle() {
        return planTitle;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public String getPlanDesc() {
        return planDesc;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public String getEquipment() {
        return equipment;
    }

    public Integer getLessonDuration() {
        return lessonDuration;
    }

    public Integer getStatusVal() {
        return statusVal;
    }

    public String getLessonId() {
        return lessonId;
    }
}
