// Stand-in for the AMap maps SDK (not served by any registry): a line description; the map view is plain and draws none.
package com.amap.api.maps.model;

import java.util.List;

public class PolylineOptions {

    /**
     * Each setter drops its argument and returns this, unlike AMap, which keeps points, colours
     * and width in the options.
     */
    public PolylineOptions add(LatLng point) {
        return this;
    }

    public PolylineOptions useGradient(boolean useGradient) {
        return this;
    }

    public PolylineOptions colorValues(List<Integer> colors) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }
}
