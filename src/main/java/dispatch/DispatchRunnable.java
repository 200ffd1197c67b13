/*
 * Kind 8 reposts itself through Handlers with the same config until the statistics service is
 * alive, with no limit on retries. The liveness check and the start both happen under
 * VpnStatisticsService.LOCK, so the service cannot change state between them.
 */
package dispatch;

import app.vpn.V2rayConnection;
import app.vpn.VpnConnectionManager;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.Services.CoreServices.VpnStatisticsService;
import com.v2ray.ang.util.Utils;

import model.VpnConfig;
import scheduling.Handlers;
import tunnel.VpnConnection;

/**
 * Kind 8 starts the manager's connection once the statistics service is up, trying again after
 * AppConfig.ServerListLimit while it is not; kind 10 starts the V2Ray service.
 */
public final class DispatchRunnable implements Runnable {
    public final Object owner;
    public final int kind;
    public final VpnConfig config;

    public DispatchRunnable(Object owner, int kind, VpnConfig config) {
        this.owner = owner;
        this.kind = kind;
        this.config = config;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8: {
                VpnConnectionManager manager = (VpnConnectionManager) owner;
                synchronized (VpnStatisticsService.LOCK) {
                    // The repost reuses this runnable, so the config given at construction is the
                    // one that is finally started.
                    if (!manager.isServiceAlive(false)) {
                        Handlers.postDelayed(AppConfig.ServerListLimit, this);
                        return;
                    }
                    // The service must hold the config before the connection reports its first
                    // status, or the manager drops that status.
                    ((VpnStatisticsService) manager.serviceRef.get()).config = config;
                    ((VpnConnection) manager.connection).start2(config);
                }
                return;
            }
            // Any kind other than 8 reaches this branch, so its owner must be a V2rayConnection or
            // the cast throws.
            default:
                Utils.INSTANCE.startVService(((V2rayConnection) owner).context);
        }
    }
}
