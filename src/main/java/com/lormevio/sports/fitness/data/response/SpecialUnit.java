/*
 * Holds a serving unit with its content and image, plus two public fields that code outside the
 * class reads and writes directly.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

/**
 * A special serving unit of a food (for example one bowl) with its content in grams. The two
 * local fields are screen state only and are not read from the server.
 */
@Keep
public class SpecialUnit {
    @Expose
    private String unit;
    @Expose
    private double content;
    @Expose
    private String imgUrl;

    /**
     * Public and unannotated, so other code sets it directly; it starts false for every parsed
     * unit.
     */
    public boolean localIsSelect;
    /**
     * Starts at 0.0 after parsing; nothing in this class writes it.
     */
    public double localCapacity;

    public String getUnit() {
        return unit;
    }

    public double getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
