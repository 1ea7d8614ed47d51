/*
 * Scheduled job entry point that runs one keep-alive pass on the configured worker service.
 */
package com.lormevio.sports.fitness.service.daemon;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        if (!DaemonManager.enabled) return false;
        DaemonManager.keepAlive(DaemonManager.serviceClass);
        // False reports the work as already finished, so jobFinished is not needed.
        return false;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        // False asks the scheduler not to retry a stopped job.
        return false;
    }

}
