/*
 * Details of one food: name, unit, special units, image, content, the main nutrient amounts and a
 * list of trace elements as NutrientElement entries.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class DietFoodDetailResponse {
    @Expose
    private String name;
    @Expose
    private String unit;
    @Expose
    private List<SpecialUnit> specialUnit;
    @Expose
    private String imgUrl;
    /**
     * The numeric fields are primitives, so any that are missing in the JSON read as 0 or 0.0 and
     * cannot be told apart from a real zero.
     */
    @Expose
    private double content;
    @Expose
    private double protein;
    @Expose
    private int calorie;
    @Expose
    private double carbohydrate;
    @Expose
    private double fat;
    @Expose
    private double ediblePortion;
    /**
     * Starts as an empty list, unlike specialUnit, which is null when its key is absent.
     */
    @Expose
    private List<NutrientElement> traceElements = new ArrayList<>();

    public DietFoodDetailResponse() {
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public List<SpecialUnit> getSpecialUnit() {
        return specialUnit;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public double getContent() {
        return content;
    }

    public double getProtein() {
        return protein;
    }

    public int getCalorie() {
        return calorie;
    }

    public double getCarbohydrate() {
        return carbohydrate;
    }

    public double getFat() {
        return fat;
    }

    public double getEdiblePortion() {
        return ediblePortion;
    }

    public List<NutrientElement> getTraceElements() {
        return traceElements;
    }
}
