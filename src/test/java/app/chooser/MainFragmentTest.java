/*
 * Robolectric tests of the main screen. They cover connecting and landing on the detail screen,
 * the connecting dialog's timer, the question dialog after recreation, the no-network message, the
 * servers button's refetch, and the drawer and share intents. setUp builds MainActivity with
 * EXTRA_IIA false and waits for the fragment's server list, so every test starts after servers
 * have loaded. The helpers register an intent handler with the package manager and read the
 * current snackbar text after draining the main looper.
 */
package app.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import app.vpn.VpnConnectionManager;
import com.google.android.material.navigation.NavigationView;
import com.norrinix.seedvpn.Controllers.ChooseActivity;
import com.norrinix.seedvpn.Controllers.DetailActivity;
import com.norrinix.seedvpn.Controllers.MainActivity;
import com.norrinix.seedvpn.R;
import com.norrinix.seedvpn.TestEnv;

import common.VpnStatus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private TestEnv env;
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private Activity activity;
    private ShadowActivity shadow;
    private MainFragment fragment;

    @Before
    public void setUp() throws Exception {
        env = new TestEnv();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("EXTRA_IIA", false);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        shadow = Shadows.shadowOf(activity);
        fragment = (MainFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
        TestEnv.waitFor(() -> fragment.serverList != null, 20000);
    }

    @After
    public void tearDown() {
        fragment.vpnManager.disconnect();
        env.close();
    }

    private void resolves(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // The package and class names only have to exist for intent resolution; Robolectric
        // records the started intent rather than running a handler.
        info.activityInfo.packageName = "org.example.handler";
        info.activityInfo.name = "Handler";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private String snackbar() {
        // Draining the main looper first lets a snackbar posted just before appear; a null result
        // means none is shown.
        ShadowLooper.idleMainLooper();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void connectReachesConnectedAndOpensTheDetailScreen() {
        fragment.binding.connectButton.performClick();
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait, because
        // getNextStartedActivity removes it from the shadow's queue.
        TestEnv.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null, 60000);
        assertEquals(DetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(VpnStatus.CONNECTED, fragment.vpnManager.getStatusForFlags(1));
    }

    @Test
    public void theConnectingDialogRunsItsReadyActionOnceWhenItsTimerEnds() {
        ConnectingDialogFragment dialog = fragment.connectingDialog;
        int[] runs = {0};
        // The counter shows how many times the ready action fires.
        dialog.onReadyAction = () -> runs[0]++;
        dialog.show(fragment.fragmentManager, "dialog_connecting");
        dialog.startTimeout();
        // Advancing the clock past StatusRefreshMillis by a 1000 ms margin must expire the timer,
        // and the count must still be exactly 1.
        ShadowLooper.idleMainLooper(com.norrinix.seedvpn.CrossCutting.AppConfig.StatusRefreshMillis + 1000L, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, runs[0]);
    }

    @Test
    public void theDisconnectQuestionClosesWhenTheScreenIsRecreated() {
        // The question dialog is opened and the activity recreated, and the fragment manager must
        // not restore it under its tag.
        fragment.onActionButtonClick();
        ShadowLooper.idleMainLooper();
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("dialog_question"));
        // The fragment is read again from the new activity so that tearDown disconnects through
        // the current instance.
        fragment = (MainFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void connectWithoutANetworkShowsTheMessageAndConnectsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Removing the active network makes the device look offline. The finally block restores
        // the saved info even if an assertion fails.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            fragment.binding.connectButton.performClick();
            assertEquals(activity.getString(R.string.network_issue), snackbar());
            // A null connection shows that no connection attempt was created.
            assertNull(fragment.vpnManager.connection);
        } finally {
            Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        }
    }

    @Test
    public void theServersButtonFetchesAndOpensTheChooser() {
        int fetches = env.server.hitCount("/servers.json");
        // Setting the last fetch time far in the past makes the button refetch instead of reusing
        // the cache, so the hit count grows by exactly one.
        fragment.repositoryManager.lastFetchTime.set(-1_000_000_000L);
        fragment.binding.serversButton.performClick();
        Intent[] next = new Intent[1];
        TestEnv.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null, 20000);
        assertEquals(ChooseActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(fetches + 1, env.server.hitCount("/servers.json"));
    }

    @Test
    public void theDrawerItemsSendTheirIntentsOrSayNoAppCanTakeThem() {
        NavigationView drawer = (NavigationView) fragment.binding.navigationView;
        // No handler is registered for the feedback email intent, so the screen must report that
        // no email app is found.
        drawer.getMenu().performIdentifierAction(R.id.feedbackButton, 0);
        assertEquals(activity.getString(R.string.no_email_app_found), snackbar());

        drawer.getMenu().performIdentifierAction(R.id.rateUsButton, 0);
        // Rate us is started even though no handler was registered here, and its data carries the
        // app's package name.
        assertTrue(shadow.getNextStartedActivity().getData().toString().contains(activity.getPackageName()));

        drawer.getMenu().performIdentifierAction(R.id.privacyPolicyButton, 0);
        // With no browser registered, the first tap must report the missing app; once a handler
        // resolves the same URI, the second tap starts it.
        assertEquals(activity.getString(R.string.no_browser_app_found), snackbar());
        Intent privacy = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(com.norrinix.seedvpn.CrossCutting.AppConfig.PrivacyPolicyUrl));
        resolves(privacy);
        drawer.getMenu().performIdentifierAction(R.id.privacyPolicyButton, 0);
        assertEquals(privacy.getData(), shadow.getNextStartedActivity().getData());

        Intent website = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(com.norrinix.seedvpn.CrossCutting.AppConfig.ProjectWebsiteUrl));
        resolves(website);
        // The download item opens the project website address.
        drawer.getMenu().performIdentifierAction(R.id.downloadButton, 0);
        assertEquals(website.getData(), shadow.getNextStartedActivity().getData());
    }

    @Test
    public void shareSendsTheShareIntentThroughTheChooser() {
        // A plain-text send handler is registered so that the share intent can resolve.
        resolves(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        fragment.binding.shareButton.performClick();
        Intent chooser = shadow.getNextStartedActivity();
        // The share is wrapped in a chooser intent, whose EXTRA_INTENT carries the text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(shared.getStringExtra(Intent.EXTRA_TEXT));
    }
}
