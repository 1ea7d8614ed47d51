/*
 * Holds the markdown text of an answer being edited together with an int version, which is 0 when
 * the JSON omits it.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class AnswerEditModel {
    @Expose
    private String markdownContent;
    @Expose
    private int version;

    public AnswerEditModel() {
    }

    public String getMarkdownContent() {
        return markdownContent;
    }

    public int getVersion() {
        return version;
    }
}
