/*
 * A short user profile with name, avatar URL, sign and user id, used by ChatSetting and
 * ChatDetail; none of the four has a setter, so all are fixed after parsing.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class ChatSettingUserSimpleInfo {
    @Expose
    private String name;
    @Expose
    private String avatarUrl;
    @Expose
    private String sign;
    @Expose
    private String userId;

    public ChatSettingUserSimpleInfo() {
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getSign() {
        return sign;
    }

    public String getUserId() {
        return userId;
    }
}
