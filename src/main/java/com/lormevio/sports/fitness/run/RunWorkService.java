/*
 * Tracks a run in the background. startRun resets the shared static counters and the split, then
 * calls DaemonManager.keepAlive. The base class answers that start by calling startWork, which
 * registers a screen-off receiver, listens for location fixes and starts a one-second timer. The
 * location callback adds metres and trace points, and the timer reads the whole-metre total and
 * posts it with the seconds count. stopRun sets the flag and sends a start command, so the base
 * class calls stopWork, which saves the split and releases the listener and receiver. All run
 * state is static, so a restarted service instance sees the same values.
 */
package com.lormevio.sports.fitness.run;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.lormevio.sports.fitness.activity.LockScreenActivity;
import com.lormevio.sports.fitness.data.eventData.RuningData;
import com.lormevio.sports.fitness.dialog.LocationFilter;
import com.lormevio.sports.fitness.dialog.LocationHelper;
import com.lormevio.sports.fitness.service.daemon.AbsWorkService;
import com.lormevio.sports.fitness.service.daemon.DaemonManager;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.db.entity.Location;
import com.pelrorex.tryfits.common.db.entity.RunSplitModel;
import com.pelrorex.tryfits.common.db.entity.TraceLocation;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Keeps a run going in the background: counts the running seconds, adds up the metres between
 * valid location fixes, posts a RuningData every second and shows LockScreenActivity when the
 * screen goes off. DaemonManager keeps the service alive; it only works while a run is on.
 */
public class RunWorkService extends AbsWorkService {

    /**
     * True while no run is on, so a daemon wake-up leaves the service idle.
     */
    public static boolean shouldStopService = true;

    /**
     * Non-null and not disposed only while a run's timer ticks. isWorkRunning and stopWork both
     * test it, so it also keeps stopWork from saving the split a second time.
     */
    private static Disposable timerDisposable;

    /**
     * Seconds since the run started, raised by one per timer tick; only startRun resets it.
     */
    private static int runTime = 0;

    /**
     * Whole metres: the truncated value of exactDistance. For example, 12.4 + 7.9 = 20.3 metres
     * gives 20.
     */
    private static long totalDistance = 0;

    /**
     * Running sum of metres kept as a double so fractions carry over between fixes. Truncating
     * each step instead would turn 0.9 + 0.9 into 0 rather than 1.
     */
    private static double exactDistance = 0;

    /**
     * Previous successful fix. It is null until the first one arrives, so the first fix adds no
     * distance.
     */
    private static AMapLocation lastLocation;

    /**
     * The trace of the current run; stored when the run ends, for RunFinishActivity to draw and upload.
     */
    private static RunSplitModel split = new RunSplitModel();

    /**
     * Set in startWork and cleared in stopWork; the null check there keeps a second stopWork from
     * unregistering it twice.
     */
    private BroadcastReceiver screenOffReceiver;

    /**
     * Starts a new run from zero.
     */
    public static void startRun(Context context) {
        // Cleared before keepAlive so that the base class's shouldStopService check starts the
        // work instead of stopping it.
        shouldStopService = false;
        runTime = 0;
        totalDistance = 0;
        exactDistance = 0;
        lastLocation = null;
        // A new split object, so trace points from an earlier run are not carried into this one.
        split = new RunSplitModel();
        DatabaseHelper.getInstance(context).clearSplits();
        DaemonManager.keepAlive(RunWorkService.class);
    }

    /**
     * Ends the run; the started service then stops its work and the watchdog's job.
     */
    public static void stopRun(Context context) {
        shouldStopService = true;
        // This start command reaches onStart in the base class, which reads the flag as true and
        // calls stopWork and cancelJobAlarmSub.
        context.startService(new Intent(context, RunWorkService.class));
    }

    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        // Never null here, so the base class always either stops or starts the work.
        return shouldStopService;
    }

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        // Each screen-off broadcast during a run opens the lock screen. The system delivers this
        // broadcast only to receivers registered at runtime, which is why it is registered here.
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LockScreenActivity.start(context);
            }
        };
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        LocationHelper locationHelper = LocationHelper.getInstance(this);
        locationHelper.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Failed fixes are dropped without touching lastLocation, so the next good fix is
                // measured from the last good one.
                if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                    return;
                }
                // Only a move that passes the speed and accuracy checks adds distance; the newest
                // fix is always the next starting point.
                if (lastLocation != null && LocationFilter.isValidMove(lastLocation, location)) {
                    exactDistance += lastLocation.distanceTo(location);
                    totalDistance = (long) exactDistance;
                    // The first counted move also records its starting fix, so the trace begins
                    // where the first valid segment starts; later moves add only their end point.
                    if (split.getMTraceLocations().isEmpty()) {
                        split.getMTraceLocations().add(toTraceLocation(lastLocation));
                    }
                    split.getMTraceLocations().add(toTraceLocation(location));
                }
                lastLocation = location;
            }
        });
        locationHelper.startLocation();

        // interval sends its first tick one second after subscribing, so runTime counts whole
        // seconds. After 90 ticks, RuningData carries 90 with the distance as it stood at that
        // tick.
        timerDisposable = Flowable.interval(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        runTime++;
                        RuningData runData = new RuningData();
                        runData.setRunTime(runTime);
                        runData.setTotalDistance(totalDistance);
                        EventBus.getDefault().post(runData);
                    }
                });
    }

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            // The end time is stamped just before saving. This branch runs once per run, because
            // dispose comes first and the check then fails.
            split.setEndLongTime(System.currentTimeMillis());
            DatabaseHelper.getInstance(this).saveSplit(split);
        }
        LocationHelper locationHelper = LocationHelper.getInstance(this);
        // Clearing the listener detaches this service's callback from the shared LocationHelper
        // instance.
        locationHelper.setLocationListener(null);
        locationHelper.stopLocation();
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
    }

    /**
     * Copies only the latitude, longitude and speed of the fix into a stored trace point.
     */
    private static TraceLocation toTraceLocation(AMapLocation fix) {
        Location location = new Location();
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        return new TraceLocation(location, fix.getSpeed());
    }

    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        // The base class reads this before startWork, so a repeated start command during a run
        // does not add a second timer, listener or receiver.
        return timerDisposable != null && !timerDisposable.isDisposed();
    }

    @Override
    public IBinder onBind(Intent intent, Void alwaysNull) {
        // Returns a plain Binder with no interface; binding still runs the base class's onStart.
        return new Binder();
    }

    @Override
    public void onServiceKilled(Intent rootIntent) {
    }
}
