/*
 * Builds a new DeviceData request payload on each call from the OS release, device model,
 * manufacturer and the device id returned by DensityUtils, without caching anything.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.pelrorex.tryfits.common.data.RequestDatas.DeviceData;

public class DeviceInfoUtil {


    public static DeviceData getDeviceData(Context context){

        DeviceData deviceData = new DeviceData();
        String os = Build.VERSION.RELEASE;
        String series =  Build.MODEL ;
        String name = Build.MANUFACTURER;
        // This value fills the UDID field; the other three fields come straight from Build.
        String uid = DensityUtils.getDeviceId(context);

        deviceData.setOs(os);
        deviceData.setSeries(series);
        deviceData.setName(name);
        deviceData.setUDID(uid);

        return deviceData;

    }

    //需要android.permission.ACCESS_WIFI_STATE权限
    private static String getMacAddress2(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

}
