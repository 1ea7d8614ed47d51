/*
 * Bundles course labels, course introductions and CourseListItem entries. All three lists have
 * setters, so the object can be assembled or changed in code as well as parsed.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.lormevio.sports.fitness.adapter.CourseListItem;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CourseLabelAndIntro {
    /**
     * Only lableList starts as an empty list; introList and list are null until set or parsed, so
     * callers must check those two for null.
     */
    @Expose
    private List<CourseLable> lableList = new ArrayList<>();
    @Expose
    private List<CourseIntroduction> introList;
    @Expose
    private List<CourseListItem> list;

    public CourseLabelAndIntro() {
    }

    public List<CourseLable> getLableList() {
        return lableList;
    }

    public void setLableList(List<CourseLable> lableList) {
        this.lableList = lableList;
    }

    public List<CourseIntroduction> getIntroList() {
        return introList;
    }

    public void setIntroList(List<CourseIntroduction> introList) {
        this.introList = introList;
    }

    public List<CourseListItem> getList() {
        return list;
    }

    public void setList(List<CourseListItem> list) {
        this.list = list;
    }
}
