/*
 * One visitor entry of VisitDetail holding an avatar, a user name, a user id and the last visit
 * time, all strings kept as received and read through getters.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class VisitRecordModel {
    @Expose
    private String avatar;
    @Expose
    private String userName;
    @Expose
    private String lastVisitTime;
    @Expose
    private String userId;

    public VisitRecordModel() {
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getLastVisitTime() {
        return lastVisitTime;
    }

    public String getUserId() {
        return userId;
    }
}
