/*
 * A tag that pairs a display text with an id; neither has a setter, so both are fixed after
 * parsing.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class ArticlesTagInfo {
    @Expose
    private String text;
    @Expose
    private String id;

    public ArticlesTagInfo() {
    }

    public String getText() {
        return text;
    }

    public String getId() {
        return id;
    }
}
