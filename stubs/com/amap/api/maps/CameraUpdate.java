// Stand-in for the AMap maps SDK (not served by any registry): a camera move; the map view is plain and has no camera.
package com.amap.api.maps;

public class CameraUpdate {

    CameraUpdate() {
    }
}
