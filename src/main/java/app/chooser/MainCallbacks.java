/*
 * Callback for MainFragment whose type picks its role in two interfaces, while drawer item
 * handling ignores type. As a DataCallback it receives server data. onResult first moves itself
 * onto the main thread, then for type 0 installs the repository's sorted server list into the
 * fragment, or restarts at SplashActivity when no data arrives and the VPN is not running. Other
 * types close the progress dialog and open ChooseActivity. As a BundleConfigurator it fills a
 * Bundle with either the device state or the current connection details.
 */
package app.chooser;

import android.content.Intent;
import android.os.Bundle;

import com.norrinix.seedvpn.Controllers.ChooseActivity;
import com.norrinix.seedvpn.Controllers.SplashActivity;
import com.norrinix.seedvpn.Services.Repositories.RepositoryManager;

import providers.DataCallback;
import analytics.BundleConfigurator;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.R;
import providers.ServerList;
import models.ServerData;
import model.VpnConfig;
import util.BundleKeys;
import common.VpnStatus;
import util.Utils;

public final class MainCallbacks implements DataCallback, BundleConfigurator, NavigationView.OnNavigationItemSelectedListener {
    public final int type;
    public final MainFragment fragment;

    public MainCallbacks(MainFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onResult(ServerData result) {
        // Answers may come off the main thread; the screen is changed on it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The posted call re-enters with the main looper, so the switch below only ever runs
            // on the main thread, with the same result captured.
            new Handler(Looper.getMainLooper()).post(() -> onResult(result));
            return;
        }
        switch (type) {
            case 0:
                if (result == null) {
                    // A null result is ignored while the VPN is running for flag 1. Otherwise the
                    // app restarts at SplashActivity and this activity finishes.
                    if (fragment.vpnManager.isRunningForFlags(1)) {
                        return;
                    }
                    fragment.startActivity(new Intent(fragment.requireContext(), SplashActivity.class));
                    fragment.requireActivity().finish();
                    return;
                }
                RepositoryManager repositoryManager = fragment.repositoryManager;
                // The sorted list is built only when no list exists yet. Later results reuse the
                // same ServerList object and replace its items with sortedServers.
                if (repositoryManager.serverList == null) {
                    repositoryManager.buildSortedServers();
                }
                ServerList serverList = repositoryManager.serverList;
                serverList.items = repositoryManager.sortedServers;
                // The fragment and the repository manager now hold the same ServerList instance.
                fragment.serverList = serverList;
                fragment.analytics.logEvent("QVBQX1ZQTl9DT05GSUdfU0VMRUNUT1JfQ1JFQVRFRA", new CallbackAdapter(9));
                return;
            default:
                // Any non-zero type closes the progress dialog if it is added, then opens
                // ChooseActivity whatever the result.
                if (fragment.progressDialog.isAdded()) {
                    fragment.progressDialog.dismiss();
                }
                fragment.startActivity(new Intent(fragment.requireActivity(), ChooseActivity.class));
                return;
        }
    }

    @Override
    public final void configureBundle(Bundle bundle) {
        // Type 1 stores only the device state; every other type stores connection details instead.
        switch (type) {
            case 1:
                bundle.putBoolean(BundleKeys.DEVICE_STATE, Utils.checkDeviceState(fragment.requireContext()));
                return;
            default:
                VpnConfig server = fragment.vpnManager.getConfig();
                // VpnConfig details are saved only when connected with a known server. Otherwise only
                // IS_CONNECTED=false is written, so readers must check it before reading the other
                // keys.
                if (server != null && fragment.vpnManager.getStatusForFlags(1) == VpnStatus.CONNECTED) {
                    bundle.putString(BundleKeys.SERVER_ADDRESS, server.getAddress());
                    bundle.putInt(BundleKeys.SERVER_PORT, server.getPort());
                    bundle.putString(BundleKeys.CONNECTION_TYPE, String.valueOf(server.getProtocol()));
                    bundle.putBoolean(BundleKeys.IS_CONNECTED, true);
                    return;
                }
                bundle.putBoolean(BundleKeys.IS_CONNECTED, false);
                return;
        }
    }

    /**
     * The drawer's items: feedback mail, rating, privacy policy and website; the drawer then
     * closes.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.feedbackButton:
                String[] emails = {AppConfig.SupportEmail};
                String subject = fragment.getResources().getString(R.string.feedback_email_subtitle, fragment.getString(R.string.app_name));
                // ACTION_SENDTO with a bare mailto: URI targets email apps, and the recipient
                // array and subject travel as extras.
                Intent appIntent = new Intent(Intent.ACTION_SENDTO);
                appIntent.setData(Uri.parse("mailto:"));
                appIntent.putExtra(Intent.EXTRA_EMAIL, emails);
                appIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

                // resolveActivity is null when no app handles the intent. Both branches log the
                // same event, told apart by adapter code 3 or 4.
                if (appIntent.resolveActivity(fragment.requireActivity().getPackageManager()) != null) {
                    fragment.analytics.logEvent("QVBQX0RSQVdFUl9GRUVEQkFDS19DTElDS0VE", new CallbackAdapter(3));
                    fragment.startActivity(appIntent);
                } else {
                    fragment.analytics.logEvent("QVBQX0RSQVdFUl9GRUVEQkFDS19DTElDS0VE", new CallbackAdapter(4));
                    Snackbar snackbar = Snackbar.make(fragment.requireView(), R.string.no_email_app_found, Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                break;

            case R.id.rateUsButton:
                // The store page is opened without first checking for a handler, and the event is
                // logged afterwards.
                Utils.openStorePage(fragment.requireActivity());

                fragment.analytics.logEvent("QVBQX0RSQVdFUl9SQVRFX1VTX0NMSUNLRUQ");
                break;

            case R.id.privacyPolicyButton:
                // This item logs no analytics event in either branch.
                Intent privacyIntent = Utils.viewIntent(AppConfig.PrivacyPolicyUrl);
                if (privacyIntent.resolveActivity(fragment.requireActivity().getPackageManager()) != null) {
                    fragment.startActivity(privacyIntent);
                } else {
                    Snackbar snackbar = Snackbar.make(fragment.requireView(), R.string.no_browser_app_found, Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                break;

            case R.id.downloadButton:
                String websiteUrl = AppConfig.ProjectWebsiteUrl;
                // A null or empty URL, or no app to open it, falls through to the same no-browser
                // snackbar.
                if (websiteUrl != null && !websiteUrl.isEmpty()) {
                    Intent websiteIntent = Utils.viewIntent(AppConfig.ProjectWebsiteUrl);
                    if (websiteIntent.resolveActivity(fragment.requireActivity().getPackageManager()) != null) {
                        fragment.startActivity(websiteIntent);
                        break;
                    }
                }
                Snackbar browserSnackbar = Snackbar.make(fragment.requireView(), R.string.no_browser_app_found, Snackbar.LENGTH_SHORT);
                browserSnackbar.show();
                break;

            default:
                // Unknown item ids show a generic error but still close the drawer and report the
                // item as handled.
                Snackbar snackbar = Snackbar.make(fragment.requireView(), R.string.something_went_wrong, Snackbar.LENGTH_SHORT);
                snackbar.show();
                break;
        }
        DrawerLayout drawerLayout = fragment.binding.root;
        // The drawer must exist at the start edge, or this throws.
        drawerLayout.closeDrawer(Gravity.START, true);
        // Returning true marks the item as handled whatever branch ran.
        return true;
    }
}
