// Stand-in for androidx.work.Worker (WorkManager early alpha API: no-arg constructor, Result enum);
// library not served by any registry here. WorkManager (stand-in) sets id and input before doWork.
package androidx.work;

import java.util.UUID;

public abstract class Worker {

    public enum Result {
        SUCCESS,
        FAILURE,
        RETRY
    }

    private UUID id;
    private Data inputData;

    public abstract Result doWork();

    public final UUID getId() {
        return id;
    }

    public final Data getInputData() {
        return inputData;
    }

    void setup(UUID id, Data inputData) {
        this.id = id;
        this.inputData = inputData;
    }
}
