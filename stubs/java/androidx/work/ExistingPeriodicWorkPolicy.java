// Stand-in for androidx.work.ExistingPeriodicWorkPolicy (WorkManager early alpha API); library not served by any registry here.
package androidx.work;

public enum ExistingPeriodicWorkPolicy {
    REPLACE,
    KEEP
}
