/*
 * One choice for a LessonModifyInfoObject, with a value, a display name and a description, all
 * read-only after Gson fills them.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class LessonModifyInfoObjectOption {
    @Expose
    private String value;
    @Expose
    private String name;
    @Expose
    private String desc;

    public LessonModifyInfoObjectOption() {
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
