// Stand-in for com.firebase:firebase-jobdispatcher (not served by a registry): only what FlareService and
// JobDispatcher use; GooglePlayDriver hands each job on to Android's own JobScheduler, which runs it.
package com.firebase.jobdispatcher;

public final class Constraint {
    public static final int ON_ANY_NETWORK = 2;

    private Constraint() {
    }
}
