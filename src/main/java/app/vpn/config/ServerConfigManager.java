/*
 * Keeps the process-wide set of imported VPN configs and schedules delay tests over them.
 * importConfigs imports each config through AngConfigManager, and every import that returns a name
 * is stored twice: name to UUID in configIdsByName, and UUID to ConfigEntry in entries, which
 * keeps import order. startTests replaces any pending test with a fresh TestTask posted on
 * testHandler's Handler. TestTask.runTests then reads entries and appContext from this instance.
 */
package app.vpn.config;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.norrinix.seedvpn.R;
import com.google.android.gms.internal.measurement.TaggedPair;
import com.v2ray.ang.util.AngConfigManager;

import configtype.ConfigType;

import crash.CrashReporter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import model.ConfigFlag;
import model.VpnConfig;

import util.Utils;

import mapping.ListMapper;

import template.ParamsBuilder;

import tester.DelayTester;

public final class ServerConfigManager {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    public static volatile ServerConfigManager instance;
    public final Context appContext;
    public final ListMapper testRunner;
    public final DelayTester delayTester;
    public final TaggedPair testHandler;
    public final HashMap configIdsByName;
    /**
     * Keyed by config UUID; re-importing the same UUID replaces the value but keeps its first
     * position, which is the order runTests walks.
     */
    public final LinkedHashMap entries;

    public ServerConfigManager(Context context) {
        this.configIdsByName = new HashMap();
        this.entries = new LinkedHashMap();
        // The application context is kept rather than the caller's, since the instance lives in a
        // static field.
        this.appContext = context.getApplicationContext();
        this.testRunner = new ListMapper(22, null);
        this.delayTester = new DelayTester(null);
        this.testHandler = new TaggedPair(19, null);
    }

    /**
     * Only the first caller's context is used; later contexts are ignored once the instance
     * exists.
     */
    public static synchronized ServerConfigManager getInstance(Context context) {
        ServerConfigManager serverConfigManager;
        synchronized (ServerConfigManager.class) {
            if (instance == null) {
                synchronized (ServerConfigManager.class) {
                    if (instance == null) {
                        instance = new ServerConfigManager(context);
                    }
                }
            }
            serverConfigManager = instance;
        }
        return serverConfigManager;
    }

    /**
     * Custom types use the custom import, with template variables only for the two template types
     * and only when they have params; every other type uses the app-specific import. The returned
     * name becomes the key in configIdsByName.
     */
    public final String importConfig(VpnConfig config) {
        ConfigType type = config.getType();
        if (type == ConfigType.V2RayCustom || type == ConfigType.V2RayCustomTemplate || type == ConfigType.V2RayCustomAdServer || type == ConfigType.V2RayCustomTemplateAdServer) {
            Map vars = null;
            if (config.getType() == ConfigType.V2RayCustomTemplate || config.getType() == ConfigType.V2RayCustomTemplateAdServer) {
                List params = config.getTemplateParams();
                if (params != null) {
                    ParamsBuilder builder = new ParamsBuilder(8);
                    vars = (Map) builder.build(params).result;
                }
            }
            AngConfigManager angConfigManager = AngConfigManager.INSTANCE;
            return angConfigManager.__importCustomConfig(this.appContext, config.getConfig(), vars, config.hasFlag(ConfigFlag.FakeFlag));
        }
        return AngConfigManager.INSTANCE.__importConfigAppSpecific(this.appContext, config.getConfig());
    }

    public final void importConfigs(List list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            VpnConfig config = (VpnConfig) it.next();
            String name = importConfig(config);
            // An empty name means nothing was imported, so the config is not recorded.
            if (!name.isEmpty()) {
                UUID uuid = config.id;
                // A duplicate name points at the newest config's UUID; the older entry stays in
                // entries.
                this.configIdsByName.put(name, uuid);
                this.entries.put(uuid, new ConfigEntry(name, config));
            }
        }
    }

    /**
     * delayMillis is the delay and force forces retesting of every config. Without network, a
     * short toast is shown and nothing is scheduled; a failing toast is recorded, not rethrown.
     */
    public final void startTests(int delayMillis, boolean force) {
        Context context = this.appContext;
        if (!Utils.isNetworkAvailable(context)) {
            try {
                Toast.makeText(context, R.string.network_issue, Toast.LENGTH_SHORT).show();
                return;
            } catch (Exception e) {
                CrashReporter.getInstance().recordException(e);
                return;
            }
        }
        // Mode 0 makes the task run runTests with force.
        TestTask testTask = new TestTask(0, this, force);
        // Any earlier task is cancelled before the new one is stored in second and posted on the
        // Handler held in first.
        testHandler.cancel();
        testHandler.second = testTask;
        ((Handler) testHandler.first).postDelayed(testTask, delayMillis);
    }
}
