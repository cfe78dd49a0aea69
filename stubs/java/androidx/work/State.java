// Stand-in for androidx.work.State (WorkManager early alpha API); library not served by any registry here.
package androidx.work;

public enum State {
    ENQUEUED,
    RUNNING,
    SUCCEEDED,
    FAILED,
    CANCELLED;

    boolean isFinished() {
        return this == SUCCEEDED || this == FAILED || this == CANCELLED;
    }
}
