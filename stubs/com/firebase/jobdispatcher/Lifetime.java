// Stand-in for com.firebase:firebase-jobdispatcher (not served by a registry): only what FlareService and
// JobDispatcher use; GooglePlayDriver hands each job on to Android's own JobScheduler, which runs it.
package com.firebase.jobdispatcher;

public final class Lifetime {
    /** The job survives a reboot (a persisted JobScheduler job). */
    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
