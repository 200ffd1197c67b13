/*
 * Fetches server data with a Volley StringRequest from one of two endpoints and reports it to a
 * fetch listener through ProviderCallbackAdapter. fetch passes AppConfig.ShowIpAddress as
 * bypassCache. When that flag is false and cachedResponse is set, the cached value is returned
 * without a request. Success goes to ResponseHandler, which receives this provider and the
 * callback. Errors go to ErrorHandler or CallbackAdapter, depending on kind.
 */
package com.norrinix.seedvpn.Services.Repositories;

import android.content.Context;
import android.util.Log;

import sources.FetchListener;

import common.AnalyticsImpl;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.Helpers.NativeHelper;

import di.AppComponent;

import dagger.hilt.android.EntryPointAccessors;

import errors.ErrorHandler;

import app.chooser.CallbackAdapter;

import models.ServerData;

import com.android.volley.RequestQueue;

import providers.DataCallback;
import providers.DataProvider;

import crash.CrashReporter;

import com.android.volley.toolbox.StringRequest;

import responses.ResponseHandler;

import sources.FetchSource;

import utils.CommonUtils;

// Kind 0 queries the local test endpoint, any other kind the webservice endpoint.
public final class TestApiDataProvider implements DataProvider, FetchSource {
    public final int kind;
    public final Context context;
    public ServerData cachedResponse;
    public final RequestQueue requestQueue;
    public AnalyticsImpl analytics;

    /**
     * Both branches are identical. context is assigned before loadConfig, which reads it, and the
     * request queue's cache is initialized before any request is added.
     */
    public TestApiDataProvider(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.context = context;
                loadConfig();
                this.requestQueue = CommonUtils.newRequestQueue(context);
                this.requestQueue.getCache().initialize();
                return;
            default:
                this.context = context;
                loadConfig();
                this.requestQueue = CommonUtils.newRequestQueue(context);
                this.requestQueue.getCache().initialize();
                return;
        }
    }

    /**
     * Every kind takes analytics from the same Hilt entry point, so kind makes no difference here.
     */
    public final void loadConfig() {
        switch (kind) {
            case 0:
                this.analytics = EntryPointAccessors.fromApplication(context, AppComponent.class).analytics();
                return;
            default:
                this.analytics = EntryPointAccessors.fromApplication(context, AppComponent.class).analytics();
                return;
        }
    }

    @Override
    public final void fetch(FetchListener listener) {
        // When true, each fetch skips cachedResponse and always issues a new request.
        boolean shouldIncludeIp = AppConfig.ShowIpAddress;
        switch (kind) {
            case 0:
                // Adapter kinds 2 and 3 behave identically in ProviderCallbackAdapter.
                fetchData(new ProviderCallbackAdapter(listener, 2), shouldIncludeIp);
                return;
            default:
                fetchData(new ProviderCallbackAdapter(listener, 3), shouldIncludeIp);
                return;
        }
    }

    /**
     * If building or queueing the request throws, the error is only logged, and on that path the
     * callback is never called.
     */
    public final void fetchData(DataCallback callback, boolean bypassCache) {

        switch (this.kind) {
            case 0:
                if (!bypassCache) {
                    boolean hasValidCache = this.cachedResponse != null;
                    if (hasValidCache) {
                        callback.onResult(this.cachedResponse);
                        return;
                    }
                }
                try {
                    // The loopback address reaches the device itself, so kind 0 succeeds only if
                    // something on the device answers this URL.
                    String url = "http://127.0.0.1";
                    ResponseHandler successListener = new ResponseHandler(this, 6, callback);
                    // This error listener receives no reference to the callback.
                    CallbackAdapter errorListener = new CallbackAdapter(20);
                    requestQueue.add(new StringRequest(url, successListener, errorListener));
                } catch (Exception e) {
                    Log.e("TestApiDataProvider", "fetchData: " + e.getMessage());
                }
                return;
            default:
                if (!bypassCache) {
                    boolean hasValidCache = this.cachedResponse != null;
                    if (hasValidCache) {
                        callback.onResult(this.cachedResponse);
                        return;
                    }
                }
                try {
                    // The URL comes from NativeHelper, and the error listener receives this
                    // provider.
                    String url = NativeHelper.getWebserviceUrl(this.context);
                    ResponseHandler successListener = new ResponseHandler(this, 7, callback);
                    ErrorHandler errorListener = new ErrorHandler(6, this);
                    requestQueue.add(new StringRequest(url, successListener, errorListener));
                } catch (Exception e2) {
                    // Failures here are recorded both as an analytics event and as a crash report.
                    analytics.logEvent("QVBQX1dTX0RBVEFfUFJPVklERVJfREFUQV9FWENFUFRJT04");
                    CrashReporter.getInstance().recordException(e2);
                }
                return;
        }
    }
}
