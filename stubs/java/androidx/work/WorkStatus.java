// Stand-in for androidx.work.WorkStatus (WorkManager early alpha API); library not served by any registry here.
package androidx.work;

import java.util.Set;
import java.util.UUID;

public final class WorkStatus {

    private final UUID id;
    private final State state;
    private final Set<String> tags;

    WorkStatus(UUID id, State state, Set<String> tags) {
        this.id = id;
        this.state = state;
        this.tags = tags;
    }

    public UUID getId() {
        return id;
    }

    public State getState() {
        return state;
    }

    public Set<String> getTags() {
        return tags;
    }
}
