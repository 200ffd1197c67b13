/*
 * Runs tasks on one background thread, one at a time in submission order, so server-list tasks
 * never overlap.
 */
package threading;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background thread for server-list work.
 */
public final class AppExecutor implements Executor {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
