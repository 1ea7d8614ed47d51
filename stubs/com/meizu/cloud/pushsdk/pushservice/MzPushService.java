// Stand-in for Meizu push (not served by any registry): the SDK's push service; started on registration, it holds no connection.
package com.meizu.cloud.pushsdk.pushservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MzPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
