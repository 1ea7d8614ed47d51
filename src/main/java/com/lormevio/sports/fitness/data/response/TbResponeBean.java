/*
 * Reply carrying an integer TB amount and a text; both are set only by parsing, since there are no
 * setters.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class TbResponeBean {
    @Expose
    private int TB;
    @Expose
    private String text;

    public TbResponeBean() {
    }

    public int getTB() {
        return TB;
    }

    public String getText() {
        return text;
    }
}
