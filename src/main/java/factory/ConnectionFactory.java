/*
 * Connections are shared singletons. V2Ray and OpenVPN come from getInstance, while the Stunnel
 * and SSH wrappers are cached in static fields, each built once around the shared OpenVPN
 * connection. Every call hands the given listener to the chosen connection through forwardEvent.
 */
package factory;

import android.content.Context;
import android.os.Build;

import app.vpn.OvpnConnection;
import app.vpn.SshConnection;
import app.vpn.TunnelConnection;
import app.vpn.V2rayConnection;

import dispatch.TaskRunner;
import model.VpnConfig;
import tunnel.StatusListener;
import tunnel.VpnConnection;

/**
 * Picks the connection for a config's protocol and hands it the listener. Stunnel runs on Arm
 * devices; elsewhere the OpenVPN connection reaches the Stunnel host directly.
 */
public final class ConnectionFactory {
    public static VpnConnection create(Context context, TaskRunner runner, VpnConfig config, StatusListener listener) {
        VpnConnection connection;
        // A null protocol makes this enum switch throw NullPointerException. An unknown protocol
        // returns null before any listener is attached.
        switch (config.getProtocol()) {
            case V2Ray:
                connection = V2rayConnection.getInstance(context, runner);
                break;
            case OVPN:
                connection = OvpnConnection.getInstance(context, runner);
                break;
            case StunnelOVPN:
                // Only the first ABI in the list is checked. For example, arm64-v8a or armeabi-v7a
                // takes the Stunnel path, while x86_64 falls back to plain OpenVPN.
                if (Build.SUPPORTED_ABIS[0].toLowerCase().contains("arm")) {
                    if (TunnelConnection.instance == null) {
                        TunnelConnection.instance = new TunnelConnection(context, OvpnConnection.getInstance(context, runner));
                    }
                    connection = TunnelConnection.instance;
                } else {
                    connection = OvpnConnection.getInstance(context, runner);
                }
                break;
            case SshOVPN:
                if (SshConnection.instance == null) {
                    SshConnection.instance = new SshConnection(context, OvpnConnection.getInstance(context, runner));
                }
                connection = SshConnection.instance;
                break;
            default:
                return null;
        }
        connection.forwardEvent(listener);
        return connection;
    }
}
