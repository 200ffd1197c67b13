/*
 * Shows the active VpnConfig and its elapsed connected time, redrawing whenever the VPN manager
 * reports a status change while the fragment is started. On creation it may request the
 * after-connect interstitial and a detail native ad. Its two buttons go through
 * ServerButtonListener to disconnect or closeDetail, and both paths start MainActivity and finish
 * the current activity.
 */
package app.chooser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import adservice.AdService;
import adservice.AdType;
import app.vpn.VpnConnectionManager;
import binding.FragmentDetailBinding;
import com.google.android.gms.ads.AdLoader;
import com.norrinix.seedvpn.Controllers.MainActivity;
import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.CrossCutting.PreferencesManager;
import com.norrinix.seedvpn.R;
import common.AnalyticsImpl;
import d4.AdSlot;
import model.VpnConfig;
import policy.AdPolicy;
import tunnel.StatusEvent;
import tunnel.StatusListener;

/**
 * The connected server: its name, protocol, address and connected time, kept up to date from the
 * VPN's events. Disconnect ends the connection; close leaves it up; both return to the main
 * screen.
 */
public class DetailFragment extends HiltBaseFragment {
    public AnalyticsImpl analytics;
    public PreferencesManager settings;
    public VpnConnectionManager vpnManager;
    public AdService adService;
    public FragmentDetailBinding binding;
    /** Whether the detail page's interstitial was handled. */
    public boolean adHandled;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Status events are reposted to the main-looper handler, so showServer touches views on the
     * main thread.
     */
    private final StatusListener statusListener = new StatusListener() {
        @Override
        public void onStatusChanged(StatusEvent event) {
            handler.post(DetailFragment.this::showServer);
        }
    };

    public DetailFragment() {
        super(3);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped once adHandled is true; AdLoadCallback kind 1 receives the load result.
        if (!adHandled && AdPolicy.shouldShow(AdType.AFTER_CONNECT, settings)) {
            adService.loadAd(AdType.AFTER_CONNECT, new AdLoadCallback(1, this), AppConfig.AdTimeoutMillis);
        }
        AdSlot slot = AppConfig.NativeAdsConfigInstance.detailNativeAd;
        // The native ad is requested only when the detail slot is enabled; NativeAdListener kind 0
        // gets the result.
        if (slot.enable) {
            new AdLoader.Builder(requireContext(), slot.adUnitId).forNativeAd(new NativeAdListener(0, this)).build().loadAd(slot.buildRequest());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_detail, container, false);
        binding = new FragmentDetailBinding(root);
        binding.disconnectButton.setOnClickListener(new ServerButtonListener(this, 0));
        binding.closeButton.setOnClickListener(new ServerButtonListener(this, 1));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so no updates arrive while the fragment is
        // stopped; onResume redraws to cover any changes missed in the meantime.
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
        showServer();
    }

    public final void showServer() {
        // A status event or onResume can come before onCreateView has built the binding, and
        // nothing is drawn then.
        if (binding == null) {
            return;
        }
        VpnConfig server = vpnManager.getConfig();
        Long connectedTime = vpnManager.getConnectedTime();
        binding.serverName.setText(server == null ? "" : server.getName());
        binding.serverProtocol.setText(server == null ? "" : String.valueOf(server.getProtocol()));
        binding.serverAddress.setText(server == null ? "" : server.getHost());
        // connectedTime is compared with currentTimeMillis, so it is wall-clock milliseconds:
        // 3,725,000 ms elapsed gives 3725 s, shown as 1:02:05. A null time shows the disconnected
        // text instead.
        binding.connectedTime.setText(connectedTime == null ? getString(R.string.status_disconnected)
                : getString(R.string.status_connected) + " " + DateUtils.formatElapsedTime((System.currentTimeMillis() - connectedTime) / 1000));
    }

    /**
     * Marks the detail page's interstitial as handled.
     */
    public final void setAdHandled(boolean handled) {
        this.adHandled = handled;
    }

    public final void disconnect() {
        // The connection is ended before leaving for the main screen.
        vpnManager.disconnectForFlags(1);
        closeDetail();
    }

    public final void closeDetail() {
        // With no attached activity there is nothing to start from, so the call does nothing.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(requireActivity(), MainActivity.class);
        intent.putExtra("EXTRA_IIA", false);
        startActivity(intent);
        // Finishing removes the detail screen, so going back from the main screen does not return
        // here.
        requireActivity().finish();
    }
}
