/*
 * Mutable pair of latitude and longitude offsets, both 0.0 until set. They are offsets and carry
 * no base point of their own.
 */
package com.lormevio.sports.fitness.data.objectBox;

public class RunGPSDatas {
    private double latitudeOffset;
    private double longitudeOffset;

    public RunGPSDatas() {
    }

    public double getLatitudeOffset() {
        return latitudeOffset;
    }

    public void setLatitudeOffset(double latitudeOffset) {
        this.latitudeOffset = latitudeOffset;
    }

    public double getLongitudeOffset() {
        return longitudeOffset;
    }

    public void setLongitudeOffset(double longitudeOffset) {
        this.longitudeOffset = longitudeOffset;
    }
}
