/*
 * Maps one logged record from JSON: amounts and labels, record and food ids, a type, and two
 * status flags. Only the two flags have setters, so they can be changed locally after parsing
 * while everything else stays as received.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class RecordsBean {
    /**
     * Missing numbers default to 0 and missing strings to null; recordId and foodId in particular
     * must be checked before use.
     */
    @Expose
    private int calorie;
    @Expose
    private double content;
    @Expose
    private String unit;
    @Expose
    private String name;
    @Expose
    private boolean localDownStatus;
    @Expose
    private boolean localUpStatus;
    @Expose
    private String recordId;
    @Expose
    private String foodId;
    @Expose
    private int type;

    public RecordsBean() {
    }

    public int getCalorie() {
        return calorie;
    }

    public double getContent() {
        return content;
    }

    public String getUnit() {
        return unit;
    }

    public String getName() {
        return name;
    }

    public boolean isLocalDownStatus() {
        return localDownStatus;
    }

    public void setLocalDownStatus(boolean localDownStatus) {
        this.localDownStatus = localDownStatus;
    }

    public boolean isLocalUpStatus() {
        return localUpStatus;
    }

    public void setLocalUpStatus(boolean localUpStatus) {
        this.localUpStatus = localUpStatus;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getFoodId() {
        return foodId;
    }

    public int getType() {
        return type;
    }
}
