/*
 * Drives an OpenVPN connection that runs through an SSH session made with JSch. The connect work
 * runs on its own thread through connectRunnable, so start2 returns before the session exists.
 * Teardown stops the OpenVPN delegate first, then removes the local port forward and closes the
 * session. activeConfig is copied from pendingConfig at stop so that the forwarded port can be
 * found. This class and TunnelConnection use the same channel and notification id, so a
 * notification from either one replaces the other's.
 */
package app.vpn;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.norrinix.seedvpn.R;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import model.VpnConfig;

import java.lang.ref.SoftReference;

import base.ListenerGroup;
import crash.CrashReporter;
import notification.NotificationHelper;
import result.ConnectionResult;
import tunnel.StatusListener;
import tunnel.VpnConnection;
import work.WorkRunnable;

/**
 * OVPN-over-SSH tunnel. {@link #start2(VpnConfig)} stores the pending config,
 * starts the connect task on a new thread and returns the SSH host.
 * {@link #stop()} stops the OVPN delegate and closes the SSH session.
 */
public final class SshConnection extends ListenerGroup implements VpnConnection {

    public final int notificationId = 1623130911;

    public final OvpnConnection delegate;
    public VpnConfig pendingConfig;
    public VpnConfig activeConfig;
    public final JSch sshClient;
    public final WorkRunnable connectRunnable = new WorkRunnable(14, this);
    /**
     * Null while no session is open; stop checks it and resets it to null.
     */
    public Session session;
    public static SshConnection instance;
    public final Context context;
    public final NotificationManager notificationManager;

    public SshConnection(Context context, OvpnConnection delegate) {
        super(1);
        this.context = context;
        this.delegate = delegate;
        this.sshClient = new JSch();
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26, so older versions post without
            // creating one.
            NotificationHelper.createChannel(context, "openvpn_newstat", context.getString(R.string.channel_name_background), 0, -16776961, 0);
        }
    }

    /**
     * Needs pendingConfig set by start2, since its name goes into the title.
     */
    public static void showNotification(SshConnection instance) {
        Context context = instance.context;
        Notification notification = NotificationHelper.buildNotification(context, "openvpn_newstat", context.getString(R.string.app_name) + " - " + instance.pendingConfig.getName(),
                context.getString(R.string.establishing_tunnel, "Stable")).build();
        instance.notificationManager.notify(instance.notificationId, notification);
    }

    @Override
    public final void setReference(SoftReference serviceRef) {
    }

    /**
     * Stops the OVPN delegate and closes the open SSH session (if any),
     * cancelling the SSH-mode notification.
     */
    @Override
    public final void stop() {
        activeConfig = pendingConfig;
        delegate.stop();
        final Session session = this.session;
        if (session != null) {
            try {
                // Uses the forwarded port of the config just copied into activeConfig.
                session.delPortForwardingL(this.activeConfig.getSshSettings().getForwardedPort());
            } catch (JSchException e) {
                CrashReporter.getInstance().recordException(e);
            }
            // The session is closed and the notification cancelled even when the forward could
            // not be removed.
            this.session.disconnect();
            this.session = null;
            notificationManager.cancel(notificationId);
        }
    }

    @Override
    public final ConnectionResult start2(VpnConfig config) {

        pendingConfig = config;
        // The returned result carries only the SSH host; whether the connection comes up is known
        // only later.
        new Thread(connectRunnable).start();
        return new ConnectionResult(config.getSshSettings().getHost());
    }

    @Override
    public final void forwardEvent(StatusListener event) {
        StatusListener listener = (StatusListener) event;
        // The listener is passed unchanged to the OpenVPN delegate.
        delegate.forwardEvent(listener);
    }

}
