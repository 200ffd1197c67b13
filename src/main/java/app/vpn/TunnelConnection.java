/*
 * Runs OpenVPN through a Stunnel client. start2 first tears down any earlier run and posts an
 * establishing-tunnel notification. It then builds a Stunnel client from the config's Stunnel
 * settings, starts it, and has the OpenVPN delegate connect with the same config. stop stops
 * OpenVPN, then the Stunnel client, then cancels the notification. The tunnel field holds the
 * running client between the two calls.
 */
package app.vpn;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.norrinix.seedvpn.R;

import model.VpnConfig;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import base.ListenerGroup;
import crash.CrashReporter;
import notification.NotificationHelper;
import result.ConnectionResult;
import stunnel.CipherList;
import stunnel.CipherType;
import stunnel.ClientMode;
import stunnel.PskCredentials;
import stunnel.StunnelContext;
import stunnel.TunnelBuilder;
import stunnel.TunnelOption;
import stunnel.Tunnel;
import tunnel.StatusListener;
import tunnel.VpnConnection;

/**
 * OpenVPN over Stunnel. {@link #start2(VpnConfig)} starts a Stunnel client
 * that accepts on a local port and connects to the configured remote
 * endpoint with PSK ciphers, then hands the config to the
 * {@link OvpnConnection} delegate.
 */
public final class TunnelConnection extends ListenerGroup implements VpnConnection {

    public static TunnelConnection instance;

    /**
     * Same value as SshConnection's id, so the two share one notification slot.
     */
    public final int notificationId = 1623130911;

    public final Context context;

    public final OvpnConnection delegate;

    public final NotificationManager notificationManager;
    /**
     * Null until start2 builds a client, and null again after stop.
     */
    public Tunnel tunnel;

    public TunnelConnection(Context context, OvpnConnection delegate) {
        super(1);
        this.context = context;
        this.delegate = delegate;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createChannel(context, "openvpn_newstat", context.getString(R.string.channel_name_background), 0, -16776961, 0);
        }
    }

    @Override
    public final void setReference(SoftReference vpnStatisticsService) {
    }

    @Override
    public final void stop() {
        // Exceptions from any step are reported, not thrown, and skip the steps after it.
        try {
            delegate.stop();
            // The Stunnel client of the previous start is stopped with it, and its notification
            // is cancelled.
            if (tunnel != null) {
                tunnel.stop();
                tunnel = null;
            }
            // Cancelled even when no client was running.
            notificationManager.cancel(notificationId);
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public final ConnectionResult start2(VpnConfig config) {
        ConnectionResult connectedConfig;
        try {
            // Stops the delegate and the tunnel of any previous run.
            stop();
            // The notification is posted before the client is built, so it shows while the setup
            // runs.
            showNotification(config);

            StunnelContext CCooker = new StunnelContext(context);

            // Create the TunnelBuilder
            TunnelBuilder builder = new TunnelBuilder(CCooker, UUID.randomUUID().toString());

            // Run in client mode
            builder.addOption(new TunnelOption(0, new ClientMode(), "client"));

            // Add the accept configuration with local port
            int localPort = config.getStunnelSettings().getLocalPort();
            // A local port of 1194 gives "localhost:1194".
            String acceptConfig = "localhost" + ":" + localPort;
            builder.addOption(new TunnelOption(0, acceptConfig, "accept"));

            // Add the connect configuration with remote server
            String remoteHost = config.getStunnelSettings().getHost();
            int remotePort = config.getStunnelSettings().getRemotePort();
            // A host h with remote port 443 gives "h:443"; a null or empty host gives just "443".
            String connectConfig = (remoteHost != null && !remoteHost.isEmpty() ? remoteHost + ":" : "") + remotePort;
            builder.addOption(new TunnelOption(0, connectConfig, "connect"));

            // Restrict ciphers to PSK
            List ciphers = Arrays.asList(new CipherType[]{CipherType.PSK});
            builder.addOption(new TunnelOption(0, new CipherList(ciphers), "ciphers"));

            // Add the PSK credentials
            builder.setCredentials(new PskCredentials(config.getStunnelSettings().getPskIdentity(), config.getStunnelSettings().getPskKey()));

            // Add any extra options
            if (config.getStunnelSettings().getExtraOptions() != null) {
                // Extra options are added after the fixed ones, with each key used as the option
                // name and its value as the option value. Entries that are not strings throw a
                // ClassCastException, which the IOException handler does not catch.
                for (Map.Entry entry : (Set<Map.Entry>) config.getStunnelSettings().getExtraOptions().entrySet()) {
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    builder.addOption(new TunnelOption(0, value, key));
                }
            }

            // Build and start the tunnel
            tunnel = builder.build();
            tunnel.start();

            // The delegate's own result is discarded; the reported address is the Stunnel host,
            // not the OpenVPN endpoint.
            delegate.startConnection(config);
            connectedConfig = new ConnectionResult(config.getStunnelSettings().getHost());

        } catch (IOException e) {
            CrashReporter.getInstance().recordException(e);
            stop();
            connectedConfig = null;
        }
        return connectedConfig;
    }

    @Override
    public final void forwardEvent(StatusListener aVar) {
        StatusListener listener = (StatusListener) aVar;
        // The listener is passed unchanged to the OpenVPN delegate.
        this.delegate.forwardEvent(listener);
    }

    /**
     * Titles the notification with the app and config names and passes "Fast" as the format
     * argument of the establishing_tunnel text.
     */
    public final void showNotification(VpnConfig config) {
        Notification notification = NotificationHelper.buildNotification(context, "openvpn_newstat", context.getString(R.string.app_name) + " - " + config.getName(),
                context.getString(R.string.establishing_tunnel, "Fast")).build();
        notificationManager.notify(notificationId, notification);
    }

}
