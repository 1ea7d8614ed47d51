/*
 * Holds one training record for a plan lesson and is sent as JSON. It is built either in one step
 * by the full constructor or empty for Gson, and only content can be changed afterwards.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class PlanTraining {
    @Expose
    private String planId;
    @Expose
    private String lessonId;
    @Expose
    private String planUpId;
    /**
     * Boxed so it can be absent; Gson leaves null fields out of the JSON unless it is built with
     * serializeNulls.
     */
    @Expose
    private Integer version;
    @Expose
    private String data;
    @Expose
    private String startTime;
    @Expose
    private String finishTime;
    /**
     * A primitive, so it is always sent, as 0 when it was never set.
     */
    @Expose
    private int feedback;
    @Expose
    private List<FeedbackData> content;

    public PlanTraining() {
    }

    public PlanTraining(String planId, String lessonId, String planUpId, Integer version, String data, String startTime, String finishTime, int feedback, List<FeedbackData> content) {
        this.planId = planId;
        this.lessonId = lessonId;
        this.planUpId = planUpId;
        this.version = version;
        this.data = data;
        this.startTime = startTime;
        this.finishTime = finishTime;
        this.feedback = feedback;
        this.content = content;
    }

    public void setContent(List<FeedbackData> content) {
        this.content = content;
    }
}
