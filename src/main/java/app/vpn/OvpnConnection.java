/*
 * Starts and stops an OpenVPN tunnel from a VpnConfig. startConnection turns the config text into
 * a TunnelProfile, validates it and adds the credentials and package name. It then saves and
 * registers the profile and submits a TaskRunnable to the TaskRunner, which does the actual start.
 * stop halts the runtime's management interface and process and remembers the config that was
 * connected. One instance is kept in a static field, and its state receiver is registered from
 * construction until finalize.
 */
package app.vpn;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.RemoteException;

import com.norrinix.seedvpn.R;
import openvpn.ConfigParser;

import model.VpnConfig;

import dispatch.DispatchReceiver;
import dispatch.TaskRunner;

import java.io.IOException;
import java.lang.ref.SoftReference;

import base.ListenerGroup;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import crash.CrashReporter;
import openvpn.ConfigParseException;
import openvpn.ProfileManager;
import openvpn.RemoteEndpoint;
import openvpn.VpnRuntime;
import profile.TunnelProfile;
import model.ProtocolType;
import registry.ProfileRegistry;
import result.ConnectionResult;
import task.TaskRunnable;
import tunnel.VpnConnection;

/**
 * OpenVPN connection, shared through getInstance. It listens for "connectionState" on
 * LocalBroadcastManager.
 */
public final class OvpnConnection extends ListenerGroup implements VpnConnection {
    public final Context context;
    public final TaskRunner listener;
    public VpnConfig connectedConfig;
    public VpnConfig lastConfig;
    public static OvpnConnection instance;

    public OvpnConnection(Context context, TaskRunner listener) {
        super(1);
        // The application context keeps the long-lived shared instance from holding on to an
        // activity.
        this.context = context.getApplicationContext();
        this.listener = listener;

        // Register the receiver for connection state updates
        LocalBroadcastManager receiver = LocalBroadcastManager.getInstance(this.context);
        IntentFilter filter = new IntentFilter("connectionState");
        // Field initializers run before the constructor body, so connectionStateReceiver is
        // already set here.
        receiver.registerReceiver(this.connectionStateReceiver, filter);
    }

    public final DispatchReceiver connectionStateReceiver = new DispatchReceiver(4, this);

    /**
     * Later calls return the first instance and ignore their arguments.
     */
    public static OvpnConnection getInstance(Context context, TaskRunner listener) {
        if (instance == null) {
            instance = new OvpnConnection(context, listener);
        }
        return instance;
    }

    @Override
    public final void setReference(SoftReference vpnStatisticsService) {
    }

    @Override
    public final void finalize() throws Throwable {
        // Unregister the receiver before finalization
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.connectionStateReceiver);
        super.finalize();
    }

    @Override
    public final ConnectionResult start2(VpnConfig config) {
        return startConnection(config);
    }

    @Override
    public final void stop() {
        try{
            // Recorded first, so lastConfig is set even when the runtime calls below throw.
            lastConfig = connectedConfig;
            // Any exception from these calls is swallowed, so stop never throws to
            // startConnection.
            VpnRuntime.management.stopVpn();
            VpnRuntime.activeProcess.destroy();
        }catch (Exception ignore){}
    }

    public final ConnectionResult startConnection(VpnConfig config) {
        // Parse the OpenVPN config; Stunnel configs on non-ARM devices also get the Stunnel host
        ConfigParser vpnProfile;
        // SUPPORTED_ABIS[0] is the device's preferred ABI: "arm64-v8a" contains "arm" and takes
        // the plain branch, while "x86_64" passes the Stunnel host to the parser.
        if (config.getProtocol() == ProtocolType.StunnelOVPN
                && !Build.SUPPORTED_ABIS[0].toLowerCase().contains("arm")) {
            vpnProfile = new ConfigParser(config.getOvpnConfig(), config.getStunnelSettings().getHost());
        } else {
            vpnProfile = new ConfigParser(config.getOvpnConfig());
        }

        ConnectionResult result = new ConnectionResult();
        try {
            // Any running tunnel is stopped before the new profile is parsed.
            stop();
            vpnProfile.parseConfig(context);

            TunnelProfile vpnProfile2 = vpnProfile.convertProfile();
            vpnProfile2.name = config.getName();
            vpnProfile2.serverId = config.getServerId();

            // Check if there's an error in the profile
            if (vpnProfile2.checkProfile(context) != R.string.no_error_found) {
                throw new RemoteException(context.getString(vpnProfile2.checkProfile(context)));
            }

            vpnProfile2.packageName = context.getPackageName();  // Set package name in profile

            vpnProfile2.password = config.getPassword();
            vpnProfile2.username = config.getUsername();

            // Set before saving so that it names the config being started; the catch block resets
            // it to null.
            this.connectedConfig = config;  // Store the current config

            ProfileManager.saveProfile(context, vpnProfile2);
            ProfileRegistry.register(context, vpnProfile2);

            // Start VPN with updated profile
            this.listener.submit("VlBOX1NFUlZJQ0VfU1RBUlRJTkc", new TaskRunnable(this, config, vpnProfile2, 1));

            RemoteEndpoint[] endpoints = vpnProfile2.endpoints;
            // Only the first endpoint's server name is reported; without endpoints the address is
            // null.
            result.serverAddress = (endpoints != null && endpoints.length > 0)
                    ? endpoints[0].serverName
                    : null;

            return result;

        } catch (IOException | ConfigParseException | RemoteException e) {
            this.connectedConfig = null;
            CrashReporter.getInstance().recordException(e);
            return result;
        }
    }
}
