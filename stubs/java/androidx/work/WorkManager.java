// Stand-in for androidx.work.WorkManager (WorkManager early alpha API); library not served by any registry here.
// A small working replacement: enqueued work runs on a background ScheduledExecutorService, RETRY
// is rescheduled after its backoff (at least 10 s), periodic work runs again each period, unique
// names honour KEEP/REPLACE, and statuses are posted per tag to LiveData. Nothing is persisted.
package androidx.work;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class WorkManager {

    private static final String TAG = "WorkManager";
    private static final long MIN_BACKOFF_MILLIS = 10000;
    private static final long MAX_BACKOFF_MILLIS = TimeUnit.HOURS.toMillis(5);
    private static WorkManager sInstance;

    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(4, r -> {
        Thread thread = new Thread(r, "WorkManager");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<UUID, Entry> entries = new LinkedHashMap<>();
    private final Map<String, Entry> uniqueEntries = new HashMap<>();
    private final Map<String, MutableLiveData<List<WorkStatus>>> tagStatuses = new HashMap<>();

    private static final class Entry {
        final WorkRequest request;
        final String uniqueName;
        State state = State.ENQUEUED;
        int attempt;
        ScheduledFuture<?> future;

        Entry(WorkRequest request, String uniqueName) {
            this.request = request;
            this.uniqueName = uniqueName;
        }
    }

    private WorkManager() {
    }

    public static synchronized WorkManager getInstance() {
        if (sInstance == null) {
            sInstance = new WorkManager();
        }
        return sInstance;
    }

    public void enqueue(WorkRequest request) {
        add(request, null);
    }

    public void enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy policy, PeriodicWorkRequest request) {
        enqueueUnique(uniqueWorkName, policy == ExistingPeriodicWorkPolicy.KEEP, request);
    }

    public WorkContinuation beginUniqueWork(String uniqueWorkName, ExistingWorkPolicy policy, OneTimeWorkRequest... work) {
        return new WorkContinuation(this, uniqueWorkName, policy, work);
    }

    synchronized void enqueueUnique(String uniqueWorkName, boolean keep, WorkRequest... work) {
        // Only the last request added under a unique name is remembered, so KEEP and REPLACE look
        // at that one request alone, while the library checks every unfinished request under the
        // name.
        Entry existing = uniqueEntries.get(uniqueWorkName);
        if (existing != null && !existing.state.isFinished()) {
            if (keep) {
                return;
            }
            cancel(existing);
        }
        for (WorkRequest request : work) {
            add(request, uniqueWorkName);
        }
    }

    public void cancelAllWorkByTag(String tag) {
        synchronized (this) {
            for (Entry entry : entries.values()) {
                if (entry.request.tags.contains(tag) && !entry.state.isFinished()) {
                    cancel(entry);
                }
            }
        }
        postStatuses();
    }

    /**
     * Drops finished (succeeded, failed, cancelled) work.
     */
    public void pruneWork() {
        synchronized (this) {
            for (Iterator<Entry> it = entries.values().iterator(); it.hasNext(); ) {
                Entry entry = it.next();
                if (entry.state.isFinished()) {
                    it.remove();
                    if (entry.uniqueName != null && uniqueEntries.get(entry.uniqueName) == entry) {
                        uniqueEntries.remove(entry.uniqueName);
                    }
                }
            }
        }
        postStatuses();
    }

    public LiveData<List<WorkStatus>> getStatusesByTag(String tag) {
        MutableLiveData<List<WorkStatus>> liveData;
        synchronized (this) {
            liveData = tagStatuses.get(tag);
            if (liveData == null) {
                liveData = new MutableLiveData<>();
                tagStatuses.put(tag, liveData);
            }
        }
        postStatuses();
        return liveData;
    }

    private void add(WorkRequest request, String uniqueName) {
        synchronized (this) {
            Entry entry = new Entry(request, uniqueName);
            entries.put(request.getId(), entry);
            if (uniqueName != null) {
                uniqueEntries.put(uniqueName, entry);
            }
            schedule(entry, 0);
        }
        postStatuses();
    }

    private void cancel(Entry entry) {
        entry.state = State.CANCELLED;
        if (entry.future != null) {
            entry.future.cancel(false);
        }
    }

    private void schedule(Entry entry, long delayMillis) {
        entry.future = executor.schedule(() -> run(entry), delayMillis, TimeUnit.MILLISECONDS);
    }

    private void run(Entry entry) {
        synchronized (this) {
            if (entry.state != State.ENQUEUED) {
                return;
            }
            entry.state = State.RUNNING;
        }
        postStatuses();
        WorkRequest request = entry.request;
        Worker.Result result;
        try {
            Worker worker = request.workerClass.getDeclaredConstructor().newInstance();
            worker.setup(request.getId(), request.inputData);
            result = worker.doWork();
        } catch (Throwable t) {
            Log.e(TAG, "work " + request.getId() + " failed", t);
            result = Worker.Result.FAILURE;
        }
        synchronized (this) {
            if (entry.state == State.RUNNING) {
                if (result == Worker.Result.RETRY) {
                    entry.attempt++;
                    entry.state = State.ENQUEUED;
                    schedule(entry, backoffMillis(request, entry.attempt));
                } else if (request instanceof PeriodicWorkRequest) {
                    entry.attempt = 0;
                    entry.state = State.ENQUEUED;
                    schedule(entry, ((PeriodicWorkRequest) request).intervalMillis);
                } else {
                    entry.state = result == Worker.Result.SUCCESS ? State.SUCCEEDED : State.FAILED;
                }
            }
        }
        postStatuses();
    }

    private static long backoffMillis(WorkRequest request, int attempt) {
        long delay = Math.max(MIN_BACKOFF_MILLIS, request.backoffDelayMillis);
        if (request.backoffPolicy == BackoffPolicy.LINEAR) {
            delay *= attempt;
        } else {
            delay <<= Math.min(attempt - 1, 20);
        }
        return Math.min(delay, MAX_BACKOFF_MILLIS);
    }

    private synchronized void postStatuses() {
        for (Map.Entry<String, MutableLiveData<List<WorkStatus>>> tagEntry : tagStatuses.entrySet()) {
            List<WorkStatus> statuses = new ArrayList<>();
            for (Entry entry : entries.values()) {
                Set<String> tags = entry.request.tags;
                if (tags.contains(tagEntry.getKey())) {
                    statuses.add(new WorkStatus(entry.request.getId(), entry.state, tags));
                }
            }
            tagEntry.getValue().postValue(statuses);
        }
    }
}
