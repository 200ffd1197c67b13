/*
 * Runs the SSH step of a connection for the owning SshConnection. It reads the pending config and
 * its SSH settings from the owner, opens and stores the session, shows the owner's notification,
 * and then hands the same config to the OpenVPN delegate.
 */
package work;

import app.vpn.SshConnection;

import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import common.VpnStatus;
import crash.CrashReporter;
import model.VpnConfig;
import tunnel.StatusEvent;

/**
 * Kind 14 opens the SSH session of an SshConnection, forwards its local port to the OpenVPN
 * server behind it and starts the OpenVPN delegate through that port. A failure is reported as
 * FAILED_TO_CONNECT.
 */
public final class WorkRunnable implements Runnable {
    public final int kind;
    public final SshConnection owner;

    public WorkRunnable(int kind, SshConnection owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        VpnConfig config = owner.pendingConfig;
        VpnConfig.SshSettings ssh = config.getSshSettings();
        try {
            Session session = owner.sshClient.getSession(ssh.username, ssh.host, ssh.port);
            session.setPassword(ssh.password);
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect();
            session.setPortForwardingL(ssh.forwardedPort, ssh.remoteHost, ssh.remotePort);
            // The session is stored only after connecting and forwarding both succeed, so a failed
            // attempt leaves the owner's previous session value in place.
            owner.session = session;
            SshConnection.showNotification(owner);
            // OpenVPN is started only after the forward exists, so it has a local port to reach.
            owner.delegate.startConnection(config);
        } catch (JSchException e) {
            CrashReporter.getInstance().recordException(e);
            owner.delegate.emit(new StatusEvent(1, VpnStatus.FAILED_TO_CONNECT, config, null));
        }
    }
}
