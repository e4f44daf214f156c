// Stand-in for com.firebase:firebase-jobdispatcher (not served by a registry): only what FlareService and
// JobDispatcher use; GooglePlayDriver hands each job on to Android's own JobScheduler, which runs it.
package com.firebase.jobdispatcher;

/** The running job, as JobScheduler handed it to the service. */
public class JobParameters {

    final android.app.job.JobParameters params;

    JobParameters(android.app.job.JobParameters params) {
        this.params = params;
    }
}
