// Stand-in for androidx.work.WorkContinuation (WorkManager early alpha API); library not served by any registry here.
package androidx.work;

public final class WorkContinuation {

    private final WorkManager workManager;
    private final String uniqueName;
    private final ExistingWorkPolicy policy;
    private final OneTimeWorkRequest[] work;

    WorkContinuation(WorkManager workManager, String uniqueName, ExistingWorkPolicy policy, OneTimeWorkRequest[] work) {
        this.workManager = workManager;
        this.uniqueName = uniqueName;
        this.policy = policy;
        this.work = work;
    }

    public void enqueue() {
        workManager.enqueueUnique(uniqueName, policy == ExistingWorkPolicy.KEEP, work);
    }
}
