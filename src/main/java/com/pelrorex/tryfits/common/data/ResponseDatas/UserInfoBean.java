/*
 * Read-only holder for a user's profile from a response. It has no setters and only a no-arg
 * constructor, so its fields are filled reflectively, such as by Gson, and the getters return them
 * unchanged. @Keep stops shrinking tools from renaming or removing it.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

@Keep
public class UserInfoBean {
    @Expose
    private String avatarUrl;
    @Expose
    private String name;
    @Expose
    private boolean isAppVip;
    @Expose
    private ArrayList<Integer> snsTypes;
    @Expose
    private String userId;
    /**
     * Boxed, so this is null when the value is absent, and unboxing it into an int then throws.
     */
    @Expose
    private Integer articleCount;
    @Expose
    private float weight;
    @Expose
    private String infoUri;
    @Expose
    private String scheduleUri;

    public UserInfoBean() {
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public boolean isAppVip() {
        return isAppVip;
    }

    public ArrayList<Integer> getSnsTypes() {
        return snsTypes;
    }

    public String getUserId() {
        return userId;
    }

    public Integer getArticleCount() {
        return articleCount;
    }

    public float getWeight() {
        return weight;
    }

    public String getInfoUri() {
        return infoUri;
    }

    public String getScheduleUri() {
        return scheduleUri;
    }
}
