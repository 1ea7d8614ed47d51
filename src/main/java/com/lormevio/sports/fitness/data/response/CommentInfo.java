/*
 * Refers to a comment by id, position and commentId. There is no no-argument constructor, so code
 * must pass all three values, and afterwards only id can be changed.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class CommentInfo {
    @Expose
    private String id;
    @Expose
    private int position;
    @Expose
    private String commentId;

    public CommentInfo(String id, int position, String commentId) {
        this.id = id;
        this.position = position;
        this.commentId = commentId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public String getCommentId() {
        return commentId;
    }
}
