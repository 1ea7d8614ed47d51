/*
 * Maps a JSON object with one boolean flag, which is false whenever the key is absent.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class NotificationDotInfo {
    @Expose
    private boolean showRedDot;

    public NotificationDotInfo() {
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }
}
