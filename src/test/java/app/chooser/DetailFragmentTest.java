/*
 * Robolectric tests of the detail screen shown while connected. setUp fetches servers, connects to
 * the OpenVPN loopback server and waits for CONNECTED before building DetailActivity, so each test
 * starts on a live connection. tearDown disconnects, and opensMain checks that the next started
 * activity is MainActivity.
 */
package app.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.vpn.VpnConnectionManager;
import com.norrinix.seedvpn.Controllers.DetailActivity;
import com.norrinix.seedvpn.Controllers.MainActivity;
import com.norrinix.seedvpn.Services.Repositories.RepositoryManager;
import com.norrinix.seedvpn.TestEnv;

import common.VpnStatus;
import dagger.hilt.EntryPoints;
import di.AppComponent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DetailFragmentTest {
    private TestEnv env;
    private VpnConnectionManager vpnManager;
    private Activity detail;
    private DetailFragment fragment;

    @Before
    public void setUp() throws Exception {
        env = new TestEnv();
        AppComponent component = EntryPoints.get(RuntimeEnvironment.getApplication(), AppComponent.class);
        RepositoryManager repository = component.repositoryManagerProvider.get();
        vpnManager = component.vpnConnectionManagerProvider.get();
        repository.fetchAsync(data -> { }, true);
        TestEnv.waitFor(() -> repository.cachedData != null, 20000);
        // The id ending in 1 is the OpenVPN server whose name, protocol and address the first test
        // reads.
        vpnManager.connect(repository.findServer(UUID.fromString("00000000-0000-4000-8000-000000000001")));
        TestEnv.waitFor(() -> vpnManager.getStatus() == VpnStatus.CONNECTED, 30000);
        detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
        // The fragment is looked up only after setup, so its binding is already inflated.
        fragment = (DetailFragment) ((DetailActivity) detail).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @After
    public void tearDown() {
        vpnManager.disconnect();
        env.close();
    }

    private void opensMain() {
        Intent next = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theScreenShowsTheConnectedServerAndBackKeepsIt() {
        assertEquals("Loopback OpenVPN", ((TextView) fragment.binding.serverName).getText().toString());
        assertEquals("OVPN", ((TextView) fragment.binding.serverProtocol).getText().toString());
        assertEquals("127.0.0.1", ((TextView) fragment.binding.serverAddress).getText().toString());
        // Back is consumed by the screen, so the activity must not start finishing.
        detail.onBackPressed();
        assertFalse(detail.isFinishing());
    }

    @Test
    public void disconnectEndsTheConnectionAndOpensTheMainScreen() {
        fragment.binding.disconnectButton.performClick();
        // Navigation is checked only after the status reaches DISCONNECTED, which can take up to
        // 10 seconds.
        TestEnv.waitFor(() -> vpnManager.getStatus() == VpnStatus.DISCONNECTED, 10000);
        opensMain();
    }

    @Test
    public void closeLeavesTheVpnUpAndOpensTheMainScreen() {
        fragment.binding.closeButton.performClick();
        // Closing only navigates, so the status read right after is still CONNECTED.
        opensMain();
        assertEquals(VpnStatus.CONNECTED, vpnManager.getStatus());
    }
}
