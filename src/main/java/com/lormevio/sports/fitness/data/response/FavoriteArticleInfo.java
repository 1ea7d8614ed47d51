/*
 * Read-only Gson model for one favorited article. It holds an id separate from articleId, display
 * strings, a read count and a deleted flag.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class FavoriteArticleInfo {
    @Expose
    private String id;
    @Expose
    private String title;
    @Expose
    private String avatarUrl;
    @Expose
    private String userName;
    /**
     * An int, so a missing readCount parses as 0 rather than null.
     */
    @Expose
    private int readCount;
    @Expose
    private String thumbUrl;
    @Expose
    private boolean deleted;
    /**
     * Separate from id; the getters return each value as parsed, with no link between them.
     */
    @Expose
    private String articleId;

    public FavoriteArticleInfo() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUserName() {
        return userName;
    }

    public int getReadCount() {
        return readCount;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getArticleId() {
        return articleId;
    }
}
