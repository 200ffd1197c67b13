/*
 * Click handler for MainFragment's buttons, with action choosing which one. Action 0 starts a
 * connection, 1 fetches data and then opens ChooseActivity through MainCallbacks, 2 opens the
 * drawer, and 3 shares the app. Any other value goes to the fragment's action-button handler. Each
 * branch reads state from the fragment, then either starts its flow or reports why it cannot
 * through analytics and a message.
 */
package app.chooser;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.R;

import androidx.fragment.app.FragmentManager;
import com.google.android.material.snackbar.Snackbar;
import common.VpnStatus;
import util.Utils;

public final class MainClickListener implements View.OnClickListener {
    public final int action;

    public final MainFragment fragment;

    public MainClickListener(MainFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                final boolean networkAvailable = Utils.isNetworkAvailable(fragment.requireContext());
                // Set before connecting, so the connecting dialog holds a task that dismisses it,
                // clears onReadyAction and refreshes the UI.
                fragment.connectingDialog.onReadyAction = new MainDelayedTask(fragment, 1);
                // startConnection gets true only when the network is up and canShowAd allows it.
                // Without a network nothing connects: an event with adapter code 2 is logged and a
                // network error shown.
                if (networkAvailable) {
                    if (fragment.canShowAd()) {
                        fragment.startConnection(true);
                    } else {
                        fragment.startConnection(false);
                    }
                    return;
                }
                fragment.analytics.logEvent("QVBQX0NPTk5FQ1RfQlVUVE9OX1BSRVNTRUQ", new CallbackAdapter(2));
                fragment.showError(R.string.network_issue);
                return;
            case 1:
                VpnStatus state = fragment.vpnManager.getStatusForFlags(1);
                // The chooser opens only when the status for flag 1 is CONNECTED or DISCONNECTED;
                // any other status shows the disconnect message.
                if (state == VpnStatus.CONNECTED || state == VpnStatus.DISCONNECTED) {
                    FragmentManager fragmentManager = fragment.fragmentManager;
                    // The dialog is shown only when a fragment manager exists, its state is not saved
                    // and the dialog is neither added nor being removed. The fetch below runs either way.
                    if (fragmentManager != null && !fragmentManager.isStateSaved() && !fragment.progressDialog.isAdded() && !fragment.progressDialog.isRemoving()) {
                        fragment.progressDialog.setCancelable(false);
                        fragment.progressDialog.show(fragment.fragmentManager, "dialog_fetch_data");
                    }
                    // MainCallbacks type 4 takes its default branch, which closes this progress
                    // dialog and opens ChooseActivity.
                    fragment.repositoryManager.fetchAsync(new MainCallbacks(fragment, 4), false);
                    return;
                }
                Utils.showMessage(fragment.requireView(), R.string.disconnect_from_vpn, 0, null);
                return;
            case 2:
                DrawerLayout drawerLayout = fragment.binding.drawerLayout;
                // Opens the drawer found at the start edge of binding.drawerLayout.
                drawerLayout.openDrawer(Gravity.START);
                return;
            case 3:
                // The share dialog is used only when both flags are set, and it is not opened
                // again while it is added.
                if (AppConfig.ShowDebugMenu && fragment.shareDialog.hasShareLink) {
                    if (!fragment.shareDialog.isAdded()) {
                        fragment.shareDialog.show(fragment.fragmentManager, "dialog_share");
                        fragment.analytics.logEvent("QVBQX1NIQVJFX0JVVFRPTl9DTElDS0VE");
                        return;
                    }
                    return;
                }
                // Plain-text fallback share. The text is the body, the store label and a store
                // link built from the package name, for example package a.b gives details?id=a.b.
                // A direct-link line is added when the website URL is set.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(R.string.share_app_intent_subject));
                String message = fragment.getString(R.string.share_app_intent_message_body) + fragment.getString(R.string.share_google_play_button_text) + ": ";
                Context activity = fragment.getActivity();
                String playMessage = message.concat("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                String directLink = AppConfig.ProjectWebsiteUrl;
                intent.putExtra(Intent.EXTRA_TEXT, directLink != null && !directLink.isEmpty()
                        ? playMessage + "\n" + fragment.getString(R.string.share_direct_button_text) + ": " + AppConfig.ProjectWebsiteUrl
                        : playMessage);
                // With a handler app, code 5 is logged and a chooser started, and any exception
                // from starting it is recorded and shown as a toast. Without a handler, code 6 is
                // logged and a snackbar shown.
                if (intent.resolveActivity(fragment.requireActivity().getPackageManager()) != null) {
                    fragment.analytics.logEvent("QVBQX1NIQVJFX0JVVFRPTl9DTElDS0VE", new CallbackAdapter(5));
                    Context chooserContext = fragment.getActivity();
                    String chooserTitle = fragment.getString(R.string.share_app_chooser_title);
                    try {
                        chooserContext.startActivity(Intent.createChooser(intent, chooserTitle));
                        return;
                    } catch (Exception e) {
                        crash.CrashReporter.getInstance().recordException(e);
                        Toast.makeText(chooserContext, R.string.exception_toast_text, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                fragment.analytics.logEvent("QVBQX1NIQVJFX0JVVFRPTl9DTElDS0VE", new CallbackAdapter(6));
                Snackbar.make(fragment.requireView(), R.string.no_messaging_app_found, Snackbar.LENGTH_SHORT).show();
                return;
            default:
                // Every action above 3 ends up here.
                fragment.onActionButtonClick();
                return;
        }
    }
}
