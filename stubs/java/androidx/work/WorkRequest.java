// Stand-in for androidx.work.WorkRequest (WorkManager early alpha API); library not served by any registry here.
package androidx.work;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public abstract class WorkRequest {

    private final UUID id = UUID.randomUUID();
    final Class<? extends Worker> workerClass;
    final Data inputData;
    final Set<String> tags;
    final BackoffPolicy backoffPolicy;
    final long backoffDelayMillis;

    WorkRequest(Builder<?, ?> builder) {
        workerClass = builder.workerClass;
        inputData = builder.inputData;
        tags = Collections.unmodifiableSet(new HashSet<>(builder.tags));
        backoffPolicy = builder.backoffPolicy;
        backoffDelayMillis = builder.backoffDelayMillis;
    }

    public UUID getId() {
        return id;
    }

    public abstract static class Builder<B extends Builder<B, W>, W extends WorkRequest> {
        final Class<? extends Worker> workerClass;
        Data inputData = new Data.Builder().build();
        final Set<String> tags = new HashSet<>();
        BackoffPolicy backoffPolicy = BackoffPolicy.EXPONENTIAL;
        long backoffDelayMillis = 30000;

        /**
         * Only tags passed to addTag end up on the request, while the library's builder also tags
         * each request with its worker class's name.
         */
        Builder(Class<? extends Worker> workerClass) {
            this.workerClass = workerClass;
        }

        public B setBackoffCriteria(BackoffPolicy backoffPolicy, long backoffDelay, TimeUnit timeUnit) {
            this.backoffPolicy = backoffPolicy;
            this.backoffDelayMillis = timeUnit.toMillis(backoffDelay);
            return self();
        }

        public B setInputData(Data inputData) {
            this.inputData = inputData;
            return self();
        }

        public B addTag(String tag) {
            tags.add(tag);
            return self();
        }

        abstract B self();

        public abstract W build();
    }
}
