/*
 * Robolectric tests of the delay tests that ServerConfigManager runs over the servers it has
 * entries for. Setup starts a TestEnv and gets the connection manager and the repository from the
 * Hilt component. It then forces a fetch and waits until repository.cachedData is filled, because
 * server(n) looks servers up in that cache. Teardown closes the env, which clears
 * ServerConfigManager.instance, so each test's getInstance builds a fresh manager.
 */
package app.vpn.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import app.vpn.VpnConnectionManager;

import com.norrinix.seedvpn.R;
import com.norrinix.seedvpn.Services.Repositories.RepositoryManager;
import com.norrinix.seedvpn.TestEnv;

import dagger.hilt.EntryPoints;
import di.AppComponent;
import model.VpnConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigManagerTest {
    private TestEnv env;
    private RepositoryManager repository;
    private ServerConfigManager configManager;

    @Before
    public void setUp() throws Exception {
        env = new TestEnv();
        AppComponent component = EntryPoints.get(RuntimeEnvironment.getApplication(), AppComponent.class);
        // The result is dropped; the call is there so the connection manager exists before the
        // config manager is built.
        component.vpnConnectionManagerProvider.get();
        repository = component.repositoryManagerProvider.get();
        repository.fetchAsync(data -> { }, true);
        // The 20000 ms limit is wall-clock time; waitFor pumps the main looper meanwhile, so
        // callbacks posted there can run.
        TestEnv.waitFor(() -> repository.cachedData != null, 20000);
        configManager = ServerConfigManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        env.close();
    }

    private VpnConfig server(int n) {
        // Only one digit is appended, so n must be 0 to 9; for example, server(2) looks up
        // 00000000-0000-4000-8000-000000000002.
        return repository.findServer(UUID.fromString("00000000-0000-4000-8000-00000000000" + n));
    }

    @Test
    public void aForcedRunMeasuresEachV2rayServerAndTheNextRunReportsTheStoredDelays() {
        // The local server counts connections to the v2ray endpoint under the key "tcp:" plus its
        // port.
        String v2rayPort = "tcp:" + env.server.v2rayEndpoint.getLocalPort();
        // Two entries and two TCP hits after the forced run means each entry is measured once,
        // while server 1 (the OpenVPN one) keeps a null delay.
        assertEquals(2, configManager.entries.size());
        configManager.startTests(0, true);
        // pendingTests must also reach 0, so no test is still running when the hit count is read.
        TestEnv.waitFor(() -> server(2).delayMillis != null && server(5).delayMillis != null
                && VpnConnectionManager.pendingTests.get() == 0, 20000);
        long measured = server(2).getDelay();
        assertTrue(measured > 0);
        assertEquals(2, env.server.hitCount(v2rayPort));
        assertNull(server(1).delayMillis);

        long measuredAt = server(2).delayMeasuredAt;
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        configManager.startTests(0, false);
        // The wait ends when the stored timestamp changes, which shows that the second run has
        // written its result.
        TestEnv.waitFor(() -> server(2).delayMeasuredAt != measuredAt, 20000);
        // The unforced run reports the stored delay times 1.1 without connecting again, so the hit
        // count stays 2; for example, 57 ms becomes (long) 62.7 = 62.
        assertEquals((long) (measured * 1.1f), server(2).getDelay());
        assertEquals(2, env.server.hitCount(v2rayPort));
    }

    @Test
    public void withoutANetworkTheToastShowsAndNothingIsScheduled() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The old network is restored in finally, even if startTests throws.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            configManager.startTests(0, true);
            ShadowLooper.idleMainLooper();
        } finally {
            Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_issue), ShadowToast.getTextOfLatestToast());
        // A null second element of testHandler means no test run was scheduled.
        assertNull(configManager.testHandler.second);
    }
}
