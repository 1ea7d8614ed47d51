/*
 * Maps one JSON object with a single tag string, which is null when the key is missing.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class SearchTagData {
    @Expose
    private String tag;

    public SearchTagData() {
    }

    public String getTag() {
        return tag;
    }
}
