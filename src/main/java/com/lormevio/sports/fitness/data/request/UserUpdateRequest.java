/*
 * JSON body for a user update in which action selects the update and the string fields carry its
 * values. action is a primitive int and always sent, 0 if never set. The string fields stay null
 * unless set, so one instance carries only the values that were set. @Keep keeps the field names
 * that serve as keys.
 */
package com.lormevio.sports.fitness.data.request;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class UserUpdateRequest {
    @Expose
    private int action;
    @Expose
    private String phone;
    @Expose
    private String code;
    @Expose
    private String pwd;
    @Expose
    private String avatar;
    @Expose
    private String name;
    @Expose
    private String sign;
    @Expose
    private String cover;

    public UserUpdateRequest() {
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
