/*
 * Top of a three-level tree: LessonModifyInfo holds LessonModifyInfoObject items, which hold
 * LessonModifyInfoObjectOption choices, with a name at each level.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class LessonModifyInfo {
    @Expose
    private String name;
    @Expose
    private List<LessonModifyInfoObject> items;

    public LessonModifyInfo() {
    }

    public String getName() {
        return name;
    }

    public List<LessonModifyInfoObject> getItems() {
        return items;
    }
}
