/*
 * JSON body for requesting a verification code. All four values are fixed at construction, with no
 * setters or getters. imgId and imgCode may be passed as null.
 */
package com.lormevio.sports.fitness.data.request;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class VeriCodeRequest {
    @Expose
    private String phone;
    @Expose
    private int type;
    @Expose
    private String imgId;
    @Expose
    private String imgCode;

    public VeriCodeRequest(String phone, int type, String imgId, String imgCode) {
        this.phone = phone;
        this.type = type;
        this.imgId = imgId;
        this.imgCode = imgCode;
    }
}
