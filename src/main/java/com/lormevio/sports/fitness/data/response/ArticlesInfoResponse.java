/*
 * Holds a list of MomentInfo entries and the ArticlesTagInfo tags shown with them.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class ArticlesInfoResponse {
    @Expose
    private List<MomentInfo> moments;
    @Expose
    private List<ArticlesTagInfo> tags;
    /**
     * The only mutable field; it is read from JSON and can also be replaced through setmTagId
     * after parsing. moments and tags have no defaults and stay null when absent.
     */
    @Expose
    private String mTagId;

    public ArticlesInfoResponse() {
    }

    public List<MomentInfo> getMoments() {
        return moments;
    }

    public List<ArticlesTagInfo> getTags() {
        return tags;
    }

    public String getmTagId() {
        return mTagId;
    }

    public void setmTagId(String mTagId) {
        this.mTagId = mTagId;
    }
}
