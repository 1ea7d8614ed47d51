/*
 * JSON body for a report. name and type are fixed at construction, and content is optional through
 * setContent. type is a primitive int and always sent, while content left null is skipped under
 * Gson's default of omitting nulls.
 */
package com.lormevio.sports.fitness.data.request;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class ReportUserModel {
    @Expose
    private String name;
    @Expose
    private int type;
    @Expose
    private String content;

    public ReportUserModel(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
