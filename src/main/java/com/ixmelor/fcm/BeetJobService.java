/*
 * Job service that `BeetFirebaseMessagingService` schedules on each data push; it only logs, and
 * returning false reports the work as already finished.
 */
package com.ixmelor.fcm;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class BeetJobService extends JobService {

    private static final String TAG = "BeetJobService";

    @Override
    public boolean onStartJob(JobParameters param) {
        Log.d(TAG, "Performing long running task in scheduled job");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false tells the dispatcher not to reschedule the job when it is stopped early.
        return false;
    }
}
