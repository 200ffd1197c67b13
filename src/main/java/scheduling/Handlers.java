/*
 * Posts delayed work to the main thread.
 */
package scheduling;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread after a delay.
 */
public final class Handlers {
    /**
     * One Handler on the main looper, shared by all callers.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void postDelayed(long delayMillis, Runnable task) {
        MAIN.postDelayed(task, delayMillis);
    }
}
