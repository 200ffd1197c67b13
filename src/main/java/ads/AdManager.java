/*
 * Decides for each ad request whether to load the ad directly or to route the load through a VPN
 * server first. Each request gets a random id, which is held in pendingRequests. The direct path
 * passes the request straight to the ad factory. The routed path schedules a TargetedAdListener,
 * and that listener later returns to removePendingRequest with the same id. The first arrival at
 * removePendingRequest while the id is still pending triggers loadNow. Later arrivals with that id
 * find it gone and do nothing.
 */
package ads;

import android.content.Context;

import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.norrinix.seedvpn.CrossCutting.AppConfig;

import app.vpn.VpnConnectionManager;

import adtypes.AdConfig;

import threading.AppExecutor;

import adfactory.AdFactory;

import dagger.hilt.android.EntryPointAccessors;

import stats.StatsRecorder;

import scheduling.SourceScheduler;

import di.AppComponent;

import callbacks.AdCallback;

import adservice.AdService;
import adservice.AdType;

public final class AdManager implements AdService {
    public AdFactory adFactory;
    public AdConfig adConfig;
    public final SourceScheduler scheduler;
    public final Context context;
    /**
     * Holds the ids of requests that have not yet reached loadNow. Removing an id marks the
     * request as served.
     */
    public final ConcurrentLinkedQueue pendingRequests = new ConcurrentLinkedQueue();
    public VpnConnectionManager vpnController;
    public AppExecutor executor;
    public com.norrinix.seedvpn.Services.Repositories.RepositoryManager repository;
    public StatsRecorder statsRepository;

    public AdManager(Context context) {
        this.context = context;
        // Dependencies must be resolved first, because the scheduler is built from executor and
        // registers the repository and stats.
        initDependencies();
        this.scheduler = new SourceScheduler(this.executor);
        this.scheduler.addSource(this.repository, 0L);
        this.scheduler.addSource(this.statsRepository, 0L);
    }

    @Override
    public final void requestAd(AdType adType) {
        // Passes no callback and sets showAd to true. requestAdWithCallback below differs only in
        // passing false for showAd.
        requestInternal(60000, adType, (AdCallback) null, true);
    }

    @Override
    public final void requestAdWithCallback(AdType adType, AdCallback cb) {
        requestInternal(60000, adType, cb, false);
    }

    @Override
    public final boolean canShowAd(AdType adType) {
        return this.adFactory.isReady(adType);
    }

    @Override
    public final void loadAd(AdType adType, AdCallback callback, int timeoutMillis) {
        // Behaves like requestAd, but uses the caller's timeout instead of 60000 ms.
        requestInternal(timeoutMillis, adType, callback, true);
    }

    /**
     * timeoutMillis goes to TargetedAdListener and comes back into
     * loadNow.
     */
    public final void requestInternal(int timeoutMillis, AdType adType, AdCallback callback, boolean showAd) {
        UUID requestId = UUID.randomUUID();
        this.pendingRequests.add(requestId);

        // The VPN route is taken only when every check passes: the type is not blocked, no ad is
        // ready yet, server selection is enabled with an override for this type, and the VPN is
        // down. For example, a VPN that is already connected sends the request straight to
        // loadNow.
        boolean applicable = !this.adFactory.isBlocked(adType)
                && !this.adFactory.isReady(adType)
                && AppConfig.ServerSelectorConfig != null
                && AppConfig.ServerSelectorConfig.isEnabled()
                && AppConfig.ServerSelectorConfig.getOverrides().keySet().contains(adType)
                && !this.vpnController.isConnected();

        if (applicable) {
            try {
                this.scheduler.schedule(new TargetedAdListener(this, requestId, adType, callback, timeoutMillis, showAd), 60000, this.scheduler.listeners.size(), 1);
            } catch (InterruptedException ex) {
                // If scheduling is interrupted, the request falls back to a direct load so that it
                // is not left pending.
                removePendingRequest(requestId, adType, callback, timeoutMillis, showAd);
            }
        } else {

            removePendingRequest(requestId, adType, callback, timeoutMillis, showAd);
        }
    }

    public final void removePendingRequest(UUID requestId, AdType adType, AdCallback callback, int timeoutMillis, boolean showAd) {
        // Does nothing when the id is no longer pending, so a request that already went to loadNow
        // is not loaded a second time.
        boolean contains = pendingRequests.contains(requestId);

        if (contains) {
            pendingRequests.remove(requestId);
            this.adFactory.loadNow(timeoutMillis, adType, callback, showAd);
        }
    }

    public final void initDependencies() {
        // Every field comes from the application's Hilt entry point. The constructor needs
        // executor, repository and statsRepository to be set before it builds the scheduler.
        AppComponent component = EntryPointAccessors.fromApplication(this.context, AppComponent.class);

        this.adFactory = component.adFactoryProvider.get();
        this.adConfig = component.adConfigProvider.get();
        this.vpnController = component.vpnConnectionManagerProvider.get();
        this.executor = component.appExecutorProvider.get();
        this.repository = component.repositoryManagerProvider.get();
        this.statsRepository = component.statsRecorderProvider.get();
    }
}
