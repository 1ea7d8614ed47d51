/*
 * Maps a record entry from JSON with an id, a title image, a title and subtitle, and a list of
 * ActivityGiftModel gifts. Every field is an object type with no initial value, so any missing
 * key, including the gift list's, makes its getter return null.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.ResponseDatas.ActivityGiftModel;

import java.util.List;

@Keep
public class RunRecordResponse {
    @Expose
    private String id;
    @Expose
    private String titleImg;
    @Expose
    private String title;
    @Expose
    private String subTitle;
    @Expose
    private List<ActivityGiftModel> gifts;

    public RunRecordResponse() {
    }

    public String getId() {
        return id;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public List<ActivityGiftModel> getGifts() {
        return gifts;
    }
}
