/*
 * Holds one named item of LessonModifyInfo, with its option list and a current value string.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class LessonModifyInfoObject {
    @Expose
    private String name;
    @Expose
    private List<LessonModifyInfoObjectOption> options;
    @Expose
    private String value;

    public LessonModifyInfoObject() {
    }

    public String getName() {
        return name;
    }

    public List<LessonModifyInfoObjectOption> getOptions() {
        return options;
    }

    public String getValue() {
        return value;
    }

    /**
     * The only setter in the tree, so a chosen value is stored here while names and options stay
     * as received.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
