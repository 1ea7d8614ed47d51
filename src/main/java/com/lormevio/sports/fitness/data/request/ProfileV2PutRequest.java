/*
 * JSON body for a profile update in which every field is boxed, so a field never set stays null.
 * With Gson's default of skipping nulls, only the values that were set are sent. birthYear, gender
 * and work are Integers, while height, weight and shape are Doubles. @Keep keeps the field names
 * that serve as JSON keys from being renamed by the shrinker.
 */
package com.lormevio.sports.fitness.data.request;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class ProfileV2PutRequest {
    @Expose
    private Integer birthYear;
    @Expose
    private Integer gender;
    @Expose
    private Double height;
    @Expose
    private Double weight;
    @Expose
    private Double shape;
    @Expose
    private Integer work;

    public ProfileV2PutRequest() {
    }

    public Integer getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(Integer birthYear) {
        this.birthYear = birthYear;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Double getShape() {
        return shape;
    }

    public void setShape(Double shape) {
        this.shape = shape;
    }

    public Integer getWork() {
        return work;
    }

    public void setWork(Integer work) {
        this.work = work;
    }
}
