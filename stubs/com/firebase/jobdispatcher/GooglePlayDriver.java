// Stand-in for com.firebase:firebase-jobdispatcher (not served by a registry): only what FlareService and
// JobDispatcher use; GooglePlayDriver hands each job on to Android's own JobScheduler, which runs it.
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

public class GooglePlayDriver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    /** The tag names the job: a pending job with the same tag is kept unless replaceCurrent is set. */
    boolean schedule(Job job) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int id = job.tag.hashCode();
        if (!job.replaceCurrent && scheduler.getPendingJob(id) != null) return true;
        JobInfo.Builder builder = new JobInfo.Builder(id, new ComponentName(context, job.service));
        if (job.recurring) {
            builder.setPeriodic(job.trigger.windowEnd * 1000L);
        } else {
            builder.setMinimumLatency(job.trigger.windowStart * 1000L).setOverrideDeadline(job.trigger.windowEnd * 1000L);
        }
        builder.setPersisted(job.lifetime == Lifetime.FOREVER);
        for (int constraint : job.constraints) {
            if (constraint == Constraint.ON_ANY_NETWORK) builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        }
        if (job.retryStrategy != null) builder.setBackoffCriteria(job.retryStrategy.initialBackoffSeconds * 1000L, job.retryStrategy.policy);
        return scheduler.schedule(builder.build()) == JobScheduler.RESULT_SUCCESS;
    }
}
