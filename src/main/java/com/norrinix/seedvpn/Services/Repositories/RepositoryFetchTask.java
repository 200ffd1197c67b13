/*
 * Serves as the observer for one fetch. Only the ready report does any work; the loaded and
 * updated reports are ignored.
 */
package com.norrinix.seedvpn.Services.Repositories;

import adrequest.ComponentHolder;
import adrequest.ComponentMap;
import models.ServerData;
import observers.AdsObserver;
import providers.DataCallback;

/**
 * One scheduled fetch of the server list: when the sources are ready, the first data that
 * arrived becomes the cache, the callback is answered, and the fetch permit is released.
 */
public final class RepositoryFetchTask implements AdsObserver {
    public final RepositoryManager repository;
    public final DataCallback callback;

    public RepositoryFetchTask(RepositoryManager repository, DataCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onAdsLoaded(ComponentMap components) {
    }

    @Override
    public void onAdsReady(ComponentMap components) {
        try {
            ServerData data = null;
            // Takes the first ServerData in the map's iteration order and ignores later ones and
            // holders of any other type.
            for (ComponentHolder holder : components.values()) {
                if (holder.value instanceof ServerData) {
                    data = (ServerData) holder.value;
                    break;
                }
            }
            // With no ServerData, the previous cache is kept and the callback is told the fetch
            // failed.
            if (data != null) {
                repository.cachedData = data;
            }
            repository.notifyCallback(callback, data != null);
        } finally {
            // Because this runs in finally, each run gives back exactly one permit even if the
            // scan or the callback throws. Without it, fetches waiting on the semaphore would stay
            // blocked.
            repository.fetchSemaphore.release();
        }
    }

    @Override
    public void onAdsUpdated(ComponentMap components) {
    }
}
