/*
 * Drives the keep-alive chain under Robolectric. A boot broadcast must start RunWorkService.
 * Starting WatchDogService must leave exactly one periodic job, aimed at JobSchedulerService, and
 * both running that job and moving the rule's clock 180 seconds on must start RunWorkService
 * again. After AbsWorkService.cancelJobAlarmSub, the job list must be empty and the same clock
 * step must start nothing. Every check reads the application's record of started services through
 * startedService, which empties that record, so each check sees only what its own step started.
 */
package com.lormevio.sports.fitness.service.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.lormevio.sports.fitness.ServerRule;
import com.lormevio.sports.fitness.run.RunWorkService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Keep-alive daemon (job R1): boot, the watchdog's job and its timer wake the run service; the cancel broadcast stops the watchdog. */
@RunWith(RobolectricTestRunner.class)
public class DaemonTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    /** The service the app started last (a wake-up both starts and binds it), forgetting the others. */
    private static String startedService(Application app) {
        Intent intent = shadowOf(app).getNextStartedService();
        // Dropping the remaining records matters because one wake-up can record more than one
        // start. Without this, a later check would read a leftover intent instead of what its own
        // step started. When nothing was started, the helper gives null, and the final check
        // relies on that.
        shadowOf(app).clearStartedServices();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void watchdogWakesTheRunServiceUntilCancelled() {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Clears any starts made while the application was set up, so the next check sees only
        // what the boot broadcast causes.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast reaches its receiver through the main looper, so the looper must run
        // before the started service is read.
        ShadowLooper.idleMainLooper();
        assertEquals(RunWorkService.class.getName(), startedService(app));

        Robolectric.buildService(WatchDogService.class).create().startCommand(0, 1);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(JobSchedulerService.class.getName(), jobs.get(0).getService().getClassName());
        assertTrue(jobs.get(0).isPeriodic());

        // The job is run by hand with null parameters, so the job code must not read them.
        // Returning false is the JobService way of saying the work finished inside the call.
        assertTrue(Robolectric.buildService(JobSchedulerService.class).create().get().onStartJob(null) == false);
        assertEquals(RunWorkService.class.getName(), startedService(app));
        // Moving the rule's clock on must fire the watchdog's own timer, which wakes the service a
        // second way, apart from the job.
        rule.clock.advanceTimeBy(180, TimeUnit.SECONDS);
        assertEquals(RunWorkService.class.getName(), startedService(app));

        AbsWorkService.cancelJobAlarmSub();
        // The cancel is delivered through the main looper, so the looper is idled before the
        // pending jobs are read.
        ShadowLooper.idleMainLooper();
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
        rule.clock.advanceTimeBy(180, TimeUnit.SECONDS);
        // A null here means the 180-second step started nothing, so the timer was stopped along
        // with the job.
        assertEquals(null, startedService(app));
    }
}
