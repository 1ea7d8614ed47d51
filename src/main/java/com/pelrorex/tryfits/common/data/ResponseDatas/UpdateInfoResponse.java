/*
 * Describes an available app update, with a version code, a force flag and a URL, as parsed by
 * Gson. lastShowTime is the only value callers can set after parsing.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class UpdateInfoResponse {
    /**
     * Boxed, so it is null when absent, while the primitive force and lastShowTime read false and
     * 0.
     */
    @Expose
    private Integer versioncode;
    @Expose
    private boolean force;
    @Expose
    private long lastShowTime;
    @Expose
    private String url;

    public UpdateInfoResponse() {
    }

    public Integer getVersioncode() {
        return versioncode;
    }

    public boolean isForce() {
        return force;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }

    public String getUrl() {
        return url;
    }
}
