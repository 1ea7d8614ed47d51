/*
 * One workout record with a date, id, cover image, name, subtitle, lesson id, time and type; none
 * has a setter, so all are fixed after parsing.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class DataRecordInfoBean {
    /**
     * date is a primitive long and reads as 0 when absent; time and type are Integers that stay
     * null instead, so they need null checks before unboxing.
     */
    @Expose
    private long date;
    @Expose
    private String id;
    @Expose
    private String coverUrl;
    @Expose
    private String name;
    @Expose
    private Integer time;
    @Expose
    private Integer type;
    @Expose
    private String subTitle;
    @Expose
    private String lessonId;

    public DataRecordInfoBean() {
    }

    public long getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getName() {
        return name;
    }

    public Integer getTime() {
        return time;
    }

    public Integer getType() {
        return type;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getLessonId() {
        return lessonId;
    }
}
