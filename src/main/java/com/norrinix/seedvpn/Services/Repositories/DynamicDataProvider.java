/*
 * Fetches a JSON list of links from a URL decoded by NativeHelper, then loads server data from
 * those links one at a time through DynamicEndpointProvider. load stores the refresh flag so every
 * per-link provider reuses it. onResponse fills pendingLinks and starts with the head link. After
 * a failed or empty link, DynamicFetchTask polls the next one and calls fetchLink again.
 */
package com.norrinix.seedvpn.Services.Repositories;

import android.content.Context;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.Helpers.NativeHelper;

import java.util.LinkedList;

import providers.BaseDataProvider;
import providers.DataCallback;

// Loads a list of data links, then tries them one after another.
public final class DynamicDataProvider extends BaseDataProvider {
    public final Context context;
    /**
     * Links not yet tried. The queue is replaced on each non-empty list response and drained from
     * its head by poll.
     */
    public LinkedList pendingLinks;
    public boolean forceRefresh;

    public DynamicDataProvider(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final synchronized void load(DataCallback callback, boolean forceRefresh) {
        // Stored before the base load, so fetchLink, which may run much later, passes the same
        // flag to each endpoint provider.
        this.forceRefresh = forceRefresh;
        super.load(callback, forceRefresh);
    }

    @Override
    public final String getUrl(Context context) {
        try {
            return NativeHelper.decodeUrl(context, AppConfig.EncodedPayload);
        } catch (Exception unused) {
            // Any exception from decoding is swallowed, and an empty string is returned as the
            // URL.
            return "";
        }
    }

    @Override
    public final String getName() {
        return "DynamicDataProvider";
    }

    @Override
    public final void onResponse(DataCallback callback, String response) {
        DataLinksResponse dataLinksResponse = jsonMapper.fromJson(response, DataLinksResponse.class);
        // A null parse, a missing list or an empty list ends the chain at once with a null result.
        if (dataLinksResponse == null || dataLinksResponse.DataLinks == null || dataLinksResponse.DataLinks.isEmpty()) {
            callback.onResult(null);
            return;
        }
        this.pendingLinks = new LinkedList<>(dataLinksResponse.DataLinks);
        // poll removes the first link, so the queue then holds only the fallbacks. A list of three
        // links leaves two for retries.
        fetchLink(callback, (String) this.pendingLinks.poll());
    }

    public final void fetchLink(DataCallback callback, String link) {
        new DynamicEndpointProvider(this, this.context, link, callback).load(callback, this.forceRefresh);
    }
}
