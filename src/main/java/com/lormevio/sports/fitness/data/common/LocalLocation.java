/*
 * Describes one place with an int type, a title, a location text, a POI id and a LatLonPoint
 * coordinate. The fields are public, so they can be changed directly as well as through the point
 * setter.
 */
package com.lormevio.sports.fitness.data.common;

import com.amap.api.services.core.LatLonPoint;

public class LocalLocation {
    public int type;
    public String title;
    public String location;
    public String poiId;
    public LatLonPoint point;

    public LocalLocation(int type, String title, String location, String poiId, LatLonPoint point) {
        this.type = type;
        this.title = title;
        this.location = location;
        this.poiId = poiId;
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public void setPoint(LatLonPoint point) {
        this.point = point;
    }

    @Override
    public String toString() {
        // Leaves out point, so two entries that differ only in coordinates print the same.
        return "LocalLocation{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", location='" + location + '\'' +
                ", poiId='" + poiId + '\'' +
                '}';
    }
}
