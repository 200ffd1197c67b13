/*
 * fetch polls every 100 ms on the main looper with no limit. It calls onSuccess once, with
 * whatever getStatus returns at the moment the service is found alive.
 */
package listeners;

import android.os.Handler;
import android.os.Looper;

import app.vpn.VpnConnectionManager;
import sources.FetchListener;
import sources.FetchSource;

/**
 * Waits, as a source of the splash screen, until the VPN statistics service is up, so the VPN's
 * state is known before the next screen is chosen; answers the VPN status.
 */
public final class ServerListener implements FetchSource {
    public final VpnConnectionManager vpnManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ServerListener(VpnConnectionManager vpnManager) {
        this.vpnManager = vpnManager;
    }

    @Override
    public void fetch(FetchListener listener) {
        // The first check runs on the caller's thread, and every repost runs on the main thread.
        if (vpnManager.isServiceAlive(true)) {
            listener.onSuccess(vpnManager.getStatus());
        } else {
            handler.postDelayed(() -> fetch(listener), 100);
        }
    }

    /**
     * Ends the connections of the given config kind, such as the ad-server tunnel an ad was
     * loaded through.
     */
    public void disconnectForFlags(int kind) {
        vpnManager.disconnectForFlags(kind);
    }
}
