package com.norrinix.seedvpn.Services.Repositories;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.util.Log;

import com.norrinix.seedvpn.CrossCutting.AppConfig;

import com.google.android.gms.internal.measurement.n4_2;

import java.util.concurrent.Semaphore;

import notifications.NotificationDelegates;

import platform.SystemServices;

import providers.DataCallback;

import reporting.CrashReporter;

import tasks.CompletionSource;

/**
 * Runs one of two jobs chosen by kind: 0 is a repository fetch, anything else configures the
 * messaging notification delegate. How target, extra and flag are read depends on the kind.
 */
public final class AsyncTaskRunner implements Runnable {
    public final int kind;
    public final Object target;
    public final Object extra;
    public final boolean flag;

    public AsyncTaskRunner(int i, Object target, Object extra, boolean flag) {
        this.kind = i;
        this.target = target;
        this.flag = flag;
        this.extra = extra;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        boolean flag = this.flag;
        Object extra = this.extra;
        Object target = this.target;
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
                    CrashReporter.getInstance().recordException(e);
                }
                // A forced refresh, an expired cache or missing data sends the request to the
                // sources. Otherwise the cached data is returned without touching the fetch time.
                if (flag || repositoryManager.isCacheExpired() || repositoryManager.cachedData == null) {
                    try {
                        n4_2 task = new n4_2(repositoryManager, callback, 24);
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
                // Notification delegate setup for Firebase messaging.
                Context context = (Context) target;
                CompletionSource completion = (CompletionSource) extra;
                try {
                    // This only acts when the caller's uid is this app's own. Otherwise it logs an
                    // error and changes no setting.
                    if (Binder.getCallingUid() == context.getApplicationInfo().uid) {
                        Context applicationContext = context.getApplicationContext();
                        if (applicationContext == null) {
                            applicationContext = context;
                        }
                        SharedPreferences.Editor edit = applicationContext.getSharedPreferences("com.google.firebase.messaging", 0).edit();
                        edit.putBoolean("proxy_notification_initialized", true);
                        edit.apply();
                        NotificationManager notificationManager = (NotificationManager) SystemServices.getNotificationManager(context);
                        // With the flag set, the proxy delegate is enabled. Without it, the
                        // delegate is cleared only when Google Play services currently holds it.
                        if (flag) {
                            NotificationDelegates.enableProxyDelegate(notificationManager);
                            return;
                        } else if ("com.google.android.gms".equals(notificationManager.getNotificationDelegate())) {
                            NotificationDelegates.clearProxyDelegate(notificationManager);
                            return;
                        } else {
                            return;
                        }
                    }
                    Log.e("FirebaseMessaging", "error configuring notification delegate for package " + context.getPackageName());
                    return;
                } finally {
                    completion.setResult(null);
                }
        }
    }
}
