// Stand-in for the AMap location SDK (not served by any registry): a latitude/longitude pair.
package com.amap.api.location;

public class DPoint {
    final double latitude;
    final double longitude;

    public DPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
