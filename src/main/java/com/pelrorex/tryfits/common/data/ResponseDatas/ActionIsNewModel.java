/*
 * Pairs an action id with a flag read by isNewModel; a response without newModel leaves the flag
 * false.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class ActionIsNewModel {
    @Expose
    private String actionId;
    @Expose
    private boolean newModel;

    public ActionIsNewModel() {
    }

    public String getActionId() {
        return actionId;
    }

    public boolean isNewModel() {
        return newModel;
    }
}
