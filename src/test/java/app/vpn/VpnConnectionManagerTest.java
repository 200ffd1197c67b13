/*
 * Robolectric tests of VpnConnectionManager across OpenVPN, V2Ray, OpenVPN over stunnel and
 * OpenVPN over SSH, plus failure paths. setUp starts an Apache SSHD server on loopback that
 * accepts user and password seed and any port forward, and hands its port to the test server. It
 * then fetches the server list and records every connected, failed and disconnected callback in
 * order. Tests pick servers by the last digit of their id and judge outcomes by the last recorded
 * status.
 */
package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norrinix.seedvpn.Services.CoreServices.VpnStatisticsService;
import com.norrinix.seedvpn.Services.Repositories.RepositoryManager;
import com.norrinix.seedvpn.TestEnv;

import common.VpnStatus;
import dagger.hilt.EntryPoints;
import di.AppComponent;
import model.VpnConfig;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import tunnel.StatusListener;

@RunWith(RobolectricTestRunner.class)
public class VpnConnectionManagerTest {
    private TestEnv env;
    private SshServer sshd;
    private VpnConnectionManager manager;
    private RepositoryManager repository;
    private final List<VpnStatus> seen = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        env = new TestEnv();
        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port, which getPort reads back after start.
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        sshd.setPasswordAuthenticator((user, password, session) -> "seed".equals(user) && "seed".equals(password));
        sshd.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
        sshd.start();
        env.server.sshPort = sshd.getPort();
        AppComponent component = EntryPoints.get(RuntimeEnvironment.getApplication(), AppComponent.class);
        manager = component.vpnConnectionManagerProvider.get();
        repository = component.repositoryManagerProvider.get();
        repository.fetchAsync(data -> { }, true);
        TestEnv.waitFor(() -> repository.cachedData != null, 20000);
        manager.addListener(new StatusListener() {
            @Override
            public void onConnected(VpnConfig config) {
                seen.add(VpnStatus.CONNECTED);
            }

            @Override
            public void onConnectionFailed(VpnConfig config) {
                seen.add(VpnStatus.FAILED_TO_CONNECT);
            }

            @Override
            public void onDisconnected(VpnConfig config) {
                seen.add(VpnStatus.DISCONNECTED);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        manager.disconnect();
        sshd.stop(true);
        env.close();
    }

    private VpnConfig server(int n) {
        // Only single digits fit: n of 4 gives an id ending in 000000000004, while 12 would add a
        // thirteenth digit to the last group.
        return repository.findServer(UUID.fromString("00000000-0000-4000-8000-00000000000" + n));
    }

    private void startServiceThenConnect(VpnConfig config) {
        // connect must accept the config before the statistics service is set up. The wait then
        // ends on success or failure, whichever is recorded first.
        assertTrue(manager.connect(config));
        VpnStatisticsService service = Robolectric.setupService(VpnStatisticsService.class);
        TestEnv.waitFor(() -> seen.contains(VpnStatus.CONNECTED) || seen.contains(VpnStatus.FAILED_TO_CONNECT), 30000);
    }

    private void connectsAndDisconnects(int n) {
        startServiceThenConnect(server(n));
        // The last recorded status must be CONNECTED, a connected time must be set, and the check
        // endpoint must have been hit at least once.
        assertEquals(VpnStatus.CONNECTED, seen.get(seen.size() - 1));
        assertEquals(VpnStatus.CONNECTED, manager.getStatus());
        assertTrue(manager.getConnectedTime() != null);
        assertTrue(env.server.hitCount("/check") >= 1);
        manager.disconnect();
        TestEnv.waitFor(() -> seen.contains(VpnStatus.DISCONNECTED), 10000);
        assertEquals(VpnStatus.DISCONNECTED, manager.getStatus());
    }

    @Test
    public void openVpnConnectsAndDisconnects() {
        connectsAndDisconnects(1);
    }

    @Test
    public void v2rayConnectsAndDisconnects() {
        connectsAndDisconnects(2);
    }

    @Test
    public void openVpnOverStunnelConnectsAndDisconnects() {
        connectsAndDisconnects(3);
        android.app.NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
        // After disconnecting, no notification may remain under TunnelConnection's notificationId.
        assertEquals(null, org.robolectric.Shadows.shadowOf(notifications).getNotification(TunnelConnection.instance.notificationId));
    }

    @Test
    public void openVpnOverSshConnectsAndDisconnects() {
        connectsAndDisconnects(4);
    }

    @Test
    public void disconnectClosesTheSshSessionEvenWhenItsForwardIsAlreadyGone() throws Exception {
        startServiceThenConnect(server(4));
        SshConnection ssh = SshConnection.instance;
        com.jcraft.jsch.Session session = ssh.session;
        // The forward is removed by hand first, so disconnect runs with it already missing, and
        // the session must still end.
        session.delPortForwardingL(ssh.pendingConfig.getSshSettings().getForwardedPort());
        manager.disconnect();
        assertTrue(!session.isConnected());
    }

    @Test
    public void anUnreachableEndpointEndsInFailedToConnect() throws Exception {
        VpnConfig closed = server(1);
        // Binding port 0 and then closing the socket yields a port with nothing listening on it.
        java.net.ServerSocket probe = new java.net.ServerSocket(0);
        int freePort = probe.getLocalPort();
        probe.close();
        // This overwrites the OpenVPN text on the instance held by the repository, pointing its
        // remote at that closed port.
        closed.ovpnConfig = "client\nremote 127.0.0.1 " + freePort + "\n";
        startServiceThenConnect(closed);
        assertEquals(VpnStatus.FAILED_TO_CONNECT, seen.get(seen.size() - 1));
        assertEquals(VpnStatus.DISCONNECTED, manager.getStatus());
    }

    @Test
    public void aFailingConnectivityCheckTurnsTheConnectionIntoFailedToConnect() {
        // Pointing the check at a path the test server does not serve makes the connectivity check
        // fail after the tunnel starts.
        com.norrinix.seedvpn.CrossCutting.AppConfig.ConnectivityCheckUrl = env.server.baseUrl() + "/missing";
        startServiceThenConnect(server(2));
        assertEquals(VpnStatus.FAILED_TO_CONNECT, seen.get(seen.size() - 1));
    }

    @Test
    public void statusOfAConfigThatIsNotTheServicesIsIgnored() {
        connectsAndDisconnects(1);
        seen.clear();
        manager.connect(server(2));
        TestEnv.waitFor(() -> seen.contains(VpnStatus.CONNECTED), 30000);
        // A failure for server 1 arrives while server 2 is active. It must change neither the
        // status nor the listener log, which keeps only the one CONNECTED.
        manager.updateStatus(VpnStatus.FAILED_TO_CONNECT, server(1));
        assertEquals(VpnStatus.CONNECTED, manager.getStatus());
        assertEquals(1, seen.size());
    }
}
