/*
 * Wraps one AMap location client as a process-wide singleton that starts continuous high-accuracy
 * updates as soon as it is created. Each fix goes from the client to internalListener, which
 * forwards it to the one external listener last set. Fixes that arrive while none is set are
 * dropped. startLocation and stopLocation pass straight through to the client.
 */
package com.lormevio.sports.fitness.dialog;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pelrorex.tryfits.common.utils.LogUtils;

public class LocationHelper {

    private static LocationHelper instance;

    /**
     * Double-checked lazy creation. The application context is stored, so the singleton holds no
     * caller Activity, and only the first caller's context is ever used.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null)
                    instance = new LocationHelper(context.getApplicationContext());
            }
        }

        return instance;
    }

    private Context context;

    /**
     * Field initialisers, including internalListener, run before this body even though they appear
     * below it, so the listener handed to the client is non-null. Updates start at the end of
     * construction, so fixes can arrive before any external listener is registered.
     */
    public LocationHelper(Context context) {
        this.context = context;
        client = new AMapLocationClient(context);
        clientOption = createOption();
        client.setLocationOption(clientOption);
        client.setLocationListener(internalListener);
        startLocation();
    }

    private AMapLocationClient client = null;

    private AMapLocationClientOption clientOption = null;

    private AMapLocationListener externalListener = null;

    /**
     * 定位回调
     */
    AMapLocationListener internalListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (externalListener != null) {
                externalListener.onLocationChanged(location);
            }
        }
    };

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption createOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        /**
         * 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
         */
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        /**
         * 设置是否优先返回GPS定位结果
         */
        option.setGpsFirst(true);

        /**
         * 设置网络请求超时时间
         */
        option.setHttpTimeOut(30000);

        /**
         * 设置定位间隔,单位毫秒
         */
        option.setInterval(2000);

        /**
         * 设置是否需要显示地址信息
         */
        option.setNeedAddress(true);

        /**
         * 设置是否只定位一次
         */
        option.setOnceLocation(false);

        option.setOnceLocationLatest(false);
        // This setter is static, so it sets the protocol for the whole process rather than only
        // for this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        /**
         * 设置是否使用传感器
         */
        option.setSensorEnable(false);

        /**
         * 设置是否开启wifi扫描
         */
        option.setWifiScan(true);

        /**
         * 设置是否使用缓存定位
         */
        option.setLocationCacheEnable(false);
        option.setMockEnable(true);
        return option;
    }

    /**
     * 定位失败时解析原因。
     */
    private void logLocationError(AMapLocation location) {
        LogUtils.d("定位失败……" + location.getErrorCode() + " ErrorInfo = " + location.getErrorInfo());
    }


    /**
     * 设置定位的回调函数。
     */
    public void setLocationListener(AMapLocationListener listener) {
        // Replaces any earlier listener rather than adding to it; passing null stops forwarding.
        this.externalListener = listener;
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        if (client != null) {
            client.startLocation();
        }
    }

    /**
     * 关闭定位
     */
    public void stopLocation() {
        if (client != null) {
            client.stopLocation();
        }
    }


}
