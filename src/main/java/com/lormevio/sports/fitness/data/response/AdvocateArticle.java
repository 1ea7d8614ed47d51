/*
 * An article entry with just a title and a URL, filled by the JSON parser through the no-argument
 * constructor.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class AdvocateArticle {
    @Expose
    private String title;
    @Expose
    private String url;

    public AdvocateArticle() {
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
