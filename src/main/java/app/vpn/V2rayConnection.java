/*
 * Connects through the V2Ray library. start2 stops any running service, broadcasts START to this
 * object's listeners and marks the config's profile as selected in MMKV. When no entry exists for
 * the config's id, the profile is imported through ServerConfigManager first. start2 then reads
 * back the server address and posts a DispatchRunnable on the main thread. activeConfig and
 * lastConfig together decide in broadcastEvent whether events reach the listeners. One instance is
 * kept in a static field.
 */
package app.vpn;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.v2ray.ang.dto.ServerConfig;
import com.v2ray.ang.util.MmkvManager;
import com.v2ray.ang.util.Utils;

import model.ConfigFlag;
import model.VpnConfig;


import dispatch.DispatchReceiver;
import dispatch.DispatchRunnable;
import dispatch.TaskRunner;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.vpn.config.ConfigEntry;
import app.vpn.config.ServerConfigManager;

import base.ListenerGroup;
import common.VpnStatus;
import notification.NotificationHelper;
import result.ConnectionResult;
import tunnel.StatusListener;
import tunnel.StatusEvent;
import tunnel.VpnConnection;

/**
 * Connection backed by the V2Ray library. The selected config is marked in
 * MMKV and the service is started shortly after {@link #start2}; stopping
 * goes through {@link Utils#stopVService}.
 */
public final class V2rayConnection extends ListenerGroup implements VpnConnection {
    public final Context context;
    public final ServerConfigManager configStore;

    public VpnConfig activeConfig;
    public VpnConfig lastConfig;
    public SoftReference callbackRef;

    public static V2rayConnection instance;

    public static V2rayConnection getInstance(Context context, TaskRunner taskRunner) {
        if (instance == null) instance = new V2rayConnection(context, taskRunner);
        return instance;
    }

    public V2rayConnection(Context context, TaskRunner taskRunner) {
        super(1);
        // The application context keeps the shared instance from holding on to an activity.
        this.context = context.getApplicationContext();
        this.configStore = ServerConfigManager.getInstance(this.context);

        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 26) {
            NotificationHelper.createChannel(this.context, "RAY_NG_M_CH_ID", "V2ray Background Service", 0, -12303292, 0);
        }

        // API 33 and up register as not exported. The receiver is removed in finalize.
        if (sdk >= 33)
            this.context.registerReceiver(statusReceiver, new IntentFilter("com.v2ray.ang.action.activity"), Context.RECEIVER_NOT_EXPORTED);
        else
            this.context.registerReceiver(statusReceiver, new IntentFilter("com.v2ray.ang.action.activity"));
    }

    /**
     * Field initializers run before the constructor body, so the receiver exists when the
     * constructor registers it.
     */
    public final DispatchReceiver statusReceiver = new DispatchReceiver(5, this);

    @Override
    public final void setReference(SoftReference vpnStatisticsService) {
        this.callbackRef = vpnStatisticsService;
    }

    @Override
    public final void finalize() throws Throwable {
        context.unregisterReceiver(this.statusReceiver);
        super.finalize();
    }

    /**
     * Divides the value by {@link AppConfig#MaxSpeedTestRetries}; a positive
     * value yields at least 1.
     */
    public static int toTickCount(long millis) {
        // Integer division truncates: with a divisor of 3, 10 gives 3, while 2 gives 0 and becomes
        // 1; zero or negative values give 0.
        int p1 = (int) (millis / AppConfig.MaxSpeedTestRetries);
        if (p1 > 0) {
            return p1;
        }
        return millis > 0 ? 1 : 0;
    }

    @Override
    public final void stop() {
        // lastConfig is what broadcastEvent compares against when deciding whether to filter.
        this.lastConfig = this.activeConfig;
        Utils.INSTANCE.stopVService(this.context);
    }

    @Override
    public final ConnectionResult start2(VpnConfig config) {
        ConnectionResult connection = new ConnectionResult();

        stop();

        // Set before the START update so that broadcastEvent applies its filter to the new config.
        this.activeConfig = config;

        // Update status to start
        updateStatus(VpnStatus.START, config);

        // Mark the config as selected, importing it first when it is not mapped yet
        boolean selected;
        // A null config is never selected, but the delayed runnable below is still posted with it.
        if (config == null) {
            selected = false;
        } else {
            String configName;
            UUID id = config.id;
            ConfigEntry configEntry;
            // The existing entry's name is used when the id is mapped; a null or unmapped id makes
            // importConfig supply the name.
            if (id != null && configStore.entries.containsKey(id)
                    && (configEntry = (ConfigEntry) configStore.entries.get(config.id)) != null) {
                configName = configEntry.configName;
            } else {
                configName = configStore.importConfig(config);
            }
            selected = MmkvManager.INSTANCE.__markServerAsSelected(configName);
        }

        ServerConfig serverConfig = null;
        // The server config is decoded only through an entry in the entries map for the id.
        if (selected) {
            UUID id = config.id;
            if (id != null && configStore.entries.containsKey(id)) {
                ConfigEntry configEntry = (ConfigEntry) configStore.entries.get(id);
                if (configEntry != null) {
                    serverConfig = MmkvManager.INSTANCE.decodeServerConfig(configEntry.configName);
                }
            }
        }

        // Start the service after a short delay
        new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(this, 10, config), 500L);

        // Fetch the server address
        if (serverConfig != null) {
            // Any failure while reading the address yields an empty string; with no server config
            // the address stays unset.
            try {
                connection.serverAddress = serverConfig.getProxyOutbound().getServerAddress();
            } catch (Exception e) {
                connection.serverAddress = "";
            }
        }

        return connection;
    }

    /**
     * Forwards the event to the listeners unless the active config carries
     * {@link ConfigFlag#FakeFlag} and differs from the last stopped one.
     */
    public final void broadcastEvent(StatusEvent config) {
        VpnConfig activeConfig = this.activeConfig;
        // Example: when A with FakeFlag is active and B was the last config stopped, events are
        // dropped; once stop copies A into lastConfig, they pass again.
        if (activeConfig != null && activeConfig != this.lastConfig
                && activeConfig.hasFlag(ConfigFlag.FakeFlag)) return;
        // Iterating a copy lets a listener add or remove listeners during the callback.
        List<StatusListener> listeners = new ArrayList<>(this.listeners);
        for (StatusListener listener : listeners)
            listener.onStatusChanged(config);
    }

    public final void updateStatus(VpnStatus status, VpnConfig config) {
        // STATISTICS_RECEIVED is never broadcast; every other status is wrapped in a StatusEvent
        // for the config.
        if (status != VpnStatus.STATISTICS_RECEIVED) {
            broadcastEvent(new StatusEvent(1, status, config, null));
        }
    }

}
