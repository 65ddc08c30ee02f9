/*
 * The job that MyFirebaseMessagingService schedules when a push message carries data: its work is
 * short, so it is done at once and the job reports that nothing is left running.
 */
package com.tordarel.coutras.activities;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {

    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters job) {
        Log.d(TAG, "Performing long running task in scheduled job");
        // false: the work is finished, nothing keeps running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
