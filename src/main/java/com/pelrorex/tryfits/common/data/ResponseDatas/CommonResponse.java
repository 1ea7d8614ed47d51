/*
 * Pairs a list position with a request string and, optionally, a response string. It is built only
 * through its constructors and has no setters, so all values are fixed at creation.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class CommonResponse {
    @Expose
    private int position;
    @Expose
    private String requestStringValue;
    @Expose
    private String responseStringValue;

    /**
     * Leaves responseStringValue null, so getResponseStringValue returns null for objects built
     * this way.
     */
    public CommonResponse(int position, String requestStringValue) {
        this.position = position;
        this.requestStringValue = requestStringValue;
    }

    public CommonResponse(int position, String requestStringValue, String responseStringValue) {
        this.position = position;
        this.requestStringValue = requestStringValue;
        this.responseStringValue = responseStringValue;
    }

    public int getPosition() {
        return position;
    }

    public String getRequestStringValue() {
        return requestStringValue;
    }

    public String getResponseStringValue() {
        return responseStringValue;
    }
}
