package app.chooser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.m4_2;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.CrossCutting.AppSettings;
import com.norrinix.seedvpn.R;
import com.norrinix.seedvpn.Services.Repositories.RepositoryManager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import adapter.ServerAdapter;
import ads.AdAction;
import ads.AdController;
import cache.ServerCache;
import app.vpn.config.ServerConfigManager;
import helpers.UiUtils;
import policy.AdPolicy;
import screen.FragmentStack;
import util.Utils;
import app.vpn.VpnConnectionManager;

/**
 * Lists servers from the repository cache. It listens for VPN state only between onStart and
 * onStop and refreshes the list on each resume.
 */
public class ChooseServerFragment extends HiltBaseFragment {

    public static final int DEFAULT_MODE = 0;

    public FragmentStack fragmentManager;
    public m4_2 binding;

    public AppSettings settings;

    public VpnConnectionManager vpnStateObserver;

    public RepositoryManager serverRepository;
    public ServerAdapter serverAdapter;

    public AdController vpnController;
    public ServerConfigManager adManager;

    public final ProgressDialogFragment loadingDialog = new ProgressDialogFragment(R.string.on_select_server_wait_for_ad);

    public final VpnStateListener stateListener = new VpnStateListener(0, this);

    public boolean isConnected;

    public ChooseServerFragment() {
        super(0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_choose, container, false);
        // missingId is advanced before each lookup, so the exception below names the first
        // required view that the layout lacks.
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
                                // This cast assumes fragment_choose has a ConstraintLayout root;
                                // any other root type throws ClassCastException here.
                                ConstraintLayout rootLayout = (ConstraintLayout) view;
                                binding = new m4_2(rootLayout, announcementText, announcementBar, appChooseBar,
                                        chooseToolbar, notifProgressbar, recyclerView);
                                ConstraintLayout root = (ConstraintLayout) binding.u;
                                fragmentManager = requireActivity().getFragmentStack();
                                // Runs only after binding is assigned, because hideProgress reads
                                // its views; the screen starts with the bar hidden and the
                                // indicator at 0.
                                hideProgress();
                                ((MaterialToolbar) binding.x).setOnMenuItemClickListener(new ChooseServerActions(this));
                                // serverAdapter is built in onCreate, which the fragment lifecycle
                                // runs before onCreateView, so a non-null adapter is attached
                                // here.
                                RecyclerView serverList = (RecyclerView) binding.z;
                                getActivity();
                                serverList.setLayoutManager(new LinearLayoutManager(1));
                                ((RecyclerView) binding.z).setAdapter(serverAdapter);
                                ((RecyclerView) binding.z).setHasFixedSize(true);
                                return root;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the id into a readable
        // name for the message.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public final void onStart() {
        // Must stay paired with removeListener in onStop, or the listener outlives the visible
        // fragment or gets registered twice.
        vpnStateObserver.addListener(stateListener);
        called = true;
    }

    @Override
    public final void onStop() {
        vpnStateObserver.removeListener(stateListener);
        called = true;
    }

    @Override
    public final void onResume() {
        // A null cache and an empty server list both show the same error, and the adapter keeps
        // whatever it held before.
        ServerCache cachedData = serverRepository.cachedData;
        if (cachedData != null) {
            cachedData.getServers();

            if (!(serverRepository.cachedData.getServers().size() > 0)) {
                UiUtils.showMessage(requireView(), R.string.something_went_wrong, DEFAULT_MODE, null);
            } else {
                serverAdapter.setServers(serverRepository.cachedData.getServers());
                serverAdapter.notifyDataSetChanged();
            }
        }
        else UiUtils.showMessage(requireView(), R.string.something_went_wrong, DEFAULT_MODE, null);

        // Refreshed on every resume. finishConnecting reads the value, and in onCreate it is still
        // false on first creation.
        isConnected = vpnStateObserver.isInState(1);
    }

    /**
     * Closes the wait dialog, logs a failure event whose name depends on the connection state at
     * last resume, notifies state 1 and always finishes the activity.
     */
    public final void finishConnecting(boolean isSuccess) {

        // Dismiss only while attached; the same dialog instance is reused for the fragment's
        // lifetime.
        if (loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }

        if (!isSuccess) {

            if (isConnected) Utils.recordEvent(settings, "DBCN");
            else
                Utils.recordEvent(settings, "SSIBCN");
        }

        vpnStateObserver.notifyState(1);

        // The banner reload is scheduled only when all three conditions hold, using
        // AppConfig.BannerRefreshMillis as the delay.
        if (isConnected && AppConfig.AdsEnabled && !AppConfig.AdsPaused) {
            this.adManager.scheduleReload(AppConfig.BannerRefreshMillis, true);
        }


        // getActivity is null once the fragment is detached, so finishing is skipped then.
        if (getActivity() != null) getActivity().finish();
    }


    public final void hideProgress() {
        ((LinearLayout) binding.v).setVisibility(View.GONE);
        ((LinearProgressIndicator) binding.y).setVisibility(View.GONE);
        ((LinearProgressIndicator) binding.y).setProgress(0);
        ((TextView) binding.t).setText("");
    }

    /**
     * Text is always shown. A progress of 0 or less leaves the indicator as it was, so
     * showProgress(0, "x") updates only the text.
     */
    public final void showProgress(int progress, String text) {
        ((LinearLayout) binding.v).setVisibility(View.VISIBLE);
        ((TextView) binding.t).setText(text);
        if (progress > 0) {
            ((LinearProgressIndicator) binding.y).setVisibility(View.VISIBLE);
            ((LinearProgressIndicator) binding.y).setProgress(progress);
        }
    }



    @Override
    public final void onCreate(Bundle args) {
        super.onCreate(args);

        // Must be set before the adapter is constructed, since the adapter receives it.
        this.adManager = ServerConfigManager.getInstance(getContext());
        serverAdapter = new ServerAdapter(adManager);
        serverAdapter.clickable = true;

        // On first creation isConnected is still false, because onResume has not run, so
        // SELECT_SERVER is chosen.
        AdAction action = isConnected ? AdAction.DISCONNECT : AdAction.SELECT_SERVER;
        if (AdPolicy.shouldShow(action, this.settings)) vpnController.show(action);

        serverAdapter.listener = new ChooseServerActions(this);
    }

}
