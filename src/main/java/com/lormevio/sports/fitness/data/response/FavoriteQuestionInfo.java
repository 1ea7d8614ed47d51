/*
 * Read-only Gson model for one favorited question. It holds an id apart from questionId, title and
 * description text, two counts and a deleted flag.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class FavoriteQuestionInfo {
    @Expose
    private String id;
    @Expose
    private String title;
    @Expose
    private String description;
    /**
     * Both counts are int, so they read 0 when the reply omits them.
     */
    @Expose
    private int answersCount;
    @Expose
    private int readCount;
    /**
     * Defaults to false when the key is missing.
     */
    @Expose
    private boolean deleted;
    @Expose
    private String questionId;

    public FavoriteQuestionInfo() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getAnswersCount() {
        return answersCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getQuestionId() {
        return questionId;
    }
}
