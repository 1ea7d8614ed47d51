/*
 * Gson model with id, code and img strings; code is the only field callers can replace after
 * parsing, through setCode.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class ImgCodeModel {
    @Expose
    private String id;
    @Expose
    private String code;
    @Expose
    private String img;

    public ImgCodeModel() {
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImg() {
        return img;
    }
}
