/*
 * One lesson list entry with a cover address, a name, a favourite count and an id, filled by
 * parsing and read through getters. The id is a string, and favouriteCount stays 0 when the JSON
 * omits it.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class TopLessonListInf {
    @Expose
    private String coverUrl;
    @Expose
    private String name;
    @Expose
    private int favouriteCount;
    @Expose
    private String id;

    public TopLessonListInf() {
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getName() {
        return name;
    }

    public int getFavouriteCount() {
        return favouriteCount;
    }

    public String getId() {
        return id;
    }
}
