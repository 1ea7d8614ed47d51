/*
 * A short record of one team chat entry, holding its type, id, avatar URL, text and creation time,
 * filled by Gson and read-only afterwards.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class TeamChatRecordSimpleInfo {
    /**
     * Primitive, so a missing key reads as 0.
     */
    @Expose
    private int type;
    @Expose
    private String id;
    @Expose
    private String avatarUrl;
    @Expose
    private String content;
    @Expose
    private String createTime;

    public TeamChatRecordSimpleInfo() {
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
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
}
