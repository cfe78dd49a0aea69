/*
 * Process-wide holder, created lazily under the class lock, of one single-thread executor, so
 * tasks handed to diskIO run one at a time in the order they were submitted.
 */
package zalvovo.xmpp.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

    private static AppExecutors instance;

    private final Executor diskIO = Executors.newSingleThreadExecutor();

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public Executor diskIO() {
        return diskIO;
    }
}
