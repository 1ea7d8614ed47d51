/*
 * Describes a downloadable file by url, size and md5. All three fields can be set after creation,
 * and toString prints all three.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class FileResourceResponse {
    @Expose
    private String md5;
    @Expose
    private String url;
    @Expose
    private Integer size;

    public FileResourceResponse() {
    }

    /**
     * md5 is read only by Gson or toString, which print it alongside url and size.
     */
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "FileResourceResponse{" +
                "md5='" + md5 + '\'' +
                ", url='" + url + '\'' +
                ", size=" + size +
                '}';
    }
}
