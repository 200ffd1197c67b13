/*
 * Robolectric tests of the ad manager's loading paths. The first is a targeted request that brings
 * up an ad-server VPN tunnel, loads through it and tears it down. The others cover a plain direct
 * load, the fallback when a targeted listener receives an empty component map, and the app-open
 * counter driven by the splash screen. Each test gets a fresh TestEnv and the Hilt AppComponent.
 * tearDown disconnects the VPN and puts back the two AppConfig statics that the tests overwrite,
 * so later tests see the values captured at construction.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adconfig.AdRequestConfig;
import adconfig.AdRequestEntry;
import adconfig.AdRequestFlag;
import adservice.AdType;
import adtypes.AdFormat;
import app.vpn.VpnConnectionManager;
import callbacks.AdCallback;
import com.google.android.gms.ads.LoadAdError;
import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.TestEnv;

import common.VpnStatus;
import d4.AdSlot;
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
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tunnel.StatusListener;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private TestEnv env;
    private AppComponent component;
    /**
     * Captured when the test instance is built, so tearDown can restore the static selector config
     * that the targeted test replaces.
     */
    private final AdRequestConfig shippedSelector = AppConfig.ServerSelectorConfig;
    /**
     * Captured for the same reason, because the app-open test sets its own slot.
     */
    private final AdSlot shippedAppOpen = AppConfig.EmptyAdUnit;

    @Before
    public void setUp() throws Exception {
        env = new TestEnv();
        component = EntryPoints.get(RuntimeEnvironment.getApplication(), AppComponent.class);
    }

    @After
    public void tearDown() {
        // Disconnecting before env.close makes sure no tunnel left by a test is still up when the
        // environment shuts down.
        component.vpnConnectionManagerProvider.get().disconnect();
        AppConfig.ServerSelectorConfig = shippedSelector;
        AppConfig.EmptyAdUnit = shippedAppOpen;
        env.close();
    }

    /**
     * Records each callback as a string in arrival order. The copy-on-write list lets the test
     * thread read it while callbacks may arrive on other threads.
     */
    private static final class Outcome extends AdCallback {
        final List<String> calls = new CopyOnWriteArrayList<>();

        @Override
        public void onFailure(LoadAdError error) {
            calls.add("failure " + error.getCode());
        }

        @Override
        public void onSuccess(Object ad) {
            calls.add("success");
        }
    }

    @Test
    public void theTargetedFlowConnectsAnAdServerConfigLoadsThroughItThenDisconnectsAndDelivers() {
        // One enabled country rule for "us", together with the LoadAdsUsingAdServer flag, is the
        // setup this test relies on to route the splash request through the ad-server tunnel.
        AppConfig.ServerSelectorConfig = new AdRequestConfig(
                Collections.singletonList(new AdRequestEntry(true, AdFormat.COUNTRY, Arrays.asList("us"))),
                Collections.singletonList(AdRequestFlag.LoadAdsUsingAdServer));
        VpnConnectionManager vpnManager = component.vpnConnectionManagerProvider.get();
        List<String> tunnel = new CopyOnWriteArrayList<>();
        // Logs tunnel events by config name so the order can be checked: connected must come
        // first, and disconnected marks the end of the flow.
        vpnManager.addListener(new StatusListener() {
            @Override
            public void onConnected(VpnConfig config) {
                tunnel.add("connected " + config.getName());
            }

            @Override
            public void onDisconnected(VpnConfig config) {
                tunnel.add("disconnected " + config.getName());
            }
        });
        Outcome outcome = new Outcome();
        // With a null prepare result, VpnService.prepare reports consent as already granted, so
        // the tunnel starts without a consent activity.
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        component.adManagerProvider.get().loadAd(AdType.SPLASH, outcome, 10000);
        // The wait ends on the tunnel going down rather than on the ad callback, because delivery
        // is expected only after the disconnect.
        TestEnv.waitFor(() -> tunnel.contains("disconnected Loopback V2Ray ad server"), 60000);
        assertEquals("connected Loopback V2Ray ad server", tunnel.get(0));
        // The load answers error code 3, the no-fill case in the test names, exactly once.
        assertEquals(Collections.singletonList("failure 3"), outcome.calls);
        assertEquals(VpnStatus.DISCONNECTED, vpnManager.getStatus());
    }

    @Test
    public void withoutAMatchingRuleTheAdIsLoadedDirectlyOnceAndAnswersNoFill() {
        Outcome outcome = new Outcome();
        // No selector rule matches BEFORE_CONNECT here, so the request is expected to go straight
        // to the ad network.
        component.adManagerProvider.get().loadAd(AdType.BEFORE_CONNECT, outcome, 10000);
        TestEnv.waitFor(() -> !outcome.calls.isEmpty(), 60000);
        TestEnv.waitFor(() -> true, 0);
        // Comparing with a one-element list also fails if the failure were delivered twice.
        assertEquals(Collections.singletonList("failure 3"), outcome.calls);
        // No VPN config was ever set, which shows that the direct path never touched the tunnel.
        assertEquals(null, component.vpnConnectionManagerProvider.get().getConfig());
    }

    @Test
    public void withNeitherRepositoryNorStatsAnsweredTheTargetedRequestFallsBackToTheDirectLoad() {
        AdManager adManager = component.adManagerProvider.get();
        Outcome outcome = new Outcome();
        java.util.UUID requestId = java.util.UUID.randomUUID();
        // The listener is built for a request id that is already marked pending in the manager.
        adManager.pendingRequests.add(requestId);
        new TargetedAdListener(adManager, requestId, AdType.BEFORE_CONNECT, outcome, 10000, true)
                .onAdsReady(new adrequest.ComponentMap());
        TestEnv.waitFor(() -> !outcome.calls.isEmpty(), 10000);
        assertEquals(Collections.singletonList("failure 3"), outcome.calls);
    }

    @Test
    public void eachAppStartCountsAndTheAppOpenAdLoadsOnTheStartBeforeItsTurn() {
        // Sets an app-open slot for this test only; tearDown restores the captured one.
        AppConfig.EmptyAdUnit = new AdSlot("ca-app-pub-0000000000000000/0000000000");
        // With the counter at 1, one app start must raise it to 2. Per the test name, that start
        // is the one before the app-open ad's turn, on which the ad loads.
        component.preferencesManagerProvider.get().putInt("AOTBL", 1);
        ShadowLog.clear();
        // The process lifecycle's provider, which the system creates from the manifest.
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        Robolectric.buildActivity(com.norrinix.seedvpn.Controllers.SplashActivity.class).setup();
        TestEnv.waitFor(() -> component.preferencesManagerProvider.get().getInt("AOTBL", 0) == 2, 10000);
        // Waits for an Analytics log entry that starts with the expected prefix, recorded when the
        // app-open load finishes.
        TestEnv.waitFor(() -> ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(log -> log.msg.startsWith("QVBQX09QRU5fQURfRkFJTEVE")), 10000);
        // After the load has reported, the loading flag must be cleared.
        assertTrue(!com.norrinix.seedvpn.Services.AdServices.AppOpenManager.isLoadingAd);
    }
}
