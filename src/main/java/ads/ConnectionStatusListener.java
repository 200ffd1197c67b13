package ads;

import model.VpnConfig;

import loading.ResultHandler;

import common.VpnStatus;

import tunnel.StatusListener;

/**
 * Watches VPN status for one AdServerConnector. Only snapshots that pass matchesStatus are acted
 * on.
 */
public final class ConnectionStatusListener extends StatusListener {
    public final AdServerConnector owner;

    public ConnectionStatusListener(AdServerConnector owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onConnected(VpnConfig config) {
        VpnStatus status = VpnStatus.CONNECTED;
        boolean applicable = matchesStatus(status, config);
        if (applicable) {
            // Caches the connected config with its time, so a later connectToAdServer can reuse it
            // within the server refresh window.
            AdServerConnector.currentConfig = config;
            AdServerConnector.configTimestamp = System.currentTimeMillis();

            AdServerConnector connector = owner;
            ResultHandler handler = connector.resultHandler;

            // Kind 0 forwards outcomes to the target's callback and then calls loadFromAdServer on
            // this connector.
            ForwardingCallback callback = new ForwardingCallback(handler, 0, connector);

            TargetedAdListener target = (TargetedAdListener) handler.target;
            // The ad is shown when the request asked for display, as on the direct path.
            boolean showAd = target.showAd;

            AdManager adManager = target.adManager;

            adManager.removePendingRequest(target.requestId, target.adType, callback, target.timeoutMillis, showAd);
            return;
        }
    }

    @Override
    public final void onConnecting(VpnConfig config) {
        VpnStatus status = VpnStatus.CONNECTING;
        matchesStatus(status, config);
    }

    @Override
    public final void onDisconnected(VpnConfig config) {
        VpnStatus status = VpnStatus.DISCONNECTED;
        matchesStatus(status, config);
    }

    @Override
    public final void onConnectionFailed(VpnConfig config) {
        VpnStatus status = VpnStatus.FAILED_TO_CONNECT;
        boolean applicable = matchesStatus(status, config);
        if (applicable) {
            AdServerConnector connector = owner;
            // Tries again through connectToAdServer, which counts attempts against maxRetries and
            // stops after a timeout.
            connector.connectToAdServer(connector.resultHandler);
        }
    }

    @Override
    public final void onStatusChanged(VpnStatus status, VpnConfig config) {
        matchesStatus(status, config);
    }

    @Override
    public final void onStart(VpnConfig config) {
        VpnStatus status = VpnStatus.START;
        matchesStatus(status, config);
    }

    /**
     * True only for a non-null config that supports flag 2. On false the listener unregisters
     * itself, so one mismatch ends all further callbacks for this connector.
     */
    public final boolean matchesStatus(VpnStatus status, VpnConfig config) {
        boolean applicable = false;

        if (config != null && config.hasKind(2)) {
            applicable = true;
            String.format("isStatusChangeApplicable (true): statue: %s, config: %s", status, config.summary());
            return applicable;
        }
        String.format("isStatusChangeApplicable (false): statue: %s, config: %s", status, config != null ? config.summary() : "---");

        AdServerConnector owner = this.owner;

        owner.vpnController.removeListener(owner.statusListener);
        return applicable;
    }
}
