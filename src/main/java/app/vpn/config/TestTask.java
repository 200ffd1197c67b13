package app.vpn.config;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import app.vpn.VpnConnectionManager;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.v2ray.ang.util.MessageUtil;
import com.v2ray.ang.util.MmkvManager;
import com.v2ray.ang.util.V2rayConfigUtil;

import contextcompat.ContextSupport;

import servicecompat.ServiceLookup;
import servicecompat.ServiceNames;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import tuple.Pair;

import viewcompat.InsetsApi30;
import viewcompat.InsetsController;
import viewcompat.ViewSupport;

/**
 * Mode 0 runs delay tests on a ServerConfigManager, with flag meaning force. Any other mode shows
 * the soft keyboard for a View, with flag choosing to try an insets controller first.
 */
public final class TestTask implements Runnable {
    public final int mode;
    public final Object target;
    public final boolean flag;

    public TestTask(int mode, Object target, boolean flag) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean flag = this.flag;
        Object target = this.target;
        switch (this.mode) {
            case 0:
                runTests((ServerConfigManager) target, flag);
                return;
            default:
                View view = (View) target;
                Object service = null;
                if (flag) {
                    WeakHashMap registry = ViewSupport.registry;
                    InsetsController controller;
                    // Below API 30 the controller needs the Activity's Window. A context that is
                    // not a ContextWrapper, or an Activity without a window, yields null.
                    if (Build.VERSION.SDK_INT < 30) {
                        // Walk the context chain up to the hosting activity's window
                        Context context = view.getContext();
                        while (true) {
                            if (context instanceof ContextWrapper) {
                                if (!(context instanceof Activity)) {
                                    context = ((ContextWrapper) context).getBaseContext();
                                    continue;
                                }
                                Window window = ((Activity) context).getWindow();
                                if (window != null) {
                                    controller = new InsetsController(window, view);
                                    break;
                                }
                            }
                            controller = null;
                            break;
                        }
                    } else {
                        controller = InsetsApi30.getController(view);
                    }
                    // With no controller, the code falls through to InputMethodManager.
                    if (controller != null) {
                        controller.impl.showIme();
                        return;
                    }
                }
                Context context = view.getContext();
                Object lock = ContextSupport.lock;
                int sdk = Build.VERSION.SDK_INT;
                // From API 23 the service is fetched by class; earlier, by its registered name,
                // and it stays null when no name is known.
                if (sdk >= 23) {
                    service = ServiceLookup.getService(context, InputMethodManager.class);
                } else {
                    String name;
                    if (sdk >= 23) {
                        name = ServiceLookup.getServiceName(context, InputMethodManager.class);
                    } else {
                        name = (String) ServiceNames.byClass.get(InputMethodManager.class);
                    }
                    if (name != null) {
                        service = context.getSystemService(name);
                    }
                }
                ((InputMethodManager) service).showSoftInput(view, 1);
                return;
        }
    }

    /**
     * Old delay results are cleared and instanceCount reset before queuing, so the count covers
     * this run only.
     */
    private static void runTests(ServerConfigManager serverConfigManager, boolean force) {
        serverConfigManager.testHandler.f();
        MessageUtil.INSTANCE.sendMsg2TestService(serverConfigManager.appContext, 72, "");
        MmkvManager.INSTANCE.clearAllTestDelayResults();
        VpnConnectionManager.instanceCount.set(0);
        for (Map.Entry<UUID, ConfigEntry> entry : (Set<Map.Entry<UUID, ConfigEntry>>) serverConfigManager.entries.entrySet()) {
            ConfigEntry configEntry = entry.getValue();
            V2rayConfigUtil.Result v2rayConfig = V2rayConfigUtil.INSTANCE.getV2rayConfig(serverConfigManager.appContext, configEntry.configName);
            // Entries whose config fails to build are neither counted nor tested.
            if (v2rayConfig.getStatus()) {
                VpnConnectionManager.instanceCount.incrementAndGet();
                String str = configEntry.configName;
                // Recent results are reported to the UI directly instead of being tested again
                if (force || configEntry.item.getDelay() <= 0L || SystemClock.elapsedRealtime() - configEntry.item.lastTestTime > AppConfig.ConnectionWarmupMillis) {
                    MessageUtil.INSTANCE.sendMsg2TestService(serverConfigManager.appContext, 7, new Pair(entry.getKey(), new Pair(str, v2rayConfig.getContent())));
                } else {
                    // The stored delay is scaled by StatusRefreshFactor and truncated to int.
                    MessageUtil.INSTANCE.sendMsg2UI(serverConfigManager.appContext, 71, new Pair(entry.getKey(), new Pair(str, (int) (configEntry.item.getDelay() * AppConfig.StatusRefreshFactor))));
                }
            }
        }
    }
}
