/*
 * One chat conversation: the other user's ChatSettingUserSimpleInfo and the ChatMsg list, which
 * starts empty so a missing key gives no null.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ChatDetail {
    @Expose
    private ChatSettingUserSimpleInfo otherUser;
    @Expose
    private List<ChatMsg> chatMsgList = new ArrayList<>();

    public ChatDetail() {
    }

    public ChatSettingUserSimpleInfo getOtherUser() {
        return otherUser;
    }

    public List<ChatMsg> getChatMsgList() {
        return chatMsgList;
    }
}
