/*
 * Flag from a response saying whether a lesson is free; it is false when the JSON omits isFree.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class LessonFreeResponse {
    @Expose
    private boolean isFree;

    public LessonFreeResponse() {
    }

    public boolean isFree() {
        return isFree;
    }
}
