/*
 * Describes one ad as the server sends it: its slot, display texts and images, a type, a target
 * url and id, and a show flag. All fields are read-only after Gson fills them.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class AdModelResponse {
    /**
     * A plain int, so it is 0 if the response omits it.
     */
    @Expose
    private int position;
    @Expose
    private String avatarUrl;
    @Expose
    private String nickname;
    @Expose
    private String imgUrl;
    @Expose
    private String title;
    @Expose
    private int type;
    @Expose
    private String url;
    @Expose
    private String id;
    /**
     * Defaults to false when the JSON has no show field.
     */
    @Expose
    private boolean show;

    public AdModelResponse() {
    }

    public int getPosition() {
        return position;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public boolean isShow() {
        return show;
    }
}
