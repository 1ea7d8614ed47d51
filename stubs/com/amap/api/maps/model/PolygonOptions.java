// Stand-in for the AMap maps SDK (not served by any registry): a polygon description; the map view is plain and draws none.
package com.amap.api.maps.model;

public class PolygonOptions {

    /**
     * The points and colour are dropped here, unlike AMap, which keeps them in the options.
     */
    public PolygonOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolygonOptions fillColor(int color) {
        return this;
    }
}
