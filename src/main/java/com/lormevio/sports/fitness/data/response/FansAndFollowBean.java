/*
 * Gson model for one user entry. It is read-only except for followStatus, which the setter lets
 * callers change after the reply is parsed.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class FansAndFollowBean {
    @Expose
    private String id;
    /**
     * Integer, so it is null when the reply omits it; callers that unbox it must check for null
     * first.
     */
    @Expose
    private Integer followStatus;
    @Expose
    private String avatar;
    @Expose
    private Boolean isAppVip;
    @Expose
    private String userName;
    @Expose
    private String province;
    @Expose
    private String city;
    @Expose
    private String sign;
    @Expose
    private String userId;
    @Expose
    private boolean self;

    public FansAndFollowBean() {
    }

    public String getId() {
        return id;
    }

    public Integer getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(Integer followStatus) {
        this.followStatus = followStatus;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns the Boolean wrapper despite the is- prefix, so the value may be null, and unboxing
     * it directly can throw.
     */
    public Boolean isAppVip() {
        return isAppVip;
    }

    public String getUserName() {
        return userName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getSign() {
        return sign;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isSelf() {
        return self;
    }
}
