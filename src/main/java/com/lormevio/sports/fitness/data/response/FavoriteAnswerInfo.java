/*
 * Read-only Gson model for one favorited answer. It keeps its own id apart from answerId and also
 * holds display text, counts and flags; @Keep preserves the field names that reflection maps by.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class FavoriteAnswerInfo {
    @Expose
    private String id;
    @Expose
    private String title;
    @Expose
    private String answerShortContent;
    @Expose
    private String avatarUrl;
    @Expose
    private String name;
    /**
     * Primitive counts and flags default to 0 or false when the reply leaves them out, so an
     * absent value looks the same as a zero.
     */
    @Expose
    private int commentCount;
    @Expose
    private boolean liked;
    @Expose
    private int likeCount;
    /**
     * This is a plain flag; nothing here hides or filters a deleted entry.
     */
    @Expose
    private boolean deleted;
    @Expose
    private String answerId;

    public FavoriteAnswerInfo() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAnswerShortContent() {
        return answerShortContent;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getAnswerId() {
        return answerId;
    }
}
