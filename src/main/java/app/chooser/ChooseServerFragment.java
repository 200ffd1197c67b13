/*
 * Shows the server list screen: it binds the layout, fills a ServerAdapter from the repository's
 * cached server data, and listens to VPN state while visible. onCreate builds the adapter and may
 * request an ad, onCreateView attaches that adapter to the list, and onResume pushes the cached
 * servers into it, so the adapter must exist before the view is created. A TunnelCallback is
 * registered with the VPN connection manager only between onStart and onStop. finishConnecting
 * closes the loading dialog, records a failure event when needed, disconnects, may restart server
 * tests and finishes the host activity.
 */
package app.chooser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import binding.FragmentChooseBinding;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.CrossCutting.PreferencesManager;
import com.norrinix.seedvpn.R;
import com.norrinix.seedvpn.Services.Repositories.RepositoryManager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import adapter.ServerAdapter;
import adservice.AdType;
import adservice.AdService;
import models.ServerData;
import app.vpn.config.ServerConfigManager;
import util.Utils;
import policy.AdPolicy;
import app.vpn.VpnConnectionManager;

public class ChooseServerFragment extends HiltBaseFragment {

    /**
     * Display mode passed to Utils.showMessage for the error message shown in onResume.
     */
    public static final int DEFAULT_MODE = 0;

    public FragmentManager fragmentManager;
    public FragmentChooseBinding binding;

    public PreferencesManager settings;

    /**
     * Must be set before onCreate runs, since onCreate already queries it for the connection
     * state.
     */
    public VpnConnectionManager vpnStateObserver;

    public RepositoryManager serverRepository;
    public ServerAdapter serverAdapter;

    public AdService adService;
    public ServerConfigManager serverConfigManager;

    /**
     * Created with the fragment; finishConnecting dismisses it only if it has been added.
     */
    public final ProgressDialogFragment loadingDialog = new ProgressDialogFragment(R.string.on_select_server_wait_for_ad);

    /**
     * A single listener object kept for the fragment's lifetime, so removeListener in onStop drops
     * the same instance that onStart added.
     */
    public final TunnelCallback stateListener = new TunnelCallback(0, this);

    public boolean isConnected;

    public ChooseServerFragment() {
        super(0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose, container, false);
        // missingId is advanced before each lookup, so when a lookup returns null the code falls
        // through to the throw naming exactly that view's resource.
        int missingId = R.id.announcementText;
        TextView announcementText = (TextView) Utils.findChildViewById(view, R.id.announcementText);
        if (announcementText != null) {
            missingId = R.id.announcemnetBar;
            LinearLayout announcementBar = (LinearLayout) Utils.findChildViewById(view, R.id.announcemnetBar);
            if (announcementBar != null) {
                missingId = R.id.appChooseBar;
                AppBarLayout appChooseBar = (AppBarLayout) Utils.findChildViewById(view, R.id.appChooseBar);
                if (appChooseBar != null) {
                    missingId = R.id.chooseToolbar;
                    MaterialToolbar chooseToolbar = (MaterialToolbar) Utils.findChildViewById(view,
                            R.id.chooseToolbar);
                    if (chooseToolbar != null) {
                        missingId = R.id.notifProgressbar;
                        LinearProgressIndicator notifProgressbar = (LinearProgressIndicator) Utils.findChildViewById(view,
                                R.id.notifProgressbar);
                        if (notifProgressbar != null) {
                            missingId = R.id.recyclerView;
                            RecyclerView recyclerView = (RecyclerView) Utils.findChildViewById(view, R.id.recyclerView);
                            if (recyclerView != null) {
                                // The inflated root is cast to ConstraintLayout, so the layout's
                                // top element must be one or a ClassCastException follows.
                                ConstraintLayout rootLayout = (ConstraintLayout) view;
                                binding = new FragmentChooseBinding(rootLayout, announcementText, announcementBar, appChooseBar,
                                        chooseToolbar, notifProgressbar, recyclerView);
                                ConstraintLayout root = binding.root;
                                fragmentManager = getParentFragmentManager();
                                // The announcement bar and progress bar start hidden, with the
                                // progress reset to 0 and the text emptied.
                                hideProgress();
                                binding.chooseToolbar.setOnMenuItemClickListener(new ChooseServerListener(this));
                                RecyclerView serverList = binding.recyclerView;
                                serverList.setLayoutManager(new LinearLayoutManager(getActivity()));
                                // serverAdapter was built in onCreate; it receives its servers in
                                // onResume.
                                binding.recyclerView.setAdapter(serverAdapter);
                                // Tells RecyclerView that content changes never change its own
                                // size, so it can skip re-measuring itself.
                                binding.recyclerView.setHasFixedSize(true);
                                return root;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the id into its resource
        // name for the message.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Paired with removeListener in onStop, so the listener receives VPN state only while the
        // fragment is started.
        vpnStateObserver.addListener(stateListener);
    }

    @Override
    public final void onStop() {
        vpnStateObserver.removeListener(stateListener);
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        ServerData cachedData = serverRepository.cachedData;
        // A null cache and an empty server list both show the same generic error and leave the
        // adapter's current list unchanged.
        if (cachedData != null) {
            if (!(serverRepository.cachedData.getServers().size() > 0)) {
                Utils.showMessage(requireView(), R.string.something_went_wrong, DEFAULT_MODE, null);
            } else {
                serverAdapter.setServers(serverRepository.cachedData.getServers());
                // The whole list may have been replaced, so every row is redrawn instead of
                // notifying single items.
                serverAdapter.notifyDataSetChanged();
            }
        }
        else Utils.showMessage(requireView(), R.string.something_went_wrong, DEFAULT_MODE, null);

        // Refreshed on every resume. finishConnecting reads the value.
        isConnected = vpnStateObserver.isConnectedForFlags(1);
    }

    /**
     * When isSuccess is false it records one of two events, chosen by the connection snapshot from
     * onResume; in every case the VPN is then disconnected and the activity closed. Example:
     * success while connected, with keep-alive on and legacy mode off, disconnects, restarts the
     * tests with BannerRefreshMillis, then finishes the activity.
     */
    public final void finishConnecting(boolean isSuccess) {

        // The isAdded check means dismiss is called only while the dialog is attached.
        if (loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }

        if (!isSuccess) {

            if (isConnected) Utils.recordEvent(settings, "DBCN");
            else
                Utils.recordEvent(settings, "SSIBCN");
        }

        vpnStateObserver.disconnectForFlags(1);

        // This reads the snapshot taken in onResume, not the state left by the disconnect just
        // above.
        if (isConnected && AppConfig.KeepAliveEnabled && !AppConfig.LegacyMode) {
            this.serverConfigManager.startTests(AppConfig.BannerRefreshMillis, true);
        }


        // getActivity returns null once the fragment is detached, and then nothing is finished.
        if (getActivity() != null) getActivity().finish();
    }


    public final void hideProgress() {
        binding.announcementBar.setVisibility(View.GONE);
        binding.notifProgressbar.setVisibility(View.GONE);
        binding.notifProgressbar.setProgress(0);
        binding.announcementText.setText("");
    }

    /**
     * The text is always shown, but the bar appears only for a positive value; 0 or less leaves
     * the bar as it was, for example hidden after hideProgress.
     */
    public final void showProgress(int progress, String text) {
        binding.announcementBar.setVisibility(View.VISIBLE);
        binding.announcementText.setText(text);
        if (progress > 0) {
            binding.notifProgressbar.setVisibility(View.VISIBLE);
            binding.notifProgressbar.setProgress(progress);
        }
    }



    @Override
    public final void onCreate(Bundle args) {
        super.onCreate(args);

        // Done here rather than in onCreateView because onCreateView needs serverAdapter to attach
        // it to the list.
        this.serverConfigManager = ServerConfigManager.getInstance(getContext());
        serverAdapter = new ServerAdapter(serverConfigManager);
        serverAdapter.clickable = true;

        // isConnected is set only in onResume, so the VPN's own state chooses the ad here.
        AdType action = vpnStateObserver.isConnectedForFlags(1) ? AdType.DISCONNECT : AdType.SELECT_SERVER;
        if (AdPolicy.shouldShow(action, this.settings)) adService.requestAd(action);

        // The adapter gets its own ChooseServerListener, separate from the toolbar's, and both
        // point at this fragment.
        serverAdapter.listener = new ChooseServerListener(this);
    }

}
