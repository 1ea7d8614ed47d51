/*
 * Groups the file lists for a plan and for its lessons. The constructor keeps the given list
 * objects, so later changes to those lists show through the getters.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class CourseResourceData {
    @Expose
    private List<FileResourceResponse> planFiles;
    @Expose
    private List<FileResourceResponse> lessonFiles;

    public CourseResourceData(List<FileResourceResponse> planFiles, List<FileResourceResponse> lessonFiles) {
        this.planFiles = planFiles;
        this.lessonFiles = lessonFiles;
    }

    public List<FileResourceResponse> getPlanFiles() {
        return planFiles;
    }

    public List<FileResourceResponse> getLessonFiles() {
        return lessonFiles;
    }
}
