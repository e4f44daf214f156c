// Stand-in for com.firebase:firebase-jobdispatcher (not served by a registry): only what FlareService and
// JobDispatcher use; GooglePlayDriver hands each job on to Android's own JobScheduler, which runs it.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        if (!driver.schedule(job)) throw new IllegalStateException("Job not scheduled: " + job.tag);
    }
}
