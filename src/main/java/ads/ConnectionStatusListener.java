/*
 * Watches VPN events for one AdServerConnector and acts only on configs of kind 2. Any event with
 * a null or other-kind config removes this listener from the VPN controller. On a connection, it
 * caches the config and performs the ad load through the original request. On a failure, it asks
 * the owner for another connect attempt.
 */
package ads;

import model.VpnConfig;

import loading.ResultHandler;

import common.VpnStatus;

import tunnel.StatusListener;

public final class ConnectionStatusListener extends StatusListener {
    public final AdServerConnector owner;

    public ConnectionStatusListener(AdServerConnector owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onConnected(VpnConfig config) {
        boolean applicable = matchesStatus(VpnStatus.CONNECTED, config);
        if (applicable) {
            // Caches the config so that the next connectToAdServer can reuse it within
            // ServerRefreshMillis.
            AdServerConnector.currentConfig = config;
            AdServerConnector.configTimestamp = System.currentTimeMillis();

            ResultHandler handler = owner.resultHandler;

            // Kind 0 forwards each ad event to the request's callback and then schedules the
            // owner's teardown.
            ForwardingCallback callback = new ForwardingCallback(handler, 0, owner);

            TargetedAdListener target = (TargetedAdListener) handler.target;
            // The ad is shown when the request asked for display, as on the direct path.
            boolean showAd = target.showAd;

            AdManager adManager = target.adManager;

            // Goes through removePendingRequest, so the load happens only if the request id is
            // still pending.
            adManager.removePendingRequest(target.requestId, target.adType, callback, target.timeoutMillis, showAd);
            return;
        }
    }

    @Override
    public final void onConnecting(VpnConfig config) {
        matchesStatus(VpnStatus.CONNECTING, config);
    }

    @Override
    public final void onDisconnected(VpnConfig config) {
        matchesStatus(VpnStatus.DISCONNECTED, config);
    }

    @Override
    public final void onConnectionFailed(VpnConfig config) {
        boolean applicable = matchesStatus(VpnStatus.FAILED_TO_CONNECT, config);
        if (applicable) {
            // connectToAdServer applies the attempt limit and the timeout flag, so repeated
            // failures stop after maxRetries attempts.
            owner.connectToAdServer(owner.resultHandler);
        }
    }

    @Override
    public final void onStatusChanged(VpnStatus status, VpnConfig config) {
        matchesStatus(status, config);
    }

    @Override
    public final void onStart(VpnConfig config) {
        matchesStatus(VpnStatus.START, config);
    }

    public final boolean matchesStatus(VpnStatus status, VpnConfig config) {
        // A null config counts as a mismatch, so it also detaches the listener.
        if (config != null && config.hasKind(2)) {
            return true;
        }
        owner.vpnController.removeListener(owner.statusListener);
        return false;
    }
}
