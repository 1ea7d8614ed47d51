/*
 * JSON body reporting one lesson plan run. The three int fields version, feedback and
 * trainedDuration are always sent, as 0 if never set. id, lessonId and the two time strings stay
 * null until set and are passed on as given, with no format check here. @Keep keeps the field
 * names that Gson writes as keys.
 */
package com.lormevio.sports.fitness.data.request;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class VipLessonPlanPostModel {
    @Expose
    private String id;
    @Expose
    private String lessonId;
    @Expose
    private String startTime;
    @Expose
    private String finishTime;
    @Expose
    private int version;
    @Expose
    private int feedback;
    @Expose
    private int trainedDuration;

    public VipLessonPlanPostModel() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    public void setTrainedDuration(int trainedDuration) {
        this.trainedDuration = trainedDuration;
    }
}
