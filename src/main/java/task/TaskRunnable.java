/*
 * Runnable that starts the OpenVPN runtime with a TunnelProfile, using its connection's context.
 */
package task;

import app.vpn.OvpnConnection;

import model.VpnConfig;
import openvpn.VpnRuntime;
import profile.TunnelProfile;

/**
 * Kind 1 launches the OpenVPN engine with a saved profile for its connection.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Supplies the Context that VpnRuntime.launch needs.
     */
    public final OvpnConnection connection;
    public final VpnConfig config;
    public final TunnelProfile profile;
    public final int kind;

    public TaskRunnable(OvpnConnection connection, VpnConfig config, TunnelProfile profile, int kind) {
        this.connection = connection;
        this.config = config;
        this.profile = profile;
        this.kind = kind;
    }

    @Override
    public void run() {
        VpnRuntime.launch(connection.context, profile);
    }
}
