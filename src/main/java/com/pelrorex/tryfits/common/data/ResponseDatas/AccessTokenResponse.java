/*
 * Result of a token request. Gson fills it through reflection, and it is read-only afterwards.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class AccessTokenResponse {
    @Expose
    private String token;
    @Expose
    private String refreshToken;
    /**
     * Defaults to 0 when the response has no gender field.
     */
    @Expose
    private int gender;
    @Expose
    private String name;

    public AccessTokenResponse() {
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }
}
