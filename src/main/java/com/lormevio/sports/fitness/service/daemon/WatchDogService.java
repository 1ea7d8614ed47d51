/*
 * Schedules periodic keepAlive requests for the configured work service, and requests both
 * services again whenever this one is removed or destroyed. The first start while DaemonManager is
 * enabled creates a job or an alarm, plus a timer; later starts see the live timer and return
 * early. The schedules share static state: HASH_CODE, pendingIntent and disposable.
 * cancelJobAlarmSub uses that state to undo them, and onStart checks it to tell whether scheduling
 * is already done.
 */
package com.lormevio.sports.fitness.service.daemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Wakes the work service every DaemonManager interval: through JobSchedulerService from Lollipop
 * on, through a repeating alarm before that, and through an in-process timer as well.
 */
public class WatchDogService extends Service {

    /**
     * Used both as the job id and as the PendingIntent request code; cancelJobAlarmSub relies on
     * the same value to find what onStart created.
     */
    protected static final int HASH_CODE = 2;

    /**
     * Also serves as the already-scheduled flag that onStart checks.
     */
    protected static Disposable disposable;

    /**
     * Set only on the alarm path, so the same alarm can be cancelled later.
     */
    protected static PendingIntent pendingIntent;

    protected final int onStart(Intent intent, int flags, int startId) {
        // Before DaemonManager is enabled nothing is scheduled, but the service still asks to be
        // recreated.
        if (!DaemonManager.enabled) return START_STICKY;
        // Already scheduled by an earlier start.
        if (disposable != null && !disposable.isDisposed()) return START_STICKY;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobInfo.Builder builder = new JobInfo.Builder(HASH_CODE,
                    new ComponentName(DaemonManager.appContext, JobSchedulerService.class));
            // JobScheduler enforces a minimum period for periodic jobs on newer systems, so a
            // short interval may be stretched.
            builder.setPeriodic(DaemonManager.getIntervalMs());
            JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            scheduler.schedule(builder.build());
        } else {
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent i = new Intent(DaemonManager.appContext, DaemonManager.serviceClass);
            // FLAG_UPDATE_CURRENT reuses a matching PendingIntent with this request code, so
            // scheduling again replaces the alarm rather than adding a second one.
            pendingIntent = PendingIntent.getService(DaemonManager.appContext, HASH_CODE, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The first alarm fires one interval from now and then every interval after that;
            // RTC_WAKEUP wakes the device.
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DaemonManager.getIntervalMs(),
                    DaemonManager.getIntervalMs(), pendingIntent);
        }

        // The timer covers systems whose job or alarm wake-ups are late or dropped.
        disposable = Flowable.interval(DaemonManager.getIntervalMs(), TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Each tick only repeats the start request; the work service's own
                        // shouldStopService decides whether anything happens.
                        DaemonManager.keepAlive(DaemonManager.serviceClass);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only printed; nothing reschedules from here.
                        throwable.printStackTrace();
                    }
                });
        return START_STICKY;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return onStart(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        onStart(intent, 0, 0);
        // Binding schedules exactly as a start command does and returns a bare Binder.
        return new Binder();
    }

    protected void onEnd(Intent rootIntent) {
        if (!DaemonManager.enabled) return;
        // Requests both services again; with DaemonManager disabled, the early return means
        // nothing is requested.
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

    /**
     * Cancels the job or alarm and the timer; the work service stays as it is.
     */
    public static void cancelJobAlarmSub() {
        if (!DaemonManager.enabled) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler scheduler = (JobScheduler) DaemonManager.appContext.getSystemService(JOB_SCHEDULER_SERVICE);
            scheduler.cancel(HASH_CODE);
        } else {
            AlarmManager am = (AlarmManager) DaemonManager.appContext.getSystemService(ALARM_SERVICE);
            // Null when this process has not scheduled the alarm; in that case no alarm is
            // cancelled here.
            if (pendingIntent != null) am.cancel(pendingIntent);
        }
        // Once disposed, the timer no longer blocks onStart, so the next start schedules
        // everything again.
        if (disposable != null) disposable.dispose();
    }
}
