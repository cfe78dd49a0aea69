// Stand-in for androidx.work.BackoffPolicy (WorkManager early alpha API); library not served by any registry here.
package androidx.work;

public enum BackoffPolicy {
    EXPONENTIAL,
    LINEAR
}
