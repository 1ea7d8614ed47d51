/*
 * A recommended user parsed from JSON, holding the server's followStatus apart from a status the
 * app records locally.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class UserRecommendation {
    @Expose
    private int followStatus;
    /**
     * Starts at -1 unless the JSON supplies a value; setLocalFollowStatus is the only way it
     * changes afterwards, and followStatus keeps the parsed value.
     */
    @Expose
    private int localFollowStatus = -1;
    @Expose
    private String avatarUrl;
    @Expose
    private String name;
    @Expose
    private int fanCount;
    @Expose
    private String id;

    public UserRecommendation() {
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public int getLocalFollowStatus() {
        return localFollowStatus;
    }

    public void setLocalFollowStatus(int localFollowStatus) {
        this.localFollowStatus = localFollowStatus;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public int getFanCount() {
        return fanCount;
    }

    public String getId() {
        return id;
    }
}
