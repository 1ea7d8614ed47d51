// Stand-in for the AMap maps SDK (not served by any registry): a marker description; the map view is plain and draws none.
package com.amap.api.maps.model;

public class MarkerOptions {

    /**
     * Every setter here drops its argument and returns this, unlike AMap, which keeps each value
     * in the options.
     */
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
