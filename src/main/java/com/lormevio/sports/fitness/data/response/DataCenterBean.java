/*
 * Summary for a data center view: workout records, totals for time, calorie and distance, a date
 * string and a list of date timestamps.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class DataCenterBean {
    @Expose
    private List<DataRecordInfoBean> records = new ArrayList<>();
    /**
     * time and distance are Integers that may be null, while calorie is an int that reads as 0
     * when missing; records starts empty but dateTimes has no default.
     */
    @Expose
    private Integer time;
    @Expose
    private String date;
    @Expose
    private int calorie;
    @Expose
    private Integer distance;
    @Expose
    private List<Long> dateTimes;

    public DataCenterBean() {
    }

    public List<DataRecordInfoBean> getRecords() {
        return records;
    }

    public Integer getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public int getCalorie() {
        return calorie;
    }

    public Integer getDistance() {
        return distance;
    }

    public List<Long> getDateTimes() {
        return dateTimes;
    }
}
