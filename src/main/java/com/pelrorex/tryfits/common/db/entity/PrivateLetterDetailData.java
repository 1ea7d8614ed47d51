/*
 * One message between two users, with both user ids, a type code, content, a gift icon url, a
 * creation time, both avatar urls and a self flag. Every field has a plain getter and setter with
 * no checks. No field is derived from another, so callers must keep related fields consistent,
 * such as the ids and the matching avatars.
 */
package com.pelrorex.tryfits.common.db.entity;

public class PrivateLetterDetailData {
    private String msgId;
    private String myUserId;
    private String otherUserId;
    /**
     * Plain int with no constants defined here. It is 0 until setMsgType is called.
     */
    private int msgType;
    private String msgContent;
    private String giftIconUrl;
    private String msgCreateTime;
    /**
     * Primitive boolean, so it is false on a freshly built record until set.
     */
    private boolean msgIsSelf;
    private String myAvatarUrl;
    private String otherAvatarUrl;

    public PrivateLetterDetailData() {
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMyUserId() {
        return myUserId;
    }

    public void setMyUserId(String myUserId) {
        this.myUserId = myUserId;
    }

    public String getOtherUserId() {
        return otherUserId;
    }

    public void setOtherUserId(String otherUserId) {
        this.otherUserId = otherUserId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getGiftIconUrl() {
        return giftIconUrl;
    }

    public void setGiftIconUrl(String giftIconUrl) {
        this.giftIconUrl = giftIconUrl;
    }

    public String getMsgCreateTime() {
        return msgCreateTime;
    }

    public void setMsgCreateTime(String msgCreateTime) {
        this.msgCreateTime = msgCreateTime;
    }

    public boolean isMsgIsSelf() {
        return msgIsSelf;
    }

    public void setMsgIsSelf(boolean msgIsSelf) {
        this.msgIsSelf = msgIsSelf;
    }

    public String getMyAvatarUrl() {
        return myAvatarUrl;
    }

    public void setMyAvatarUrl(String myAvatarUrl) {
        this.myAvatarUrl = myAvatarUrl;
    }

    public String getOtherAvatarUrl() {
        return otherAvatarUrl;
    }

    public void setOtherAvatarUrl(String otherAvatarUrl) {
        this.otherAvatarUrl = otherAvatarUrl;
    }
}
