/*
 * Unbindable service: onBind returns null, so clients can start it but get no binder to call.
 */
package com.lormevio.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推的推送服务，由 PushManager.initialize 启动；连接由个推 SDK 维护，这里不做别的事。
 */
public class GetuiPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
