/*
 * Loads server data from a single link handed over by DynamicDataProvider. A network error or an
 * empty body schedules a DynamicFetchTask after 500 ms, which moves on to the provider's next
 * pending link.
 */
package com.norrinix.seedvpn.Services.Repositories;

import android.content.Context;

import com.android.volley.VolleyError;

import providers.BaseDataProvider;
import providers.DataCallback;

import utils.CommonUtils;

public final class DynamicEndpointProvider extends BaseDataProvider {
    public final DynamicDataProvider dataProvider;
    public final String endpoint;
    public final DataCallback callback;

    public DynamicEndpointProvider(DynamicDataProvider dataProvider, Context context, String endpoint, DataCallback callback) {
        super(context);
        this.dataProvider = dataProvider;
        this.endpoint = endpoint;
        this.callback = callback;
    }

    @Override
    public final String getUrl(Context context) {
        return this.endpoint;
    }

    @Override
    public final String getName() {
        return "DynamicEndpoint";
    }

    @Override
    public final void onError(VolleyError error) {
        // The base error handling runs first. The retry with the next link is queued after it,
        // using the callback captured at construction.
        super.onError(error);
        CommonUtils.runDelayed(500, new DynamicFetchTask(this, this.callback, 1));
    }

    @Override
    public final void onResponse(DataCallback callback, String response) {
        // A null or empty body is treated like a network error. Only a non-empty body reaches the
        // base parsing.
        if (response == null || response.isEmpty()) {
            CommonUtils.runDelayed(500, new DynamicFetchTask(this, this.callback, 0));
        } else {
            super.onResponse(callback, response);
        }
    }
}
