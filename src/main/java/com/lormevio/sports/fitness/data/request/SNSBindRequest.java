/*
 * JSON body that binds a third-party account: token, channel code, openId, profile name and
 * avatar, and the token expiry as a string. All fields are write-only. channel is a primitive int
 * and is sent as 0 if never set, while string fields left unset stay null. @Keep keeps the field
 * names that Gson writes as keys.
 */
package com.lormevio.sports.fitness.data.request;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class SNSBindRequest {
    @Expose
    private String accessToken;
    @Expose
    private int channel;
    @Expose
    private String openId;
    @Expose
    private String name;
    @Expose
    private String avatar;
    @Expose
    private String expireTime;

    public SNSBindRequest() {
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
}
