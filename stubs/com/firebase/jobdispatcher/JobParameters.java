// Stand-in for Firebase JobDispatcher's JobParameters (the library is not served here): what a
// JobService is told about the job it runs.
package com.firebase.jobdispatcher;

public class JobParameters {

    private final String tag;

    JobParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
