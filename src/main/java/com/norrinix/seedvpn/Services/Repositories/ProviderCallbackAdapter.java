/*
 * Bridges the DataCallback result of a provider into the FetchListener interface.
 * RepositoryManager builds it with kind 0, and TestApiDataProvider with kinds 2 and 3.
 */
package com.norrinix.seedvpn.Services.Repositories;

import sources.FetchListener;

import models.ServerData;

import providers.DataCallback;


// Forwards a provider result to a fetch listener: success with data, failure when there is none.
public final class ProviderCallbackAdapter implements DataCallback {
    public final int kind;
    public final FetchListener callback;

    public ProviderCallbackAdapter(FetchListener listener, int kind) {
        this.kind = kind;
        this.callback = listener;
    }

    @Override
    public final void onResult(ServerData data) {
        // The case 0, case 2 and default branches are identical, so kind never changes the
        // outcome. Non-null data always goes to onSuccess, and null always goes to onFailure.
        switch (kind) {
            case 0:
                if (data != null) {
                    callback.onSuccess(data);
                    break;
                } else {
                    callback.onFailure();
                    break;
                }
            case 2:
                if (data != null) {
                    callback.onSuccess(data);
                    break;
                } else {
                    callback.onFailure();
                    break;
                }
            default:
                if (data != null) {
                    callback.onSuccess(data);
                    break;
                } else {
                    callback.onFailure();
                    break;
                }
        }
    }
}
