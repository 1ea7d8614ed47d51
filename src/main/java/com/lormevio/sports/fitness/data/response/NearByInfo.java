/*
 * Wraps one JSON response holding a list of MomentInfo entries; getMoments returns that list as
 * parsed, or null when the key is absent.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class NearByInfo {
    @Expose
    private List<MomentInfo> moments;

    public NearByInfo() {
    }

    public List<MomentInfo> getMoments() {
        return moments;
    }
}
