/*
 * Robolectric tests of the splash screen's startup. With a network it fills the progress bar and
 * moves to the main screen; without one it shows a message and a retry button. With the tutorial
 * enabled it asks for VPN consent once and handles a refusal. setUp saves the active network info,
 * and tearDown restores it and resets ShowTutorial, since both are shared across tests.
 */
package app.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.norrinix.seedvpn.Controllers.MainActivity;
import com.norrinix.seedvpn.Controllers.SplashActivity;
import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.R;
import com.norrinix.seedvpn.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashFragmentTest {
    private TestEnv env;
    private ConnectivityManager connectivity;
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        env = new TestEnv();
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        network = connectivity.getActiveNetworkInfo();
    }

    @After
    public void tearDown() {
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        AppConfig.ShowTutorial = false;
        env.close();
    }

    private static SplashFragment fragment(Activity activity) {
        return (SplashFragment) ((SplashActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void waitForMain(ShadowActivity splash) {
        Intent[] next = new Intent[1];
        // The wait allows up to 60 seconds, and the loop keeps the intent it removed from the
        // queue.
        TestEnv.waitFor(() -> (next[0] = splash.getNextStartedActivity()) != null, 60000);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void withANetworkTheSplashFillsTheBarAndOpensTheMainScreen() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitForMain(Shadows.shadowOf(splash));
        // The bar must end at 100 when the splash hands over, and the splash finishes itself.
        assertEquals(100, ((LinearProgressIndicator) fragment(splash).binding.progressBar).getProgress());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutANetworkTheMessageAndRetryShowAndRetryGoesOnOnceItIsBack() {
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling lets the no-network branch post its snackbar and reveal the retry button.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View retry = fragment(splash).binding.retryButton;
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertTrue(splash.findViewById(com.google.android.material.R.id.snackbar_text) != null);

        // The network is restored before the click, so the second attempt can reach the main
        // screen.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        retry.performClick();
        waitForMain(Shadows.shadowOf(splash));
    }

    @Test
    public void resumingWhileTheVpnConsentIsAskedDoesNotAskAgain() {
        // With ShowTutorial set, the splash asks for VPN consent, which shows up as an activity
        // started for a result.
        AppConfig.ShowTutorial = true;
        org.robolectric.android.controller.ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity shadow = Shadows.shadowOf(controller.get());
        assertTrue(shadow.getNextStartedActivityForResult() != null);
        // The first request was already removed from the queue above, so null here means the pause
        // and resume started no second request.
        controller.pause().resume();
        assertEquals(null, shadow.getNextStartedActivityForResult());
    }

    @Test
    public void aRefusedVpnConsentShowsPermissionDeniedAndRetry() {
        AppConfig.ShowTutorial = true;
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(splash);
        Intent consent = shadow.getNextStartedActivityForResult().intent;
        // Answering the consent request with RESULT_CANCELED drives the refusal path.
        shadow.receiveResult(consent, Activity.RESULT_CANCELED, null);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, fragment(splash).binding.retryButton.getVisibility());
        android.widget.TextView message = splash.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(splash.getString(R.string.permission_denied), message.getText().toString());
    }
}
