/*
 * Keeps one Volley queue for connectivity probes; each check drops any probe still pending and
 * sends a GET with retries.
 */
package app.vpn.connection;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.internal.measurement.TaggedPair;
import com.norrinix.seedvpn.CrossCutting.AppConfig;

/**
 * Checks, after a tunnel comes up, that AppConfig.ConnectivityCheckUrl answers through it.
 */
public final class ConnectionChecker {
    public static ConnectionChecker instance;
    public final RequestQueue requestQueue;

    /**
     * Lazily creates one shared instance under the class lock. The context passed on later calls
     * is ignored.
     */
    public static synchronized ConnectionChecker getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionChecker(context);
        }
        return instance;
    }

    public ConnectionChecker(Context context) {
        this.requestQueue = utils.CommonUtils.newQueue(context);
        // The queue starts as soon as it is built.
        requestQueue.start();
    }

    /**
     * Synchronized, so two checks cannot interleave their cancel and add steps.
     */
    public final synchronized void check(TaggedPair checkConnection) {
        // Cancels every queued request, so a probe from an earlier check does not report after
        // this one.
        requestQueue.cancelAll(request -> true);

        requestQueue.start();
        // The same callback type is both success and error listener, so each check reports exactly
        // one status.
        StringRequest request = new StringRequest(AppConfig.ConnectivityCheckUrl, new ConnectCallback(checkConnection), new ConnectCallback(checkConnection));
        // The timeout is ConnectivityCheckTimeoutMillis and the retry count comes from
        // MinRefreshCount; with the two flags below, server and connection errors are retried as
        // well before the error listener runs.
        request.setRetryPolicy(new ConnectivityRetryPolicy(AppConfig.ConnectivityCheckTimeoutMillis, AppConfig.MinRefreshCount));
        request.setShouldRetryServerErrors(true);
        request.setShouldRetryConnectionErrors(true);

        // The request is fully configured with its retry policy and flags before it is added to
        // the requestQueue.
        requestQueue.add(request);
    }
}
