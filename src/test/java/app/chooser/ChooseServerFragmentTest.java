/*
 * Robolectric tests of the server chooser screen. They pick a row from a fetched list and wait
 * until the VPN is connected to that server, check the error shown when nothing is cached, and
 * check the progress bar driven by delay results sent through MessageUtil. fetch forces a
 * repository download and waits for the cache, while fragment finds the chooser fragment hosted in
 * android.R.id.content.
 */
package app.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.vpn.VpnConnectionManager;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.norrinix.seedvpn.Controllers.ChooseActivity;
import com.norrinix.seedvpn.Controllers.MainActivity;
import com.norrinix.seedvpn.R;
import com.norrinix.seedvpn.Services.Repositories.RepositoryManager;
import com.norrinix.seedvpn.TestEnv;
import com.v2ray.ang.util.MessageUtil;

import common.VpnStatus;
import dagger.hilt.EntryPoints;
import di.AppComponent;
import model.VpnConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;

import tuple.Pair;

@RunWith(RobolectricTestRunner.class)
public class ChooseServerFragmentTest {
    private TestEnv env;
    private RepositoryManager repository;
    private VpnConnectionManager vpnManager;

    @Before
    public void setUp() throws Exception {
        env = new TestEnv();
        AppComponent component = EntryPoints.get(RuntimeEnvironment.getApplication(), AppComponent.class);
        repository = component.repositoryManagerProvider.get();
        vpnManager = component.vpnConnectionManagerProvider.get();
    }

    @After
    public void tearDown() {
        vpnManager.disconnect();
        env.close();
    }

    private void fetch() {
        // The callback is ignored; readiness is judged by polling cachedData instead.
        repository.fetchAsync(data -> { }, true);
        TestEnv.waitFor(() -> repository.cachedData != null, 20000);
    }

    private static ChooseServerFragment fragment(Activity activity) {
        return (ChooseServerFragment) ((ChooseActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void choosingAServerEndsWithTheVpnConnectedToIt() {
        fetch();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("EXTRA_IIA", false)).setup();
        // Main is paused and stopped, so it sits in the background while the chooser runs on top
        // of it.
        main.pause().stop();
        Activity chooser = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        RecyclerView list = (RecyclerView) fragment(chooser).binding.recyclerView;
        // RecyclerView binds rows only after measure and layout, and a 1000 by 2000 pixel area is
        // large enough for all five rows to get view holders.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(5, list.getAdapter().getItemCount());
        // Position 2 is the third row, the stunnel entry, whose id ends in 3.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        assertEquals("Loopback Stunnel", ((TextView) row.itemView.findViewById(R.id.serverName)).getText().toString());
        row.itemView.performClick();
        // A row click finishes the chooser, and the connection is checked only after main comes
        // back.
        TestEnv.waitFor(chooser::isFinishing, 60000);

        main.start().resume();
        VpnConfig chosen = repository.findServer(UUID.fromString("00000000-0000-4000-8000-000000000003"));
        // This compares by identity, so the manager must hold the very instance that the
        // repository returns for that id.
        TestEnv.waitFor(() -> vpnManager.getConfig() == chosen && vpnManager.getStatus() == VpnStatus.CONNECTED, 60000);
    }

    @Test
    public void anEmptyCacheShowsTheError() {
        // No fetch has run, so the cache is empty when the chooser opens.
        Activity chooser = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        // Idling the main looper lets the snackbar be posted before it is looked up.
        ShadowLooper.idleMainLooper();
        TextView message = chooser.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(chooser.getString(R.string.something_went_wrong), message.getText().toString());
    }

    @Test
    public void delayResultsMoveTheProgressBar() {
        fetch();
        Activity chooser = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        // With two tests pending, one delay result should put the bar at half: 1 of 2 gives 50.
        VpnConnectionManager.pendingTests.set(2);
        // Message code 71 carries a server id paired with a guid and a long value.
        MessageUtil.INSTANCE.sendMsg2UI(chooser, 71,
                new Pair(UUID.fromString("00000000-0000-4000-8000-000000000002"), new Pair("guid", 12L)));
        ShadowLooper.idleMainLooper();
        LinearProgressIndicator bar = (LinearProgressIndicator) fragment(chooser).binding.notifProgressbar;
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(50, bar.getProgress());
        // The announcement text must be filled once progress is shown.
        assertTrue(((TextView) fragment(chooser).binding.announcementText).getText().length() > 0);
    }
}
