/*
 * Chat settings for one user: a ChatSettingUserSimpleInfo and a ban flag that is false when
 * absent.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class ChatSetting {
    @Expose
    private ChatSettingUserSimpleInfo user;
    @Expose
    private boolean ban;

    public ChatSetting() {
    }

    public ChatSettingUserSimpleInfo getUser() {
        return user;
    }

    public boolean isBan() {
        return ban;
    }
}
