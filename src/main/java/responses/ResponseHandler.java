/*
 * Volley success listener for a TestApiDataProvider. It parses the answer with the provider's
 * context, stores a non-null result in the provider's cachedResponse and passes the result to the
 * callback.
 */
package responses;

import com.android.volley.Response;
import com.norrinix.seedvpn.Services.Repositories.RepositoryManager;
import com.norrinix.seedvpn.Services.Repositories.TestApiDataProvider;

import models.ServerData;
import providers.DataCallback;

/**
 * Parses a test-api source's answer, keeps it as the source's cached response and hands it on.
 */
public final class ResponseHandler implements Response.Listener<String> {
    public final TestApiDataProvider provider;
    public final int kind;
    public final DataCallback callback;

    public ResponseHandler(TestApiDataProvider provider, int kind, DataCallback callback) {
        this.provider = provider;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        ServerData data = RepositoryManager.parseServerData(provider.context, response);
        // A null parse leaves the provider's earlier cache in place, yet the callback still
        // receives null.
        if (data != null) {
            provider.cachedResponse = data;
        }
        callback.onResult(data);
    }
}
