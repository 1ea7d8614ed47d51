// Stand-in for Xiaomi MiPush (not served by any registry): registers by starting the SDK's push service and keeps a reg id made on the device.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.xiaomi.push.service.XMPushService;

import java.util.UUID;

public class MiPushClient {
    private static final String PREFS = "mipush_stand_in";
    private static final String KEY_REG_ID = "regId";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString(KEY_REG_ID, null) == null) {
            prefs.edit().putString(KEY_REG_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
        context.startService(new Intent(context, XMPushService.class).putExtra("appId", appId));
    }
}
