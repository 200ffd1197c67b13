/*
 * Handles a button press on one of two dialogs. Type 0 confirms on a MainFragment and may start
 * server tests, and any other type drives sharing on a ShareAppDialogFragment. The fragment passed
 * in must be the one the type expects, or the cast throws ClassCastException.
 */
package app.chooser;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.norrinix.seedvpn.CrossCutting.AppConfig;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int type;

    public final Fragment fragment;

    public DialogClickListener(int type, Fragment fragment) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0: {
                MainFragment mainFragment = (MainFragment) fragment;
                mainFragment.onDialogConfirmed();
                // Tests start only with keep-alive on and legacy mode off, and BannerRefreshMillis
                // is passed as their first argument.
                if (AppConfig.KeepAliveEnabled && !AppConfig.LegacyMode) {
                    mainFragment.serverConfigManager.startTests(AppConfig.BannerRefreshMillis, true);
                }
                return;
            }
            default: {
                ShareAppDialogFragment shareDialog = (ShareAppDialogFragment) fragment;
                boolean hasShareLink = shareDialog.hasShareLink;
                // Trace: which 1 with a link calls shareApp(true,false); which 2 with a link calls
                // shareApp(true,true); any other which calls shareApp(false,true); which 1 or 2
                // without a link does nothing.
                if (which != 1) {
                    if (which != 2) {
                        shareDialog.shareApp(false, true);
                        return;
                    }
                } else if (hasShareLink) {
                    shareDialog.shareApp(true, false);
                    return;
                }
                if (hasShareLink) {
                    shareDialog.shareApp(true, true);
                }
                return;
            }
        }
    }
}
