/*
 * One entry holding its text content and an id, both fixed once parsed.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class BarrageModel {
    @Expose
    private String content;
    @Expose
    private String id;

    public BarrageModel() {
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }
}
