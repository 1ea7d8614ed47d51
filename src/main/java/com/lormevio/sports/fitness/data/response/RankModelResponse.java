/*
 * Groups three SportBean rankings under the keys sport, run and train with an integer type and a
 * prefix string; each SportBean is null when its key is missing from the JSON.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class RankModelResponse {
    @Expose
    private SportBean sport;
    @Expose
    private int type;
    @Expose
    private String prefix;
    @Expose
    private SportBean run;
    @Expose
    private SportBean train;

    public RankModelResponse() {
    }

    public SportBean getSport() {
        return sport;
    }

    public int getType() {
        return type;
    }

    public String getPrefix() {
        return prefix;
    }

    public SportBean getRun() {
        return run;
    }

    public SportBean getTrain() {
        return train;
    }
}
