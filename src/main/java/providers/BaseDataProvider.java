/*
 * Base for server-list sources that fetch one URL through the shared Volley queue. fetch wraps the
 * scheduler's listener in a ProviderCallbackAdapter and calls load. load serves the cached
 * ServerData unless a refresh is forced; otherwise it queues a GET. onResponse parses the text
 * with RepositoryManager and updates the cache before answering. Subclasses supply only the URL
 * and the name used as the log tag.
 */
package providers;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.Services.Repositories.ProviderCallbackAdapter;
import com.norrinix.seedvpn.Services.Repositories.RepositoryManager;

import models.ServerData;
import sources.FetchListener;
import utils.CommonUtils;

/**
 * A server-list source that GETs one URL: the answer is parsed, cached and handed on. An empty
 * URL answers no data without a request; a failed request is logged.
 */
public abstract class BaseDataProvider implements DataProvider {
    public final Context context;
    public final Gson jsonMapper = new Gson();
    public final RequestQueue requestQueue;
    public ServerData cachedResponse;

    public BaseDataProvider(Context context) {
        this.context = context;
        this.requestQueue = CommonUtils.newRequestQueue(context);
    }

    public abstract String getUrl(Context context);

    public abstract String getName();

    @Override
    public void fetch(FetchListener listener) {
        // The refresh flag comes from AppConfig.ShowIpAddress, so while that is set every fetch
        // bypasses the cache.
        load(new ProviderCallbackAdapter(listener, 1), AppConfig.ShowIpAddress);
    }

    public void load(DataCallback callback, boolean forceRefresh) {
        if (!forceRefresh && cachedResponse != null) {
            callback.onResult(cachedResponse);
            return;
        }
        String url = getUrl(context);
        if (url == null || url.isEmpty()) {
            callback.onResult(null);
            return;
        }
        try {
            // The callback is bound only into the success lambda; errors go to onError, which has
            // no callback to answer.
            requestQueue.add(new StringRequest(url, response -> onResponse(callback, response), this::onError));
        } catch (RuntimeException e) {
            callback.onResult(null);
        }
    }

    /**
     * A null parse keeps the earlier cache in place but still answers null.
     */
    public void onResponse(DataCallback callback, String response) {
        ServerData data = RepositoryManager.parseServerData(context, response);
        if (data != null) {
            cachedResponse = data;
        }
        callback.onResult(data);
    }

    public void onError(VolleyError error) {
        Log.e(getName(), "fetch failed: " + error);
    }
}
