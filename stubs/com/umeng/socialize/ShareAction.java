// Stand-in for the Umeng share SDK (not served by any registry): a share answers as on a phone without the platform's app (onError), unless a test sets the result; callbacks come on the main thread after share() returns.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static boolean shared;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    /** For tests only: whether a share ends in onResult; false restores onError. */
    public static synchronized void setResult(boolean success) {
        shared = success;
    }

    /**
     * Text and media are dropped here, unlike Umeng, which passes them to the platform; the
     * outcome depends only on setResult.
     */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final boolean success;
        synchronized (ShareAction.class) {
            success = shared;
        }
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(platform);
                if (success) {
                    callback.onResult(platform);
                } else {
                    callback.onError(platform, new Throwable(platform + " app is not installed"));
                }
            }
        });
    }
}
