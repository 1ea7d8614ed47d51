// Stand-in for the AMap location SDK (not served by any registry): a fix from Android's LocationManager, or an error; no address lookup.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";

    public AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** No address lookup is done here, so the city is empty as for a fix without an address. */
    public String getCity() {
        return "";
    }

    /**
     * Also always empty, because no address lookup is done.
     */
    public String getCityCode() {
        return "";
    }
}
