/*
 * Wraps the single sourceUrl value that Gson reads from a JSON response.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class SourceResponse {
    @Expose
    private String sourceUrl;

    public SourceResponse() {
    }

    public String getSourceUrl() {
        return sourceUrl;
    }
}
