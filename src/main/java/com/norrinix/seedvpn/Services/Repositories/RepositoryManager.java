/*
 * Central server-list repository: it gathers server data from several fetch sources through a
 * SourceScheduler, caches it, and builds the server list and scorer chain used for selection.
 * fetch and fetchAsync submit an AsyncTaskRunner to the executor. The runner takes fetchSemaphore
 * and either reports the cache or schedules the sources. When notifyCallback receives fresh data,
 * it stamps the fetch time, rebuilds scoring and imports the configs before reporting cachedData.
 * The cache counts as stale after AppConfig.ServerCheckIntervalMillis on the elapsed-realtime
 * clock.
 */
package com.norrinix.seedvpn.Services.Repositories;

import android.content.Context;
import android.os.SystemClock;

import sources.FetchListener;

import common.AnalyticsImpl;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.CrossCutting.PreferencesManager;
import com.norrinix.seedvpn.Helpers.NativeHelper;

import di.AppComponent;

import dagger.hilt.android.EntryPointAccessors;

import d4.DataProvidersBase;
import d4.ServerFilter;
import model.VpnConfig;


import geo.FilterType;
import geo.IpInfoProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.chooser.CallbackAdapter;
import app.chooser.TunnelCallback;

import matching.IspScorer;

import metrics.CpuScorer;

import models.IpInfo;
import models.ServerData;

import ordering.WeightComparator;

import providers.DataCallback;
import providers.DataProvider;
import providers.ServerList;
import providers.ServerScorer;

import ranking.ScorerChain;

import crash.CrashReporter;

import scheduling.SourceScheduler;

import scoring.CountryScorer;

import selection.ServerListFactory;

import sources.FetchSource;


import threading.AppExecutor;

import app.vpn.VpnConnectionManager;

import weighting.WeightedScorer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicLong;

public final class RepositoryManager implements FetchSource {
    /**
     * A single fair permit lets only one runner at a time choose between the cache and a fetch.
     * The runner releases it itself on the cache and failure paths, but returns without releasing
     * after a fetch is scheduled.
     */
    public final Semaphore fetchSemaphore = new Semaphore(1, true);
    public final SourceScheduler listenerHandler;
    /**
     * -1 marks that no fetch has happened yet. AsyncTaskRunner also forces a fetch whenever
     * cachedData is null, whatever this value is.
     */
    public final AtomicLong lastFetchTime = new AtomicLong(-1L);
    public AnalyticsImpl logger;
    public PreferencesManager settings;
    public AppExecutor executor;
    public ServerData cachedData;
    public VpnConnectionManager eventBus;
    public ScorerChain sortedServers;
    public DataProvider dropboxProvider;
    public DataProvider githubProvider;
    public DataProvider webserviceProvider;
    public DataProvider dynamicProvider;
    public IpInfoProvider ispProvider;
    /**
     * Registered with the connection manager at the end of the constructor and removed in
     * finalize.
     */
    public final TunnelCallback tunnelCallback = new TunnelCallback(3, this);
    public PreferencesManager preferences;
    public ServerList serverList;
    public final Context context;

    public RepositoryManager(Context context) {
        this.context = context;
        AppComponent component = EntryPointAccessors.fromApplication(context, AppComponent.class);
        this.executor = component.appExecutorProvider.get();
        this.settings = component.preferencesManagerProvider.get();
        this.preferences = component.preferencesManagerProvider.get();
        this.eventBus = component.vpnConnectionManagerProvider.get();
        this.dropboxProvider = component.dropboxProvider.get();
        this.githubProvider = component.githubProvider.get();
        this.webserviceProvider = component.webserviceProvider.get();
        this.dynamicProvider = component.dynamicProvider.get();
        component.reserveProvider.get();
        component.backupProvider.get();
        this.logger = component.analytics();
        this.ispProvider = component.ipInfoProvider.get();
        // Sources are registered in the order webservice, GitHub, Dropbox, dynamic.
        this.listenerHandler = new SourceScheduler(this.executor, true);
        // Each source is registered with the delay configured for it, or none.
        FetchSource webserviceSource = (FetchSource) this.webserviceProvider;
        DataProvidersBase webserviceConfig = AppConfig.DataProvidersInstance;
        this.listenerHandler.addSource(webserviceSource, (webserviceConfig == null || webserviceConfig.WebserviceDataProvider == null) ? 0L : webserviceConfig.WebserviceDataProvider.delayMillis);
        FetchSource githubSource = (FetchSource) this.githubProvider;
        DataProvidersBase githubConfig = AppConfig.DataProvidersInstance;
        this.listenerHandler.addSource(githubSource, (githubConfig == null || githubConfig.GithubDataProvider == null) ? 0L : githubConfig.GithubDataProvider.delayMillis);
        FetchSource dropboxSource = (FetchSource) this.dropboxProvider;
        DataProvidersBase dropboxConfig = AppConfig.DataProvidersInstance;
        this.listenerHandler.addSource(dropboxSource, (dropboxConfig == null || dropboxConfig.DropboxDataProvider == null) ? 0L : dropboxConfig.DropboxDataProvider.delayMillis);
        FetchSource dynamicSource = (FetchSource) this.dynamicProvider;
        DataProvidersBase dynamicConfig = AppConfig.DataProvidersInstance;
        this.listenerHandler.addSource(dynamicSource, (dynamicConfig == null || dynamicConfig.DynamicDataProvider == null) ? 0L : dynamicConfig.DynamicDataProvider.delayMillis);
        this.eventBus.addListener(this.tunnelCallback);
    }

    // Parses the server data and decrypts each of its server entries; entries that fail are skipped.
    public static ServerData parseServerData(Context context, String response) {
        try {
            Gson mapper = new GsonBuilder().create();
            // Gson returns null for a null response, and iterating null throws. Either case
            // reaches the outer catch, so a null or malformed response yields null instead of an
            // exception.
            ServerData data = mapper.fromJson(response, ServerData.class);
            ArrayList list = new ArrayList<>();
            for (String encrypted : (List<String>) data.getEncryptedServers()) {
                try {
                    // Each entry is decrypted through NativeHelper, then parsed as its own
                    // VpnConfig JSON. With three entries and one bad one, the list ends up with
                    // two.
                    list.add(mapper.fromJson(NativeHelper.decrypt(context, encrypted), VpnConfig.class));
                } catch (Exception e) {
                    CrashReporter.getInstance().recordException(e);
                }
            }
            data.setServers(list);
            return data;
        } catch (Exception e2) {
            CrashReporter.getInstance().recordException(e2);
            return null;
        }
    }

    @Override
    public final void fetch(FetchListener listener) {
        boolean expired = isCacheExpired();
        // Adapter kind 0 turns a null cache into onFailure for the listener. The expiry flag makes
        // a stale cache fetch even before the runner re-checks it.
        fetchAsync(new ProviderCallbackAdapter(listener, 0), expired);
    }

    public final synchronized void fetchAsync(DataCallback callback, boolean forceRefresh) {
        // synchronized covers only the submission. The cache decision runs later on the executor,
        // serialized by fetchSemaphore.
        executor.execute(new AsyncTaskRunner(0, this, callback, forceRefresh));
    }

    public final VpnConfig findServer(UUID uuid) {
        ServerData data = this.cachedData;
        if (data == null) {
            return null;
        }
        try {
            // indexById maps a UUID to its position in servers. An unknown UUID gives null, which
            // throws when unboxed, and an out-of-range index also throws; both are caught and
            // return null.
            return (VpnConfig) data.servers.get((Integer) data.indexById.get(uuid));
        } catch (Exception unused) {
            return null;
        }
    }

    public final boolean isCacheExpired() {
        // The comparison is strict. With an interval of 600000 and a last fetch at 1000000, the
        // cache expires once elapsedRealtime passes 1600000.
        return SystemClock.elapsedRealtime() - this.lastFetchTime.get() > AppConfig.ServerCheckIntervalMillis;
    }

    public final void notifyCallback(DataCallback callback, boolean updated) {
        // With updated false or no cached data, only the current cache, possibly null, is
        // reported. The refresh steps run only for fresh non-null data, and buildSortedServers
        // relies on that.
        if (updated && this.cachedData != null) {
            this.logger.logEvent("QVBQX1ZQTl9DT05GSUdfU0VMRUNUT1JfQ1JFQVRFRA", new CallbackAdapter(19));
            this.lastFetchTime.set(SystemClock.elapsedRealtime());
            // Both stored values are reset whenever a fresh list arrives.
            this.preferences.putLong("LSVST", null);
            this.preferences.putString("LSVSU", null);
            buildSortedServers();
            app.vpn.config.ServerConfigManager.getInstance(context).importConfigs(this.cachedData.getServers());
        }
        callback.onResult(this.cachedData);
    }

    public final void buildSortedServers() {
        // The server list is rebuilt from the current cache with the configured selection strategy
        // and connection cap.
        this.serverList = ServerListFactory.create(this.cachedData.getServers(), AppConfig.ServerSelectionStrategy, AppConfig.MaxConcurrentConnections);
        List list = AppConfig.DefaultServerFilters;
        IpInfo ipInfo = this.ispProvider.ipInfo;
        ScorerChain chain = new ScorerChain();
        // With no configured filters, the chain stays empty.
        if (!(list == null || list.isEmpty())) {
            for (ServerFilter filter : (List<ServerFilter>) list) {
                // Disabled filters, and types other than ISP, COUNTRY and CPU, add no scorer.
                if (filter.isEnabled()) {
                    ServerScorer scorer;
                    FilterType type = filter.getType();
                    if (type == FilterType.ISP) {
                        scorer = new IspScorer(8, ipInfo);
                    } else if (type == FilterType.COUNTRY) {
                        scorer = new CountryScorer(9, ipInfo);
                    } else if (type == FilterType.CPU) {
                        scorer = new CpuScorer(25, null);
                    } else {
                        scorer = null;
                    }
                    if (scorer != null) {
                        int weight = filter.getWeight();
                        WeightedScorer weightedScorer = new WeightedScorer(scorer, weight);
                        List scorers = chain.scorers;
                        scorers.add(weightedScorer);
                        // The scorer list is re-sorted with WeightComparator after every addition,
                        // so it stays ordered between insertions.
                        Collections.sort(scorers, new WeightComparator(3));
                    }
                }
            }
        }
        // The new chain replaces the old one in a single assignment, after it is complete.
        this.sortedServers = chain;
    }

    @Override
    public final void finalize() throws Throwable {
        // Unregisters the callback added in the constructor before the base finalizer runs.
        eventBus.removeListener(this.tunnelCallback);
        super.finalize();
    }
}
