/*
 * Starts a one-shot AMap location request and relays its single result to the caller's listener,
 * stopping the client first.
 */
package com.lormevio.sports.fitness.dialog;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 单次定位。Unlike LocationHelper, which keeps one client locating all the time, each request
 * here gets its own client that stops after the first result.
 */
public class LocationHelper2 {

    /**
     * Locates once with the address included, so the listener can read the city and city code.
     * The listener gets the result or the failure, with its error code, exactly once.
     */
    public static void requestLocation(Context context, final AMapLocationListener listener) {
        // The application context keeps the client from holding on to an Activity that may finish
        // before the fix arrives.
        final AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        // The HTTP timeout of 30000 ms limits the network part of the lookup to 30 seconds.
        option.setHttpTimeOut(30000);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Stopped before forwarding, so a listener that starts another request or throws
                // still leaves this client stopped.
                client.stopLocation();
                listener.onLocationChanged(location);
            }
        });
        client.startLocation();
    }
}
