/*
 * Drives one routed ad load: it brings up a VPN connection from a server list, bounds the number
 * of connect attempts, and tears the connection down once the ad flow ends. applyCore starts the
 * sequence and arms a timeout RetryTask. ConnectionStatusListener reacts to VPN events and calls
 * back into connectToAdServer after a failure. The static currentConfig and configTimestamp are
 * shared by all instances, so a config that connected recently can be reused by the next
 * connector.
 */
package ads;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import model.VpnConfig;

import scheduling.Handlers;

import loading.BaseLoader;
import loading.ResultHandler;

import adconfig.AdRequestConfig;
import adconfig.AdRequestFlag;
import adconfig.AdRequestEntry;

import adrequest.AdRequestParams;

import adapters.AdAdapter;
import nativead.NativeAdapter;
import serverad.ServerAdapter;
import legacyad.LegacyAdapter;

import adtypes.AdFormat;

import callbacks.ConfigProvider;

import app.vpn.VpnConnectionManager;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class AdServerConnector extends BaseLoader {
    /**
     * Records the last config that reached the connected state and the time it did so. Both are
     * set by ConnectionStatusListener.onConnected and are shared across instances.
     */
    public static long configTimestamp;
    public static VpnConfig currentConfig;
    public final ConfigProvider configProvider;
    public final Context context;
    public final AtomicLong lastConnectTime;
    public final ConnectionStatusListener statusListener;
    /**
     * Set by the timeout task. Once it is true, further connect attempts fail instead of retrying.
     */
    public final AtomicBoolean timeoutRaised;
    public int timeoutMs;
    public final VpnConnectionManager vpnController;
    /**
     * Counts connect attempts since applyCore. connectToAdServer compares it against maxRetries.
     */
    public final AtomicInteger retryCount;
    public int maxRetries;

    static {
        // Starts at class load so that the age check always has a value. While currentConfig is
        // still null, the cache is not used anyway.
        configTimestamp = System.currentTimeMillis();
    }

    public AdServerConnector(Context context, VpnConnectionManager vpnController, ConfigProvider configProvider, AdRequestConfig config, ResultHandler resultHandler) {
        super(config, resultHandler);
        this.maxRetries = 2;
        this.timeoutMs = 10000;
        this.retryCount = new AtomicInteger(0);
        this.timeoutRaised = new AtomicBoolean(false);
        this.lastConnectTime = new AtomicLong(System.currentTimeMillis());
        this.context = context;
        this.configProvider = configProvider;
        this.vpnController = vpnController;

        this.statusListener = new ConnectionStatusListener(this);
    }

    @Override
    public final void loadFromAdServer() {
        // Posts the kind 1 RetryTask after the config's retry delay. That task detaches the
        // listener, disconnects the flag 2 connection and delivers the request's callback.
        RetryTask task = new RetryTask(this, 1);
        Handlers.postDelayed(this.config.getRetryDelayMs(), task);
    }

    public final void applyCore(AdRequestParams params) {
        // Resets the per-run state so that a run starts with a zero attempt count and no raised
        // timeout.
        synchronized (this) {
            this.retryCount.set(0);
            this.timeoutRaised.set(false);
            this.lastConnectTime.set(System.currentTimeMillis());
        }
        boolean connected = this.vpnController.isConnected();
        if (!connected) {
            // A connection is attempted only when the VPN is down and the provider reports a
            // non-zero status. Otherwise the handler completes at once and no VPN is started.
            if (this.configProvider != null && this.configProvider.checkStatus(false) != 0) {
                this.connectToAdServer(this.resultHandler);

                int timeout = this.timeoutMs;
                // A timeoutMs of zero or less arms no timeout task, so only the attempt limit can
                // end failing attempts.
                if (timeout > 0) {
                    RetryTask task = new RetryTask(this, 0);
                    Handlers.postDelayed(timeout, task);
                }
                return;
            }
        }
        this.resultHandler.complete();
    }

    public final void connectToAdServer(ResultHandler handler) {
        if (this.vpnController.isConnected()) {
            resultHandler.complete();
        } else if (this.timeoutRaised.get()) {
            loadFromAdServer();
            handler.fail();
        } else if (this.retryCount.incrementAndGet() > this.maxRetries) {
            loadFromAdServer();
            handler.fail();
        } else {
            VpnConfig configSnapshot = null;

            // A cached config is reused only if it exists and connected no more than
            // ServerRefreshMillis ago. Otherwise the provider supplies the next config.
            boolean isValid = currentConfig != null && System.currentTimeMillis() - configTimestamp <= com.norrinix.seedvpn.CrossCutting.AppConfig.ServerRefreshMillis;
            if (isValid) {
                configSnapshot = currentConfig;
            } else {
                configSnapshot = (VpnConfig) this.configProvider.getConfig();
            }
            if (configSnapshot == null) {
                loadFromAdServer();
                handler.fail();
                return;
            }
            // Clearing the cache means a reused config is tried only once. A failure after that
            // draws a fresh config from the provider.
            currentConfig = null;
            this.vpnController.addListener(this.statusListener);
            this.vpnController.connect(configSnapshot);
        }
    }

    public final boolean hasApplicableAdapter(AdRequestParams params) {

        // VpnService.prepare returns null when the app already holds VPN consent, so no system
        // prompt is needed before connecting.
        Intent prepare = VpnService.prepare(this.context);

        if (prepare == null
                && this.config.isEnabled()) {

            boolean eligible = false;
            // Eligibility needs at least one entry and the LoadAdsUsingAdServer flag.
            if (this.config.getEntries() != null && !this.config.getEntries().isEmpty() && this.config.getFlags() != null &&
                    !this.config.getFlags().isEmpty() && this.config.getFlags().contains(AdRequestFlag.LoadAdsUsingAdServer)
            ) {
                eligible = true;
            }

            if (eligible) {
                Iterator iterator = this.config.getEntries().iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    AdRequestEntry entry = (AdRequestEntry) iterator.next();

                    AdFormat format = entry.getAdType();
                    List list = entry.getItems();

                    AdAdapter adapter = null;
                    // The adapter is chosen by the format's declaration position, so reordering
                    // the AdFormat constants changes the mapping. Formats beyond the third get no
                    // adapter and are skipped.
                    switch (format.ordinal()) {
                        case 0:
                            adapter = new NativeAdapter(list);
                            break;
                        case 1:
                            adapter = new LegacyAdapter(list);
                            break;
                        case 2:
                            adapter = new ServerAdapter(7, list);
                            break;
                    }

                    if (adapter != null) {
                        // The search ends with true at the first entry whose adapter accepts the
                        // params.
                        eligible = adapter.accepts(params);

                        if (eligible) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
