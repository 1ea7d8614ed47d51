/*
 * One banner with a cover image, a link URL, an id, a title and an int type.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class BannerInfo {
    @Expose
    private String coverUrl;
    /**
     * A primitive int, so a missing or null JSON value leaves it at 0.
     */
    @Expose
    private int type;
    @Expose
    private String url;
    @Expose
    private String id;
    @Expose
    private String title;

    public BannerInfo() {
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
