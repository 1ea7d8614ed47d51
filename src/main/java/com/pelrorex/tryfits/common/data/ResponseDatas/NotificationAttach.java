/*
 * Holds one notification entry that Gson builds from JSON by matching each key to the field with
 * the same name, so renaming a field silently drops its value. The content, state and link fields
 * have setters so the app can change an entry after parsing, for example to clear unRead. The
 * sender fields fromAvatar, fromName, fromCity, fromProvince and from have only getters. The
 * @Expose marks matter only when the Gson instance is built to require them.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class NotificationAttach {
    @Expose
    private String img;
    @Expose
    private String subContent;
    /**
     * Boxed, so a missing key leaves null, and unboxing it into an int comparison throws a
     * NullPointerException.
     */
    @Expose
    private Integer type;
    @Expose
    private String createTime;
    @Expose
    private String content;
    /**
     * Primitive, so an entry whose JSON lacks this key reads as false, which is the same value as
     * an entry that has been read.
     */
    @Expose
    private boolean unRead;
    @Expose
    private String fromAvatar;
    @Expose
    private String fromName;
    @Expose
    private String fromCity;
    @Expose
    private String fromProvince;
    /**
     * Primitive, so a missing key gives 0 instead of null.
     */
    @Expose
    private int teamInviteType;
    @Expose
    private String from;
    @Expose
    private String _id;
    @Expose
    private String uri;

    public NotificationAttach() {
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSubContent() {
        return subContent;
    }

    public void setSubContent(String subContent) {
        this.subContent = subContent;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromCity() {
        return fromCity;
    }

    public String getFromProvince() {
        return fromProvince;
    }

    public int getTeamInviteType() {
        return teamInviteType;
    }

    public void setTeamInviteType(int teamInviteType) {
        this.teamInviteType = teamInviteType;
    }

    public String getFrom() {
        return from;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
