/*
 * Carries one routed ad request from AdManager's scheduler into an AdServerConnector. When the
 * scheduler reports its components, the listener reads server data and IP info from them and
 * builds a server config provider. It then builds a connector with itself as the ResultHandler
 * target and applies the per-type override values. Missing or empty server data sends the request
 * back to AdManager for a direct load.
 */
package ads;

import java.util.UUID;

import adrequest.AdRequestParams;
import models.ServerData;
import models.IpInfo;
import adrequest.ComponentHolder;
import adrequest.ComponentMap;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.Services.Repositories.RepositoryManager;

import selection.ServerListFactory;

import adconfig.AdRequestConfig;

import loading.ResultHandler;

import stats.StatsRecorder;

import observers.AdsObserver;

import callbacks.AdCallback;
import callbacks.ConfigProvider;

import adservice.AdType;

import mapping.ListMapper;

public final class TargetedAdListener implements AdsObserver {
    /**
     * ConnectionStatusListener, ForwardingCallback and RetryTask read these fields back through
     * the ResultHandler target.
     */
    public final AdCallback callback;
    public final AdManager adManager;
    public final int timeoutMillis;
    public final UUID requestId;
    public final AdType adType;
    public final boolean showAd;

    public TargetedAdListener(AdManager adManager, UUID requestId, AdType adType, AdCallback callback, int timeoutMillis, boolean showAd) {
        this.adManager = adManager;
        this.requestId = requestId;
        this.adType = adType;
        this.callback = callback;
        this.timeoutMillis = timeoutMillis;
        this.showAd = showAd;
    }

    public final void loadTargetedAd(Object repoManager, Object statsRetriever) {
        ServerData response = (ServerData) repoManager;
        IpInfo settings = (IpInfo) statsRetriever;

        // ListMapper may run up to three times on the same list. The check needs the mapped list
        // to be non-null and non-empty.
        if (response == null
                || new ListMapper(22, null).map(response.servers) == null
                || new ListMapper(22, null).map(response.servers).isEmpty()) {
            adManager.removePendingRequest(requestId, adType, callback, timeoutMillis, showAd);
        } else {

            if (settings == null) {
                // Missing IP info falls back to the configured default settings.
                settings = adManager.adConfig.defaultSettings;
            }

            ConfigProvider configProvider = ServerListFactory.create(new ListMapper(22, null).map(response.servers),
                    com.norrinix.seedvpn.CrossCutting.AppConfig.ServerSelectionStrategy, com.norrinix.seedvpn.CrossCutting.AppConfig.MaxConcurrentConnections);
            // ResultHandler(7, this) makes this listener the target that later handlers cast back
            // to.
            AdServerConnector connector = new AdServerConnector(adManager.context, adManager.vpnController, configProvider, AppConfig.ServerSelectorConfig,
                    new ResultHandler(7, this));

            AdRequestConfig.AdTypeOverride override = (AdRequestConfig.AdTypeOverride) AppConfig.ServerSelectorConfig.getOverrides().get(adType);

            // Without an override, both values match the connector's own defaults of 2 attempts
            // and 10000 ms.
            connector.maxRetries = (override != null ? override.retries : 2);
            connector.timeoutMs = (override != null ? override.timeoutDurationMs : 10000);

            AdRequestParams params = new AdRequestParams(settings, adManager.adConfig.requestInfo);
            boolean hasAdapter = connector.hasApplicableAdapter(params);
            if (hasAdapter) {
                connector.applyCore(params);
            } else {
                // With no applicable adapter, the handler completes without any VPN connection.
                connector.resultHandler.complete();
            }
        }
    }

    @Override
    public final void onAdsLoaded(ComponentMap components) {
    }

    @Override
    public final void onAdsReady(ComponentMap components) {
        Object repoManager = components.get(RepositoryManager.class);
        Object statsRetriever = components.get(StatsRecorder.class);

        boolean applied = false;
        // Each branch calls loadTargetedAd once with whatever is present. With both components
        // missing, it passes nulls, which leads to a direct load.
        if (repoManager == null || statsRetriever == null) {
            if (statsRetriever == null) {
                loadTargetedAd(repoManager != null ? ((ComponentHolder) repoManager).value : null, null);
            } else {
                if (repoManager == null) {
                    loadTargetedAd(null, ((ComponentHolder) components.get(StatsRecorder.class)).value);
                }
            }
        } else {
            applied = true;
        }

        if (applied) {
            loadTargetedAd(((ComponentHolder) components.get(RepositoryManager.class)).value, ((ComponentHolder) components.get(StatsRecorder.class)).value);
        }
    }

    @Override
    public final void onAdsUpdated(ComponentMap components) {
        ComponentHolder repository = components.get(RepositoryManager.class);
        ComponentHolder stats = components.get(StatsRecorder.class);
        // Behaves like onAdsReady, passing null for any missing component.
        loadTargetedAd(repository != null ? repository.value : null, stats != null ? stats.value : null);
    }
}
