// Stand-in for androidx.work.ExistingWorkPolicy (WorkManager early alpha API); library not served by any registry here.
package androidx.work;

public enum ExistingWorkPolicy {
    REPLACE,
    KEEP
}
