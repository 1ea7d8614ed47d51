// Stand-in for the AMap maps SDK (not served by any registry): a marker icon; the map view is plain and draws none.
package com.amap.api.maps.model;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
