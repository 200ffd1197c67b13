/*
 * Handles server taps by storing the choice and then either routing through the select-server ad
 * or finishing directly; menu items go unhandled.
 */
package app.chooser;

import android.os.SystemClock;
import android.view.MenuItem;

import adapter.ServerAdapter;
import adservice.AdType;
import androidx.appcompat.widget.Toolbar;
import com.norrinix.seedvpn.CrossCutting.AppConfig;
import model.VpnConfig;
import policy.AdPolicy;

/**
 * The chooser's actions: a tap on a server and the toolbar's menu. A chosen server is kept
 * (LSVSU, its id, and LSVST, when) for the main screen to connect, then the select-server ad is
 * tried behind the wait dialog before the chooser finishes.
 */
public final class ChooseServerListener implements Toolbar.OnMenuItemClickListener, ServerAdapter.OnServerClickListener {
    public final ChooseServerFragment fragment;
    public ChooseServerListener(ChooseServerFragment fragment){this.fragment = fragment;}

    @Override
    public void onServerClick(VpnConfig server) {
        // Both keys are written before the ad decision, so the pick is kept whether or not an ad
        // shows; LSVST uses elapsedRealtime, the same clock MainFragment compares it against.
        fragment.settings.putString("LSVSU", server.id.toString());
        fragment.settings.putLong("LSVST", SystemClock.elapsedRealtime());
        if (AdPolicy.shouldShow(AdType.SELECT_SERVER, fragment.settings)) {
            fragment.loadingDialog.show(fragment.getParentFragmentManager(), "dialog_select_server");
            // With AdLoadCallback kind 0, FullScreenAdCallback finishes the chooser through
            // finishConnecting(false) when the ad is dismissed.
            fragment.adService.loadAd(AdType.SELECT_SERVER, new AdLoadCallback(0, fragment), AppConfig.AdTimeoutMillis);
        } else {
            fragment.finishConnecting(true);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false reports every item as not handled.
        return false;
    }
}
