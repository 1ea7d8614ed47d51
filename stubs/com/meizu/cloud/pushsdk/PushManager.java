// Stand-in for Meizu push (not served by any registry): registers by starting the SDK's push service; no push id reaches the app.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.pushservice.MzPushService;

public class PushManager {

    public static void register(Context context, String appId, String appKey) {
        context.startService(new Intent(context, MzPushService.class));
    }
}
