/*
 * None of the six fields has a setter, so every value is fixed once parsed; the string fields stay
 * null when their keys are missing.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

/**
 * One chat partner of the GET /chat list: the other user and the latest letter with them.
 */
@Keep
public class ChatMemItem {
    @Expose
    private String userId;
    @Expose
    private String name;
    @Expose
    private String avatarUrl;
    @Expose
    private String content;
    @Expose
    private String createTime;
    /**
     * A primitive int, so a missing count reads as 0 rather than null.
     */
    @Expose
    private int unReadCount;

    public ChatMemItem() {
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getUnReadCount() {
        return unReadCount;
    }
}
