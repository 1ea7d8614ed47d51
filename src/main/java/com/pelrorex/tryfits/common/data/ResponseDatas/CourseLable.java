/*
 * Describes a course label with a tag, a name and a cover, plus a select flag that is toggled
 * through setSelect. Every other field is read-only after Gson fills it.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class CourseLable {
    @Expose
    private String tag;
    @Expose
    private String lableName;
    @Expose
    private String coverUrl;
    @Expose
    private boolean select;
    /**
     * Boxed and null when absent, so unboxing it needs a null check first.
     */
    @Expose
    private Integer type;

    public CourseLable() {
    }

    public String getTag() {
        return tag;
    }

    public String getLableName() {
        return lableName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public Integer getType() {
        return type;
    }
}
