/*
 * Request body that pairs the current token with its refresh token. Both setters must be called
 * before sending, or the missing value goes out as null or is left out.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class RefreshTokenRequest {
    @Expose
    private String token;
    @Expose
    private String refreshToken;

    public RefreshTokenRequest() {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
