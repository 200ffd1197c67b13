/*
 * Runnable scheduled by DynamicEndpointProvider after a failed or empty link. Kind 0 and every
 * other kind run the same steps, so kind only records which failure queued it.
 */
package com.norrinix.seedvpn.Services.Repositories;

import providers.DataCallback;

// Moves on to the next pending data link.
public final class DynamicFetchTask implements Runnable {
    public final int kind;
    public final DynamicEndpointProvider provider;
    public final DataCallback callback;

    public DynamicFetchTask(DynamicEndpointProvider provider, DataCallback callback, int kind) {
        this.kind = kind;
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    DynamicDataProvider dataProvider = provider.dataProvider;
                    // poll removes the head of the queue that DynamicDataProvider shares with
                    // every retry, so each retry uses up one link. Once the queue is empty, poll
                    // returns null and fetchLink receives that null.
                    dataProvider.fetchLink(callback, (String) dataProvider.pendingLinks.poll());
                    return;
                }
            default:
                {
                    DynamicDataProvider dataProvider = provider.dataProvider;
                    dataProvider.fetchLink(callback, (String) dataProvider.pendingLinks.poll());
                    return;
                }
        }
    }
}
