// Stand-in for the Umeng share SDK (not served by any registry): sign-in answers as on a phone without the platform's app, unless a test gives the account; callbacks come on the main thread after the call returns.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** The action code the SDK gives for fetching a user's profile. */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private static final Map<SHARE_MEDIA, Map<String, String>> accounts = new EnumMap<>(SHARE_MEDIA.class);

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * For tests only: the account data (keys as the platform gives them, e.g. accessToken, openid or
     * uid, name, iconurl, expiration) that a sign-in with this platform returns; null removes it.
     */
    public static synchronized void setPlatformAccount(SHARE_MEDIA platform, Map<String, String> account) {
        if (account == null) {
            accounts.remove(platform);
        } else {
            accounts.put(platform, new HashMap<>(account));
        }
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> account;
        synchronized (UMShareAPI.class) {
            account = accounts.get(platform);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (account != null) {
                    listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(account));
                } else {
                    listener.onError(platform, ACTION_GET_PROFILE, new Throwable(platform + " app is not installed"));
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
