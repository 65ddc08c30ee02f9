// Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher (the library is not served here):
// scheduling keeps the job under its tag and starts it at once through the driver, which starts
// the job's service.
package com.firebase.jobdispatcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseJobDispatcher {

    public static final int SCHEDULE_RESULT_SUCCESS = 0;

    private final GooglePlayDriver driver;
    private final Map<String, Job> scheduledJobs = new LinkedHashMap<>();

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public int schedule(Job job) {
        scheduledJobs.put(job.getTag(), job);
        driver.start(job);
        return SCHEDULE_RESULT_SUCCESS;
    }

    public void mustSchedule(Job job) {
        schedule(job);
    }

    /** For the host (tests): the jobs this dispatcher has scheduled, one per tag. */
    public List<Job> getScheduledJobs() {
        return new ArrayList<>(scheduledJobs.values());
    }
}
