/*
 * Carries one content string set at construction; it has no getter, so the value is only read
 * through serialization.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class SendMsgModel {
    @Expose
    private String content;

    public SendMsgModel(String content) {
        this.content = content;
    }
}
