/*
 * A Runnable that does one of two jobs, chosen by mode, with target and flag read according to
 * that mode. Mode 0 treats target as a ServerConfigManager and runs a delay test pass, where flag
 * forces every config to be retested. Any other mode treats target as a View and shows the soft
 * keyboard, where flag asks to try the insets controller first. runTests clears old results, then
 * for each buildable config either queues a test with the test service or reports a recent stored
 * delay straight to the UI.
 */
package app.vpn.config;

import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.vpn.VpnConnectionManager;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.v2ray.ang.util.MessageUtil;
import com.v2ray.ang.util.MmkvManager;
import com.v2ray.ang.util.V2rayConfigUtil;



import java.util.Map;
import java.util.Set;
import java.util.UUID;

import tuple.Pair;


public final class TestTask implements Runnable {
    public final int mode;
    /**
     * Cast in run to the type its mode expects; a mismatched target throws ClassCastException.
     */
    public final Object target;
    public final boolean flag;

    public TestTask(int mode, Object target, boolean flag) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                runTests((ServerConfigManager) target, flag);
                return;
            default:
                View view = (View) target;
                // With flag set, an insets controller is tried first; without one, the code falls
                // through to InputMethodManager.
                if (flag) {
                    WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(view);
                    if (controller != null) {
                        controller.show(WindowInsetsCompat.Type.ime());
                        return;
                    }
                }
                InputMethodManager service = ContextCompat.getSystemService(view.getContext(), InputMethodManager.class);
                // Flag value 1 is InputMethodManager.SHOW_IMPLICIT.
                service.showSoftInput(view, 1);
                return;
        }
    }

    /**
     * Old delay results are cleared and pendingTests reset before queuing, so the count covers
     * this run only.
     */
    private static void runTests(ServerConfigManager serverConfigManager, boolean force) {
        // Cancels what testHandler holds before messaging the test service, so the pass starts
        // with nothing pending there.
        serverConfigManager.testHandler.cancel();
        MessageUtil.INSTANCE.sendMsg2TestService(serverConfigManager.appContext, 72, "");
        MmkvManager.INSTANCE.clearAllTestDelayResults();
        VpnConnectionManager.pendingTests.set(0);
        for (Map.Entry<UUID, ConfigEntry> entry : (Set<Map.Entry<UUID, ConfigEntry>>) serverConfigManager.entries.entrySet()) {
            ConfigEntry configEntry = entry.getValue();
            // Configs whose v2ray config cannot be built fail getStatus and are neither counted
            // nor reported.
            V2rayConfigUtil.Result v2rayConfig = V2rayConfigUtil.INSTANCE.getV2rayConfig(serverConfigManager.appContext, configEntry.configName);
            if (v2rayConfig.getStatus()) {
                // Counted whether the config is then retested or its stored delay is reused.
                VpnConnectionManager.pendingTests.incrementAndGet();
                String str = configEntry.configName;
                // Recent results are reported to the UI directly instead of being tested again
                if (force || configEntry.item.getDelay() <= 0L || SystemClock.elapsedRealtime() - configEntry.item.delayMeasuredAt > AppConfig.ConnectionWarmupMillis) {
                    // The payload is the UUID paired with the config name and the built config
                    // content.
                    MessageUtil.INSTANCE.sendMsg2TestService(serverConfigManager.appContext, 7, new Pair(entry.getKey(), new Pair(str, v2rayConfig.getContent())));
                } else {
                    // The stored delay is scaled by StatusRefreshFactor and truncated to a whole millisecond.
                    MessageUtil.INSTANCE.sendMsg2UI(serverConfigManager.appContext, 71, new Pair(entry.getKey(), new Pair(str, (long) (configEntry.item.getDelay() * AppConfig.StatusRefreshFactor))));
                }
            }
        }
    }
}
