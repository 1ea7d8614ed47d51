/*
 * Plain holder for a latitude and longitude pair. Both are boxed Doubles, so each stays null until
 * its setter runs, and readers must check before unboxing.
 */
package com.pelrorex.tryfits.common.db.entity;

public class Location {
    private Double latitude;
    private Double longitude;

    public Location() {
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
