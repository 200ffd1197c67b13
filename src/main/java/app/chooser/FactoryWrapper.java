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
public final class FactoryWrapper implements Toolbar.OnMenuItemClickListener, ServerAdapter.OnServerClickListener {
    public final ChooseServerFragment component;
    public FactoryWrapper(ChooseServerFragment component){this.component = component;}

    @Override
    public void onServerClick(VpnConfig server) {
        component.settings.putString("LSVSU", server.id.toString());
        component.settings.putLong("LSVST", SystemClock.elapsedRealtime());
        if (AdPolicy.shouldShow(AdType.SELECT_SERVER, component.settings)) {
            component.loadingDialog.show(component.getParentFragmentManager(), "dialog_select_server");
            component.vpnController.loadAd(AdType.SELECT_SERVER, new AdLoadCallback(0, component), AppConfig.AdTimeoutMillis);
        } else {
            component.finishConnecting(true);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
