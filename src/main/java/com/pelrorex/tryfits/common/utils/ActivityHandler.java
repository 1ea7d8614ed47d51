package com.pelrorex.tryfits.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler of an activity that stops delivering messages once the activity is gone or
 * finishing, without keeping it alive.
 */
public class ActivityHandler extends Handler {

    private final WeakReference<Activity> activityRef;

    public ActivityHandler(Activity activity) {
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void dispatchMessage(Message msg) {
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            super.dispatchMessage(msg);
        }
    }
}
