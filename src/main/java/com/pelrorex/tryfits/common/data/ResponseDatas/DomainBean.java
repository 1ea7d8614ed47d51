/*
 * One domain entry from DomainResponse. Port is boxed, so callers must check it for null before
 * using it as an int.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class DomainBean {
    @Expose
    private String domain;
    @Expose
    private Integer port;

    public DomainBean() {
    }

    public String getDomain() {
        return domain;
    }

    public Integer getPort() {
        return port;
    }
}
