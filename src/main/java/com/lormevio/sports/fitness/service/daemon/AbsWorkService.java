/*
 * Base service that turns every start command or bind into a decision from the subclass: stop the
 * work, start it, or leave it. onStart first calls keepAlive for the watchdog, then asks
 * shouldStopService. A start checks isWorkRunning so the work is not begun twice; a stop also
 * cancels the watchdog's schedule. When the task is removed or the service is destroyed, onEnd
 * lets the subclass react. If DaemonManager is enabled, it then calls keepAlive for the work
 * service and the watchdog again.
 */
package com.lormevio.sports.fitness.service.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * Base of the work service that DaemonManager keeps alive. Every start or bind asks the subclass
 * whether to stop; otherwise the work is started unless it already runs. While it is alive the
 * watchdog is kept alive too, and a killed or removed service is started again.
 */
public abstract class AbsWorkService extends Service {

    /**
     * Cancels the watchdog's job and alarm through WakeUpReceiver; does nothing before
     * DaemonManager.start.
     */
    public static void cancelJobAlarmSub() {
        if (!DaemonManager.enabled) return;
        DaemonManager.appContext.sendBroadcast(new Intent(WakeUpReceiver.ACTION_CANCEL_JOB_ALARM_SUB)
                .setPackage(DaemonManager.appContext.getPackageName()));
    }

    /**
     * @return true to stop the work, false to start it, null to leave it as it is
     */
    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract void stopWork(Intent intent, int flags, int startId);

    /**
     * @return whether the work is running; null is taken as not running
     */
    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    @Nullable
    public abstract IBinder onBind(Intent intent, Void alwaysNull);

    public abstract void onServiceKilled(Intent rootIntent);

    protected int onStart(Intent intent, int flags, int startId) {
        // Runs before the decision, even when the work is about to stop; the stop path then
        // cancels the watchdog's schedule through a broadcast.
        DaemonManager.keepAlive(WatchDogService.class);
        Boolean shouldStopService = shouldStopService(intent, flags, startId);
        if (shouldStopService != null) {
            if (shouldStopService) {
                stopService(intent, flags, startId);
            } else {
                startService(intent, flags, startId);
            }
        }
        // START_STICKY asks the system to recreate a killed service, which runs onStart again with
        // a null intent.
        return START_STICKY;
    }

    void startService(Intent intent, int flags, int startId) {
        Boolean workRunning = isWorkRunning(intent, flags, startId);
        // A null answer counts as not running, so the work starts.
        if (workRunning != null && workRunning) return;
        startWork(intent, flags, startId);
    }

    void stopService(Intent intent, int flags, int startId) {
        stopWork(intent, flags, startId);
        // Without this, the watchdog's timer would keep calling keepAlive for this service after
        // the work has stopped.
        cancelJobAlarmSub();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return onStart(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding runs the same decision with flags and startId both 0.
        onStart(intent, 0, 0);
        return onBind(intent, null);
    }

    protected void onEnd(Intent rootIntent) {
        onServiceKilled(rootIntent);
        if (!DaemonManager.enabled) return;
        // This also runs after a run has been stopped. The restarted work service then answers
        // shouldStopService again and stays idle if no run is on.
        DaemonManager.keepAlive(DaemonManager.serviceClass);
        DaemonManager.keepAlive(WatchDogService.class);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onEnd(rootIntent);
    }

    @Override
    public void onDestroy() {
        onEnd(null);
    }
}
