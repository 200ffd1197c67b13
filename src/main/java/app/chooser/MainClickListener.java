package app.chooser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.R;

import l1.m0_2;
import util.ConnectionState;
import util.Utils;

/**
 * One listener class serves several MainFragment buttons. action selects the behavior, and any
 * value other than 0 to 3 falls to onActionButtonClick().
 */
public final class MainClickListener implements View.OnClickListener {
    public final int action;

    public final MainFragment fragment;

    public MainClickListener(MainFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        MainFragment fragment = this.fragment;
        switch (action) {
            case 0:
                final boolean networkAvailable = Utils.isNetworkAvailable(fragment.P());
                ConnectingDialogFragment connectingDialogFragment = fragment.connectingDialog;
                // Set before connecting, so the connecting dialog holds a task that dismisses it,
                // clears pendingAction and refreshes the UI.
                MainDelayedTask dismissTask = new MainDelayedTask(fragment, 1);
                connectingDialogFragment.pendingAction = dismissTask;
                if (networkAvailable) {
                    // The connection starts either way. canShowAd() only decides the flag passed
                    // on.
                    if (fragment.canShowAd()) {
                        fragment.startConnection(true);
                    } else {
                        fragment.startConnection(false);
                    }
                    return;
                }
                // Without a network no connection is attempted. The press is logged and an error
                // is shown.
                fragment.analytics.logEventWithParams("QVBQX0NPTk5FQ1RfQlVUVE9OX1BSRVNTRUQ", new EventParams(2));
                fragment.showError(R.string.network_issue);
                return;
            case 1:
                ConnectionState state = fragment.vpnManager.getState(1);
                // Servers are refreshed only in a settled state, connected or disconnected. Any
                // other state shows disconnect_from_vpn instead.
                if (state == ConnectionState.CONNECTED || state == ConnectionState.DISCONNECTED) {
                    m0_2 fragmentManager = fragment.fragmentManager;
                    // The dialog is shown only when a fragment manager exists, its C flag is clear
                    // and neither t() nor v() holds. The fetch below runs either way.
                    if (fragmentManager != null && !fragmentManager.C && !fragment.progressDialog.t() && !fragment.progressDialog.v()) {
                        ProgressDialogFragment progressDialogFragment = fragment.progressDialog;
                        progressDialogFragment.s0 = false;
                        Dialog dialog = progressDialogFragment.x0;
                        // setCancelable is applied only if the dialog object already exists.
                        if (dialog != null) {
                            dialog.setCancelable(false);
                        }
                        progressDialogFragment.Y(fragment.fragmentManager, "dialog_fetch_data");
                    }
                    fragment.repositoryManager.fetchServers(new MainCallbacks(fragment, 4), false);
                    return;
                }
                Utils.showMessage(fragment.Q(), R.string.disconnect_from_vpn, 0, null);
                return;
            case 2:
                DrawerLayout drawerLayout = (DrawerLayout) fragment.binding.drawerLayout;
                // Throws IllegalArgumentException when the layout has no drawer at this gravity.
                View drawerView = drawerLayout.d(8388611);
                if (drawerView == null) {
                    throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.i(8388611));
                }
                drawerLayout.o(drawerView);
                return;
            case 3:
                // The share dialog is used only when both flags are set, and it is not opened
                // again while t() holds.
                if (AppConfig.ShowDebugMenu && fragment.shareDialog.hasShareLink) {
                    if (!fragment.shareDialog.t()) {
                        ShareAppDialogFragment shareAppDialogFragment = fragment.shareDialog;
                        shareAppDialogFragment.Y(fragment.fragmentManager, "dialog_share");
                        fragment.analytics.logEvent("QVBQX1NIQVJFX0JVVFRPTl9DTElDS0VE");
                        return;
                    }
                    return;
                }
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", fragment.s(R.string.share_app_intent_subject));
                String message = fragment.s(R.string.share_app_intent_message_body) + fragment.s(R.string.share_google_play_button_text) + ": ";
                Context activity = fragment.j();
                String playMessage = message.concat("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                String directLink = AppConfig.DirectShareLink;
                intent.putExtra("android.intent.extra.TEXT", directLink != null && !directLink.isEmpty()
                        ? playMessage + "\n" + fragment.s(R.string.share_direct_button_text) + ": " + AppConfig.DirectShareLink
                        : playMessage);
                // resolveActivity returns null when no installed app handles this send intent. In
                // that case the press is logged and no_messaging_app_found is shown instead.
                if (intent.resolveActivity(fragment.O().getPackageManager()) != null) {
                    fragment.analytics.logEventWithParams("QVBQX1NIQVJFX0JVVFRPTl9DTElDS0VE", new EventParams(5));
                    Context chooserContext = fragment.j();
                    String chooserTitle = fragment.s(R.string.share_app_chooser_title);
                    try {
                        chooserContext.startActivity(Intent.createChooser(intent, chooserTitle));
                        return;
                    } catch (Exception e) {
                        da.c_2.a().b(e);
                        Toast.makeText(chooserContext, R.string.exception_toast_text, 0).show();
                        return;
                    }
                }
                fragment.analytics.logEventWithParams("QVBQX1NIQVJFX0JVVFRPTl9DTElDS0VE", new EventParams(6));
                z8.l_2.f(fragment.Q(), R.string.no_messaging_app_found).h();
                return;
            default:
                fragment.onActionButtonClick();
                return;
        }
    }
}
