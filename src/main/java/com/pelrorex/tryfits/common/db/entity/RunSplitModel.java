/*
 * One split of a run, holding the trace locations recorded in it and the time the split ended.
 * Because clone shares the list, code that edits a clone's points must first give it a new list
 * through setMTraceLocations.
 */
package com.pelrorex.tryfits.common.db.entity;

import java.util.ArrayList;
import java.util.List;

public class RunSplitModel implements Cloneable {
    /**
     * Starts as an empty list, so it is never null unless a caller passes null to the setter.
     */
    private List<TraceLocation> mTraceLocations = new ArrayList<>();
    private long endLongTime;

    public RunSplitModel() {
    }

    public List<TraceLocation> getMTraceLocations() {
        return mTraceLocations;
    }

    public void setMTraceLocations(List<TraceLocation> mTraceLocations) {
        this.mTraceLocations = mTraceLocations;
    }

    public long getEndLongTime() {
        return endLongTime;
    }

    public void setEndLongTime(long endLongTime) {
        this.endLongTime = endLongTime;
    }

    /**
     * Shallow copy: the trace location lists are shared until the caller replaces them.
     */
    @Override
    public RunSplitModel clone() throws CloneNotSupportedException {
        return (RunSplitModel) super.clone();
    }
}
