/*
 * A single worker thread runs the tasks in submission order, so one long task delays every later
 * one. The tag is only logged at debug level, before the task is queued.
 */
package dispatch;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the VPN layer's background work, one task at a time, each under a tag that is logged as
 * given.
 */
public final class TaskRunner {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void submit(String tag, Runnable task) {
        Log.d("TaskRunner", tag);
        executor.execute(task);
    }
}
