/*
 * Maps a question summary from JSON with its text, id, answer and read counts and a background
 * string; every field except background has a setter, so code can also build or update one by
 * hand.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class QuestionInfo {
    @Expose
    private String title;
    /**
     * Primitive counters default to 0 when their keys are absent, and a caller cannot tell that
     * apart from a real count of zero.
     */
    @Expose
    private int answersCount;
    @Expose
    private int readCount;
    /**
     * Set only from JSON, since it has no setter; it stays null if the key is missing.
     */
    @Expose
    private String background;
    @Expose
    private String id;
    @Expose
    private String description;

    public QuestionInfo() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAnswersCount() {
        return answersCount;
    }

    public void setAnswersCount(int answersCount) {
        this.answersCount = answersCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public String getBackground() {
        return background;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
