/*
 * Holds a user id, a version and a count that are fixed at construction; no getter exists, so the
 * values are only read through serialization.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class SendTBGiftModel {
    @Expose
    private String userId;
    @Expose
    private int version;
    @Expose
    private int count;

    public SendTBGiftModel(String userId, int version, int count) {
        this.userId = userId;
        this.version = version;
        this.count = count;
    }
}
