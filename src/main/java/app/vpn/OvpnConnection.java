package app.vpn;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.RemoteException;

import com.norrinix.seedvpn.R;
import com.google.android.gms.internal.ads.or;

import model.VpnConfig;

import dispatch.DispatchReceiver;
import dispatch.TaskRunner;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import base.ListenerGroup;
import broadcast.LocalBroadcaster;
import broadcast.ReceiverEntry;
import crash.CrashReporter;
import openvpn.ConfigParseException;
import openvpn.ProfileManager;
import openvpn.RemoteEndpoint;
import openvpn.VpnRuntime;
import profile.TunnelProfile;
import protocol.ProtocolType;
import registry.ProfileRegistry;
import result.ConnectionResult;
import task.TaskRunnable;
import tunnel.VpnConnection;

/**
 * OpenVPN connection, shared through getInstance. It listens for "connectionState" on
 * LocalBroadcaster.
 */
public final class OvpnConnection extends ListenerGroup implements VpnConnection {
    public final Context context;
    public final TaskRunner listener;
    public VpnConfig connectedConfig;
    public VpnConfig lastConfig;
    public static OvpnConnection instance;

    public OvpnConnection(Context context, TaskRunner listener) {
        super(1);
        // Keeps the application context, so the shared instance holds no activity.
        this.context = context.getApplicationContext();
        this.listener = listener;

        // Register the receiver for connection state updates
        LocalBroadcaster receiver = LocalBroadcaster.getInstance(this.context);
        IntentFilter filter = new IntentFilter("connectionState");

        // Field initializers run before the constructor body, so connectionStateReceiver is
        // already set here. Both maps are written under the receivers lock, as finalize does when
        // removing.
        synchronized (receiver.receivers) {
            ReceiverEntry record = new ReceiverEntry(this.connectionStateReceiver, filter);
            ArrayList<ReceiverEntry> receiverList = (ArrayList) receiver.receivers.get(this.connectionStateReceiver);
            if (receiverList == null) {
                receiverList = new ArrayList(1);
                receiver.receivers.put(this.connectionStateReceiver, receiverList);
            }

            ((ArrayList) receiverList).add(record);

            // Each action of the filter also maps to the same entry, for lookup by action.
            for (int i = 0; i < filter.countActions(); ++i) {
                String action = filter.getAction(i);
                ArrayList<ReceiverEntry> actionReceivers = (ArrayList) receiver.actions.get(action);
                if (actionReceivers == null) {
                    actionReceivers = new ArrayList(1);
                    receiver.actions.put(action, actionReceivers);
                }

                (actionReceivers).add(record);
            }
        }
    }

    public final DispatchReceiver connectionStateReceiver = new DispatchReceiver(4, this);

    public static OvpnConnection getInstance(Context context, TaskRunner listener) {
        // Built once; later calls ignore their arguments.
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
        LocalBroadcaster receiver = LocalBroadcaster.getInstance(this.context);
        DispatchReceiver stateReceiver = this.connectionStateReceiver;
        synchronized (receiver.receivers) {
            // Entries are marked dead and removed from both maps. An action whose list becomes
            // empty is dropped from the action map.
            ArrayList<ReceiverEntry> remove = (ArrayList) receiver.receivers.remove(stateReceiver);
            if (remove != null) {
                for (int i = remove.size() - 1; i >= 0; i--) {
                    ReceiverEntry broadcastRecord = remove.get(i);
                    broadcastRecord.dead = true;
                    for (int i2 = 0; i2 < broadcastRecord.filter.countActions(); i2++) {
                        String action = broadcastRecord.filter.getAction(i2);
                        ArrayList<ReceiverEntry> arrayList = (ArrayList) receiver.actions.get(action);
                        if (arrayList != null) {
                            // Iterates backwards, so removing by index does not shift entries not
                            // yet visited.
                            for (int i3 = arrayList.size() - 1; i3 >= 0; i3--) {
                                ReceiverEntry broadcastReceiver = arrayList.get(i3);
                                if (broadcastReceiver.receiver == stateReceiver) {
                                    broadcastReceiver.dead = true;
                                    arrayList.remove(i3);
                                }
                            }
                            if (arrayList.size() <= 0) {
                                receiver.actions.remove(action);
                            }
                        }
                    }
                }
            }
        }
        super.finalize();
    }

    @Override
    public final ConnectionResult start2(VpnConfig config) {
        return startConnection(config);
    }

    @Override
    public final void stop() {
        try{
            // lastConfig records the config being stopped. Exceptions are ignored, so stop can run
            // before any start without throwing.
            lastConfig = connectedConfig;
            VpnRuntime.management.stopVpn();
            VpnRuntime.activeProcess.destroy();
        }catch (Exception ignore){}
    }

    public final ConnectionResult startConnection(VpnConfig config) {
        // Parse the OpenVPN config; Stunnel configs on non-ARM devices also get the Stunnel host
        Context context = this.context;
        or vpnProfile;
        if (config.getProtocol() == ProtocolType.StunnelOVPN
                && !Build.SUPPORTED_ABIS[0].toLowerCase().contains("arm")) {
            vpnProfile = new or(config.getOvpnConfig(), config.getStunnelSettings().getHost());
        } else {
            vpnProfile = new or(config.getOvpnConfig());
        }

        ConnectionResult result = new ConnectionResult();
        try {
            // Any running tunnel is stopped before the new profile is loaded.
            stop();
            vpnProfile.B(context);

            TunnelProfile vpnProfile2 = vpnProfile.h();
            vpnProfile2.name = config.getName();
            vpnProfile2.serverId = config.getServerId();

            // Check if there's an error in the profile
            if (vpnProfile2.checkProfile(context) != R.string.no_error_found) {
                // checkProfile is called again only to get the message resource.
                throw new RemoteException(context.getString(vpnProfile2.checkProfile(context)));
            }

            vpnProfile2.packageName = context.getPackageName();  // Set package name in profile

            vpnProfile2.password = config.getPassword();
            vpnProfile2.username = config.getUsername();

            // Set before saving and launching. It is reset to null on a parse or remote error, and
            // the result is then returned with no server address.
            this.connectedConfig = config;  // Store the current config

            ProfileManager.saveProfile(context, vpnProfile2);
            ProfileRegistry.register(context, vpnProfile2);

            // Start VPN with updated profile
            this.listener.submit("VlBOX1NFUlZJQ0VfU1RBUlRJTkc", new TaskRunnable(this, config, vpnProfile2, 1));

            RemoteEndpoint[] endpoints = vpnProfile2.endpoints;
            // Only the first remote endpoint is used; null when the profile lists none.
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
