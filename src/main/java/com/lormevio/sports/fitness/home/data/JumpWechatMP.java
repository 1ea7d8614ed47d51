/*
 * Gson model with no setters: deserialization fills userName, path and miniprogramType, and the
 * getters read them. miniprogramType is boxed, so it stays null when the field is absent.
 */
package com.lormevio.sports.fitness.home.data;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class JumpWechatMP {
    @Expose
    private String userName;
    @Expose
    private String path;
    @Expose
    private Integer miniprogramType;

    public JumpWechatMP() {
    }

    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }

    public Integer getMiniprogramType() {
        return miniprogramType;
    }
}
