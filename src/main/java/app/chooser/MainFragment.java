/*
 * Drives the main screen from VpnConnectionManager status events and lifecycle callbacks. onCreate
 * starts the server fetch and the optional splash and native ads. onResume either connects to a
 * server picked on the chooser after this fragment was created, or offers an update or rating
 * dialog. startConnection resolves a server, shows the connecting dialog, may load the
 * before-connect ad, and connects; refreshUi then hands over to the detail screen once the
 * connection is up and the dialog has finished.
 */
package app.chooser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import adservice.AdService;
import adservice.AdType;
import app.vpn.VpnConnectionManager;
import app.vpn.config.ServerConfigManager;
import binding.FragmentMainBinding;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.snackbar.Snackbar;
import com.norrinix.seedvpn.Controllers.DetailActivity;
import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.CrossCutting.PreferencesManager;
import com.norrinix.seedvpn.R;
import com.norrinix.seedvpn.Services.Repositories.RepositoryManager;
import common.AnalyticsImpl;
import common.VpnStatus;
import d4.AdSlot;
import listeners.ServerListener;
import model.VpnConfig;
import policy.AdPolicy;
import providers.ServerList;
import tunnel.StatusEvent;
import tunnel.StatusListener;

import java.util.UUID;

/**
 * The main screen: the VPN's state, the connect button (with the before-connect ad behind the
 * connecting dialog), the server list refresh, the drawer and sharing. A server picked on the
 * chooser is connected when the screen comes back; the detail screen opens once a connect made
 * here succeeds.
 */
public class MainFragment extends HiltBaseFragment {
    /**
     * Static, so it holds for every instance: it gates the splash interstitial in onCreate.
     */
    public static boolean ShowInterstitial = true;
    /**
     * Static: when set, onCreate starts connecting at once.
     */
    public static boolean ConnectOnStart = false;

    public AnalyticsImpl analytics;
    public VpnConnectionManager vpnManager;
    public RepositoryManager repositoryManager;
    public ServerListener serverListener;
    public PreferencesManager settings;
    public AdService adService;
    public ServerConfigManager serverConfigManager;
    public ServerList serverList;
    public NativeAd nativeAd;
    public FragmentMainBinding binding;
    public FragmentManager fragmentManager;
    public final ConnectingDialogFragment connectingDialog = new ConnectingDialogFragment(0);
    public final ProgressDialogFragment progressDialog = new ProgressDialogFragment();
    public final ShareAppDialogFragment shareDialog = new ShareAppDialogFragment();
    /**
     * True from startConnection until the detail screen opens or a reported connect failure clears
     * it; while it is set, onResume does not start another connect.
     */
    public boolean connectRequested;
    /**
     * An elapsedRealtime baseline for chooser picks: only an LSVST newer than this triggers a
     * connect.
     */
    private long createdAt;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StatusListener statusListener = new StatusListener() {
        @Override
        public void onStatusChanged(StatusEvent event) {
            // Only a failed connect whose config has kind 1 resets the request and shows an error,
            // while every event posts MainDelayedTask kind 0. Both go through the same main
            // handler, so the reset runs before that task.
            if (event.type == 1 && event.status == VpnStatus.FAILED_TO_CONNECT && event.config != null && event.config.hasKind(1)) {
                handler.post(() -> {
                    connectRequested = false;
                    showError(R.string.connection_failed);
                });
            }
            handler.post(new MainDelayedTask(MainFragment.this, 0));
        }
    };

    public MainFragment() {
        super(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createdAt = SystemClock.elapsedRealtime();
        serverConfigManager = ServerConfigManager.getInstance(requireContext());
        // Starts the server fetch without waiting; MainCallbacks kind 0 receives the result.
        repositoryManager.fetchAsync(new MainCallbacks(this, 0), false);
        if (ShowInterstitial && AdPolicy.shouldShow(AdType.SPLASH, settings)) {
            adService.loadAd(AdType.SPLASH, new AdLoadListener(this, 0), AppConfig.AdTimeoutMillis);
        }
        AdSlot slot = AppConfig.NativeAdsConfigInstance.mainNativeAd;
        if (slot.enable) {
            new AdLoader.Builder(requireContext(), slot.adUnitId).forNativeAd(new NativeAdListener(1, this)).build().loadAd(slot.buildRequest());
        }
        // With ConnectOnStart set, connecting begins during creation, with the before-connect ad
        // when the policy allows it.
        if (ConnectOnStart) {
            startConnection(canShowAd());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main, container, false);
        binding = new FragmentMainBinding(root);
        fragmentManager = getParentFragmentManager();
        binding.connectButton.setOnClickListener(new MainClickListener(this, 0));
        binding.serversButton.setOnClickListener(new MainClickListener(this, 1));
        binding.menuButton.setOnClickListener(new MainClickListener(this, 2));
        binding.shareButton.setOnClickListener(new MainClickListener(this, 3));
        binding.actionButton.setOnClickListener(new MainClickListener(this, 4));
        binding.navigationView.setNavigationItemSelectedListener(new MainCallbacks(this, 2));
        // The banner view is taken out of the layout when the ZeroAdUnit slot is off.
        if (!AppConfig.ZeroAdUnit.enable) {
            binding.bannerAdView.setVisibility(View.GONE);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        vpnManager.addListener(statusListener);
    }

    @Override
    public void onStop() {
        vpnManager.removeListener(statusListener);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUi();
        Long chosenAt = settings.getLong("LSVST", null);
        // Example: a fragment created at 50,000 ms sees a pick stored at 80,000 and connects;
        // createdAt then becomes 80,000, so the same pick does not reconnect on the next resume.
        if (chosenAt != null && chosenAt > createdAt && !connectRequested) {
            // A server was picked on the chooser since this screen was made: connect to it.
            createdAt = chosenAt;
            startConnection(canShowAd());
        } else if (!fragmentManager.isStateSaved() && !connectingDialog.isAdded()) {
            if (AppConfig.ShowUpdatePrompt && !AppConfig.LatestVersion.equals(AppConfig.AppVersion)) {
                new UpdateDialogFragment().show(fragmentManager, "dialog_update");
            } else if (AppConfig.ShowRatingPrompt && !settings.getBoolean("RUDSA", false) && settings.getDate("RULAD") == null) {
                new RateDialogFragment().show(fragmentManager, "dialog_rate");
            }
        }
    }

    public final boolean canShowAd() {
        return AdPolicy.shouldShow(AdType.BEFORE_CONNECT, settings);
    }

    /**
     * The server to connect: the one picked on the chooser while it is kept, else the next of the
     * server list by the selection strategy.
     */
    public final VpnConfig chooseServer() {
        String chosen = settings.getString("LSVSU", null);
        // LSVSU must hold a UUID string, as the chooser stores it. An id no longer in the
        // repository falls back to the server list, and the result is null when both fail.
        VpnConfig server = chosen == null ? null : repositoryManager.findServer(UUID.fromString(chosen));
        if (server == null && serverList != null) {
            server = serverList.getConfig();
        }
        return server;
    }

    public final void startConnection(boolean showAd) {
        VpnConfig server = chooseServer();
        // Without a server only the error is shown; connectRequested and the dialog stay as they
        // were.
        if (server == null) {
            showError(R.string.something_went_wrong);
            return;
        }
        connectRequested = true;
        // The ready action is attached only while the dialog holds none, so repeated connects do
        // not replace it.
        if (connectingDialog.onReadyAction == null) {
            connectingDialog.onReadyAction = new MainDelayedTask(this, 1);
        }
        // The dialog is shown at most once and never after state is saved; its timeout starts
        // either way.
        if (!fragmentManager.isStateSaved() && !connectingDialog.isAdded()) {
            connectingDialog.show(fragmentManager, "dialog_connecting");
        }
        connectingDialog.startTimeout();
        if (showAd) {
            // Reset before the load so an earlier connect's ad result is not reused;
            // AdLoadListener kind 1 receives the new result.
            connectingDialog.adLoaded.set(false);
            adService.loadAd(AdType.BEFORE_CONNECT, new AdLoadListener(this, 1), AppConfig.AdTimeoutMillis);
        }
        // The connect starts without waiting for the ad; the dialog covers both.
        vpnManager.connect(server);
        refreshUi();
    }

    public final void showError(int messageId) {
        // Snackbar needs a view, so before onCreateView or after the view is destroyed the message
        // is dropped.
        if (getView() != null) {
            Snackbar.make(requireView(), messageId, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the VPN's state. Once a connect made here is up and the connecting dialog has run its
     * ready action, the detail screen opens.
     */
    public final void refreshUi() {
        if (binding == null) {
            return;
        }
        VpnStatus status = vpnManager.getStatusForFlags(1);
        boolean connected = status == VpnStatus.CONNECTED;
        // START and CONNECTING both show the connecting text; every other non-connected status
        // shows disconnected.
        boolean busy = status == VpnStatus.START || status == VpnStatus.CONNECTING;
        binding.statusText.setText(connected ? R.string.status_connected
                : busy ? R.string.status_connecting : R.string.status_disconnected);
        binding.actionButton.setVisibility(connected ? View.VISIBLE : View.GONE);
        // connectRequested is cleared first, so a later refresh cannot open the detail screen
        // twice; finishing removes the main screen from the back stack.
        if (connected && connectRequested && connectingDialog.onReadyAction == null && getActivity() != null) {
            connectRequested = false;
            startActivity(new Intent(requireActivity(), DetailActivity.class));
            requireActivity().finish();
        }
    }

    /**
     * The action button asks whether to end the connection.
     */
    public final void onActionButtonClick() {
        // Nothing opens once state is saved.
        if (!fragmentManager.isStateSaved()) {
            BinaryQuestionDialogFragment question = new BinaryQuestionDialogFragment(requireContext(),
                    getString(R.string.disconnect_question), new DialogClickListener(0, this), new NoOpDialogClickListener(0));
            // The loaded native ad is handed to the dialog, and it is null when none has loaded.
            question.adBinding = nativeAd;
            question.show(fragmentManager, "dialog_question");
        }
    }

    /**
     * The user confirmed ending the connection.
     */
    public final void onDialogConfirmed() {
        vpnManager.disconnectForFlags(1);
        // Redraws at once instead of waiting for the status event.
        refreshUi();
    }
}
