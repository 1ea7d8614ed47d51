/*
 * Immutable pair of an id and an int position, set only through its two-argument constructor;
 * there is no no-arg constructor and no setter.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class LikeInfo {
    @Expose
    private String id;
    @Expose
    private int position;

    public LikeInfo(String id, int position) {
        this.id = id;
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }
}
