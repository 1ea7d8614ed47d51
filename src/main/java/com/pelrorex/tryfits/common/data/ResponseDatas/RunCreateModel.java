/*
 * Gathers a trace image reference, per-split data and a distance for creating a run record. It has
 * only setters, so the values leave the object only through reflection, such as Gson
 * serialization. distance is primitive and is sent as 0 if it is never set.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.db.entity.RunSplitModel;

import java.util.List;

@Keep
public class RunCreateModel {
    @Expose
    private String traceImg;
    @Expose
    private List<RunSplitModel> splits;
    @Expose
    private int distance;

    public RunCreateModel() {
    }

    public void setTraceImg(String traceImg) {
        this.traceImg = traceImg;
    }

    public void setSplits(List<RunSplitModel> splits) {
        this.splits = splits;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
