// Stand-in for Meizu push (not served by any registry): registers by starting the SDK's push service and keeps a push id made on the device.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.meizu.cloud.pushsdk.pushservice.MzPushService;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "mzpush_stand_in";
    private static final String KEY_PUSH_ID = "pushId";

    public static void register(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString(KEY_PUSH_ID, null) == null) {
            prefs.edit().putString(KEY_PUSH_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
        context.startService(new Intent(context, MzPushService.class).putExtra("appId", appId));
    }
}
