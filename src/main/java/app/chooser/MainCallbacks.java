package app.chooser;

import android.content.Intent;
import android.os.Bundle;

import com.norrinix.seedvpn.Controllers.ChooseActivity;
import com.norrinix.seedvpn.Controllers.SplashActivity;
import com.norrinix.seedvpn.Services.Repositories.RepositoryManager;

import common.ConfigCallback;
import common.ParamsProvider;
import common.ServerList;
import data.FetchResult;
import model.Server;
import util.BundleKeys;
import util.ConnectionState;
import util.Utils;

public final class MainCallbacks implements ConfigCallback, ParamsProvider, r8.d_2 {
    public final int type;
    public final MainFragment fragment;

    public MainCallbacks(MainFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onConfigResult(FetchResult result) {
        int type = this.type;
        MainFragment fragment = this.fragment;
        switch (type) {
            case 0:
                // A null result leaves the screen as is while the VPN is active. Otherwise it
                // restarts from SplashActivity and finishes the current activity.
                if (result == null) {
                    if (fragment.vpnManager.isActive(1)) {
                        return;
                    }
                    fragment.T(new Intent(fragment.P(), (Class<?>) SplashActivity.class));
                    fragment.O().finish();
                    return;
                }
                RepositoryManager repositoryManager = fragment.repositoryManager;
                // Loads the list when it is absent, before its items are replaced.
                if (repositoryManager.serverList == null) {
                    repositoryManager.refreshServerList();
                }
                ServerList serverList = repositoryManager.serverList;
                // This replaces the items of the repository's own list object, so the repository
                // also sees the sorted order.
                serverList.items = repositoryManager.sortedServers;
                fragment.serverList = serverList;
                fragment.analytics.logEventWithParams("QVBQX1ZQTl9DT05GSUdfU0VMRUNUT1JfQ1JFQVRFRA", new EventParams(9));
                return;
            default:
                // Any non-zero type closes the progress dialog if t() holds, then opens
                // ChooseActivity whatever the result.
                ProgressDialogFragment progressDialogFragment = fragment.progressDialog;
                if (progressDialogFragment.t()) {
                    progressDialogFragment.U();
                }
                fragment.T(new Intent(fragment.O(), (Class<?>) ChooseActivity.class));
                return;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        int type = this.type;
        MainFragment fragment = this.fragment;
        switch (type) {
            case 1:
                bundle.putBoolean(BundleKeys.DEVICE_STATE, Utils.checkDeviceState(fragment.P()));
                return;
            default:
                Server server = fragment.vpnManager.getCurrentServer();
                // Server details are saved only when connected with a known server. Otherwise only
                // IS_CONNECTED=false is written, so readers must check it before reading the other
                // keys.
                if (server != null && fragment.vpnManager.getState(1) == ConnectionState.CONNECTED) {
                    bundle.putString(BundleKeys.SERVER_ADDRESS, server.getAddress());
                    bundle.putInt(BundleKeys.SERVER_PORT, server.getPort());
                    bundle.putString(BundleKeys.CONNECTION_TYPE, fragment.vpnManager.connectionType);
                    bundle.putBoolean(BundleKeys.IS_CONNECTED, true);
                    return;
                }
                bundle.putBoolean(BundleKeys.IS_CONNECTED, false);
                return;
        }
    }
}
