// Stand-in for Xiaomi MiPush (not served by any registry): registers by starting the SDK's push service; no reg id reaches the app.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.push.service.XMPushService;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        context.startService(new Intent(context, XMPushService.class));
    }
}
