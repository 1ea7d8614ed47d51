/*
 * One chat message with an id, an int type, text content, a gift icon URL, a creation time and a
 * self flag.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class ChatMsg {
    @Expose
    private String id;
    @Expose
    private int type;
    @Expose
    private String content;
    @Expose
    private String giftIconUrl;
    @Expose
    private String createTime;
    /**
     * The only field without a setter, so whether the message is the user's own is fixed once
     * parsed; it is false when absent.
     */
    @Expose
    private boolean self;

    public ChatMsg() {
    }

    public String getId() {
        return id;
    }

    /**
     * All fields except self have setters, so a ChatMsg can also be filled in code after the
     * no-argument constructor.
     */
    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGiftIconUrl() {
        return giftIconUrl;
    }

    public void setGiftIconUrl(String giftIconUrl) {
        this.giftIconUrl = giftIconUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isSelf() {
        return self;
    }
}
