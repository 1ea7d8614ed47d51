/*
 * Maps one question's details from JSON: its id, text, answer and favorite counts, a favorited
 * flag and a myAnswerId string.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class QuestionDetail {
    /**
     * Missing booleans and ints stay false and 0, while missing strings such as myAnswerId stay
     * null, so callers must check strings before using them.
     */
    @Expose
    private boolean favorited;
    @Expose
    private String myAnswerId;
    @Expose
    private int favoritesCount;
    @Expose
    private String id;
    @Expose
    private String title;
    @Expose
    private String description;
    @Expose
    private int answersCount;

    public QuestionDetail() {
    }

    public boolean isFavorited() {
        return favorited;
    }

    public String getMyAnswerId() {
        return myAnswerId;
    }

    public int getFavoritesCount() {
        return favoritesCount;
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
}
