/*
 * Maps one nutrient entry from JSON: a numeric content, a name held in cName, and a unit string.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class NutrientElement {
    @Expose
    private double content;
    @Expose
    private String cName;
    @Expose
    private String unit;

    public NutrientElement() {
    }

    public double getContent() {
        return content;
    }

    /**
     * The getter keeps the field's lowercase c after get, so callers must use getcName.
     */
    public String getcName() {
        return cName;
    }

    public String getUnit() {
        return unit;
    }
}
