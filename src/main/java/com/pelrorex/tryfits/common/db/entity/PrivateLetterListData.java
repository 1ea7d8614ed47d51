/*
 * One row of a conversation list, with the other user's name and avatar, message content and time,
 * an unread count, and a set-top state held as both a flag and a time. Fields are set and read one
 * by one with no checks, so the flag and the time can disagree unless callers update both.
 * toString prints every field.
 */
package com.pelrorex.tryfits.common.db.entity;

public class PrivateLetterListData {
    /**
     * A primitive long, so it is 0 when never set and cannot be null, unlike the String fields.
     */
    private long msgSetTopTime;
    private boolean msgIsSetTop;
    private String otherAvatarUrl;
    /**
     * Primitive int starting at 0. Nothing here stops it from going negative.
     */
    private int msgUnReadCount;
    private String otherUserName;
    private String msgCreateTime;
    private String msgContent;
    private String myUserId;
    private String otherUserId;

    public PrivateLetterListData() {
    }

    public long getMsgSetTopTime() {
        return msgSetTopTime;
    }

    public void setMsgSetTopTime(long msgSetTopTime) {
        this.msgSetTopTime = msgSetTopTime;
    }

    public boolean isMsgIsSetTop() {
        return msgIsSetTop;
    }

    public void setMsgIsSetTop(boolean msgIsSetTop) {
        this.msgIsSetTop = msgIsSetTop;
    }

    public String getOtherAvatarUrl() {
        return otherAvatarUrl;
    }

    public void setOtherAvatarUrl(String otherAvatarUrl) {
        this.otherAvatarUrl = otherAvatarUrl;
    }

    public int getMsgUnReadCount() {
        return msgUnReadCount;
    }

    public void setMsgUnReadCount(int msgUnReadCount) {
        this.msgUnReadCount = msgUnReadCount;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public void setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
    }

    public String getMsgCreateTime() {
        return msgCreateTime;
    }

    public void setMsgCreateTime(String msgCreateTime) {
        this.msgCreateTime = msgCreateTime;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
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

    @Override
    public String toString() {
        // String fields print inside single quotes, so a null shows as 'null' and an empty string
        // as ''. The numbers and the flag print without quotes.
        return "PrivateLetterListData{" +
                "msgSetTopTime=" + msgSetTopTime +
                ", msgIsSetTop=" + msgIsSetTop +
                ", otherAvatarUrl='" + otherAvatarUrl + '\'' +
                ", msgUnReadCount=" + msgUnReadCount +
                ", otherUserName='" + otherUserName + '\'' +
                ", msgCreateTime='" + msgCreateTime + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", myUserId='" + myUserId + '\'' +
                ", otherUserId='" + otherUserId + '\'' +
                '}';
    }
}
