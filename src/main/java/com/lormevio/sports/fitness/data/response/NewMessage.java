/*
 * Maps a JSON entry of two integers, a type and a count, both of which are 0 when their keys are
 * missing.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class NewMessage {
    @Expose
    private int type;
    @Expose
    private int count;

    public NewMessage() {
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
