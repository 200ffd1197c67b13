package com.norrinix.seedvpn.Services.Repositories;


import com.norrinix.seedvpn.CrossCutting.AppConfig;


import java.util.concurrent.Semaphore;



import providers.DataCallback;

import crash.CrashReporter;


/**
 * Runs one of two jobs chosen by kind: 0 is a repository fetch, no other kind is run. How target, extra and flag are read depends on the kind.
 */
public final class AsyncTaskRunner implements Runnable {
    public final int kind;
    public final Object target;
    public final Object extra;
    public final boolean flag;

    public AsyncTaskRunner(int kind, Object target, Object extra, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Repository fetch: serve the cache when it is still valid, otherwise schedule the sources.
                RepositoryManager repositoryManager = (RepositoryManager) target;
                DataCallback callback = (DataCallback) extra;
                // This single-permit semaphore lets only one fetch at a time decide between the
                // cache and the sources.
                Semaphore semaphore = repositoryManager.fetchSemaphore;
                try {
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    // Without the permit nothing is fetched or released; the caller gets the cache.
                    CrashReporter.getInstance().recordException(e);
                    repositoryManager.notifyCallback(callback, false);
                    return;
                }
                // A forced refresh, an expired cache or missing data sends the request to the
                // sources. Otherwise the cached data is returned without touching the fetch time.
                if (flag || repositoryManager.isCacheExpired() || repositoryManager.cachedData == null) {
                    try {
                        RepositoryFetchTask task = new RepositoryFetchTask(repositoryManager, callback);
                        // When scheduling succeeds, the method returns without releasing the
                        // permit here.
                        repositoryManager.listenerHandler.schedule(task, AppConfig.ConnectTimeoutMillis, 1, 3);
                        return;
                    } catch (InterruptedException e2) {
                        CrashReporter.getInstance().recordException(e2);
                    }
                } else {
                    repositoryManager.notifyCallback(callback, false);
                }
                semaphore.release();
                return;
            default:
                return;
        }
    }
}
