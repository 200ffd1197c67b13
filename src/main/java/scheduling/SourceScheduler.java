/*
 * Runs one round of data fetches and reports their progress to an AdsObserver. Sources are
 * registered with addSource, each with its start delay. schedule posts the timeout and every
 * delayed start to a main-thread Handler, all sharing one Run that counts the answers. Answers
 * update the counters under the Run's lock and call the observer outside it, so the observer is
 * never called while that lock is held.
 */
package scheduling;

import android.os.Handler;
import android.os.Looper;

import adrequest.ComponentHolder;
import adrequest.ComponentMap;
import observers.AdsObserver;
import sources.FetchListener;
import sources.FetchSource;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Starts each registered source after its delay and gathers the answers for an observer. The
 * observer is told it is ready once the required number of sources answered with data, once all
 * started sources answered, or when the timeout passes, whichever comes first; exactly once.
 */
public final class SourceScheduler {
    public final Executor executor;
    public final boolean parallel;
    /**
     * Index-aligned with delays: the source at index i starts after delays.get(i).
     */
    public final ArrayList<FetchSource> listeners = new ArrayList<>();
    private final ArrayList<Long> delays = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    public int mode;

    public SourceScheduler(Executor executor) {
        this(executor, false);
    }

    public SourceScheduler(Executor executor, boolean parallel) {
        this.executor = executor;
        this.parallel = parallel;
    }

    public synchronized void addSource(FetchSource source, long delayMillis) {
        listeners.add(source);
        delays.add(delayMillis);
    }

    public void schedule(AdsObserver observer, long timeoutMillis, int required, int mode) throws InterruptedException {
        this.mode = mode;
        // Each call makes a fresh Run over the sources registered at this moment; sources added
        // later join only the next call.
        Run run = new Run(observer, required, listeners.size());
        // Posted before the starts, so with a timeout of 0 and a source delay of 0 the timeout
        // runs first and that source never starts.
        handler.postDelayed(run::timeout, timeoutMillis);
        for (int i = 0; i < listeners.size(); i++) {
            FetchSource source = listeners.get(i);
            handler.postDelayed(() -> run.start(source), delays.get(i));
        }
    }

    private final class Run {
        final AdsObserver observer;
        final int required;
        final int total;
        final ComponentMap components = new ComponentMap();
        int started;
        int answered;
        int successes;
        boolean ready;

        Run(AdsObserver observer, int required, int total) {
            this.observer = observer;
            this.required = required;
            this.total = total;
        }

        void start(FetchSource source) {
            synchronized (this) {
                // Once the round is ready, through the threshold or the timeout, sources not yet
                // started are skipped entirely.
                if (ready) {
                    return;
                }
                started++;
            }
            try {
                source.fetch(new FetchListener() {
                    // Per-listener guard, so a source that answers twice, or fails after
                    // succeeding, is counted only once.
                    private boolean done;

                    @Override
                    public void onSuccess(Object data) {
                        if (!once()) return;
                        // Keyed by the source's class, so a second source of the same class keeps
                        // the first one's data.
                        components.putIfAbsent(source.getClass(), new ComponentHolder(data));
                        answer(true);
                    }

                    @Override
                    public void onFailure() {
                        if (!once()) return;
                        answer(false);
                    }

                    private synchronized boolean once() {
                        boolean first = !done;
                        done = true;
                        return first;
                    }
                });
            } catch (RuntimeException e) {
                // A fetch that throws counts as a failed answer, so answered can still reach
                // total.
                crash.CrashReporter.getInstance().recordException(e);
                answer(false);
            }
        }

        void answer(boolean success) {
            boolean notifyReady;
            boolean wasReady;
            synchronized (this) {
                answered++;
                if (success) successes++;
                wasReady = ready;
                // Example with required 2 and total 3: success, failure, success readies on the
                // third answer through successes. Failure, failure, success also readies on the
                // third answer, because answered reaches total.
                notifyReady = !ready && ((success && successes >= required) || answered >= total);
                if (notifyReady) ready = true;
            }
            // Only successes reach onAdsLoaded (before ready) or onAdsUpdated (after); failures
            // tell the observer nothing unless they complete the round.
            if (success) {
                if (wasReady) {
                    observer.onAdsUpdated(components);
                } else {
                    observer.onAdsLoaded(components);
                }
            }
            // For the answer that completes the round, onAdsLoaded comes before onAdsReady.
            if (notifyReady) {
                observer.onAdsReady(components);
            }
        }

        /**
         * Later answers still arrive, as onAdsUpdated, because the Run stays live after the
         * timeout.
         */
        void timeout() {
            synchronized (this) {
                if (ready) return;
                ready = true;
            }
            observer.onAdsReady(components);
        }
    }
}
