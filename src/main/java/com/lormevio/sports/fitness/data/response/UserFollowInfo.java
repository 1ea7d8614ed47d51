/*
 * Immutable record of a user id with a position and a child position, set only through the
 * constructor; only the two positions have getters.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class UserFollowInfo {
    @Expose
    private String userId;
    @Expose
    private int position;
    @Expose
    private int childPos;

    public UserFollowInfo(String userId, int position, int childPos) {
        this.userId = userId;
        this.position = position;
        this.childPos = childPos;
    }

    public int getPosition() {
        return position;
    }

    public int getChildPos() {
        return childPos;
    }
}
