/*
 * Broadcast receivers that turn incoming broadcasts into a keep-alive pass on the configured
 * worker service, once start has run.
 */
package com.lormevio.sports.fitness.service.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakeUpReceiver extends BroadcastReceiver {

    protected static final String ACTION_CANCEL_JOB_ALARM_SUB = "com.xdandroid.hellodaemon.CANCEL_JOB_ALARM_SUB";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The null check guards broadcasts delivered without an intent; a cancel broadcast only
        // calls cancelJobAlarmSub and skips keep-alive.
        if (intent != null && ACTION_CANCEL_JOB_ALARM_SUB.equals(intent.getAction())) {
            WatchDogService.cancelJobAlarmSub();
            return;
        }
        if (!DaemonManager.enabled) return;
        // Any other action, or none, triggers keep-alive on the stored worker class.
        DaemonManager.keepAlive(DaemonManager.serviceClass);
    }

    /**
     * Does the same keep-alive as the outer receiver without handling the cancel action, and does
     * nothing until DaemonManager.start has run.
     */
    public static class WakeUpAutoStartReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (!DaemonManager.enabled) return;
            DaemonManager.keepAlive(DaemonManager.serviceClass);
        }
    }
}
