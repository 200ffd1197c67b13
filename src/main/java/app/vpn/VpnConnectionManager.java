package app.vpn;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.CountDownTimer;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.Services.CoreServices.VpnStatisticsService;
import com.v2ray.ang.util.MessageUtil;

import model.VpnConfig;

import androidx.core.content.ContextCompat;

import dispatch.DispatchReceiver;
import dispatch.DispatchRunnable;
import dispatch.TaskRunner;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.chooser.TunnelCallback;
import app.vpn.config.ServerConfigManager;

import base.ListenerGroup;
import common.VpnStatus;
import control.VpnServiceControl;
import crash.CrashReporter;
import di.AppComponent;
import factory.ConnectionFactory;
import dagger.hilt.android.EntryPointAccessors;
import scheduling.Handlers;

import tunnel.FilteredStatusListener;
import tunnel.StatusEvent;
import tunnel.StatusListener;
import tunnel.VpnConnection;

/**
 * Owns the active tunnel connection and relays its status changes to the
 * registered listeners.
 */
public final class VpnConnectionManager extends ListenerGroup {
    /**
     * The delay tests queued and not yet answered.
     */
    public static final AtomicInteger pendingTests = new AtomicInteger(0);

    public final Context context;

    /** Reference to the running {@link VpnStatisticsService}, or null. */
    public SoftReference serviceRef;

    public final ServerConfigManager serverConfigManager;

    public TaskRunner taskRunner;

    /** The connection chosen for the current config, or null when idle. */
    public ListenerGroup connection;

    public VpnConfig latestConfig;
    public VpnStatus status = VpnStatus.DISCONNECTED;

    public String lastConfigId = null;

    /** Status callback handed to each new connection. */
    public final TunnelCallback bridgeListener = new TunnelCallback(1, this);

    /** Receives broadcasts sent on the V2Ray activity action. */
    public final DispatchReceiver statusReceiver = new DispatchReceiver(3, this);

    public VpnConnectionManager(Context context) {
        this.context = context;
        this.serverConfigManager = ServerConfigManager.getInstance(context);

        // API 33 and up register as not exported; older levels use the plain Context call.
        // The receiver stays registered until finalize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(statusReceiver, new IntentFilter("com.v2ray.ang.action.activity"), Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(statusReceiver, new IntentFilter("com.v2ray.ang.action.activity"));

        AppComponent component = EntryPointAccessors.fromApplication(context, AppComponent.class);
        taskRunner = component.taskRunner();
        component.preferencesManagerProvider.get();
    }

    public final void disconnect() {
        // Shares the lock with connect, so a stop cannot interleave with a start. With no
        // connection chosen there is nothing to stop. An exception in any step skips the steps
        // after it, and is reported.
        synchronized (VpnStatisticsService.LOCK) {
            try {
                VpnServiceControl.stop(this.context);
                clearConfig(null);
                if (connection != null) ((VpnConnection) connection).stop();
                this.lastConfigId = null;
            } catch (Exception e) {
                CrashReporter.getInstance().recordException(e);
            }
        }
    }

    @Override
    public final void finalize() throws Throwable {
        // Undoes the registration made in the constructor.
        context.unregisterReceiver(statusReceiver);
        super.finalize();
    }

    public final Long getConnectedTime() {
        // isServiceAlive(true) reports the state before it requests a start, so the first call
        // with no bound service returns null while the service is still starting.
        if (isServiceAlive(true)) {
            VpnStatisticsService service = (VpnStatisticsService) serviceRef.get();
            // This getter also writes to the service: a disconnected service has its connected
            // time cleared and both timers cancelled.
            if (service.status == VpnStatus.DISCONNECTED) {
                service.connectedTime = null;
                CountDownTimer sessionTimer = service.sessionTimer;
                if (sessionTimer != null) {
                    sessionTimer.cancel();
                }
                CountDownTimer limitTimer = service.limitTimer;
                if (limitTimer != null) {
                    limitTimer.cancel();
                }
            }
            return service.connectedTime;
        }
        return null;
    }

    /**
     * This and the getters below return their default (null, DISCONNECTED or false) until the
     * service reference resolves.
     */
    public final synchronized VpnConfig getConfig() {
        if (isServiceAlive(true)) return ((VpnStatisticsService) serviceRef.get()).getConfig();
        return null;
    }

    public final synchronized VpnStatus getStatus() {
        if (isServiceAlive(true)) return ((VpnStatisticsService) serviceRef.get()).getStatus();
        return VpnStatus.DISCONNECTED;
    }

    public final synchronized VpnStatus getStatusForFlags(int... kinds) {
        if (isServiceAlive(true)) return ((VpnStatisticsService) serviceRef.get()).getStatusForFlags(kinds);
        return VpnStatus.DISCONNECTED;
    }

    public final boolean isConnected() {
        if (isServiceAlive(true)) return ((VpnStatisticsService) serviceRef.get()).isConnected();
        return false;
    }

    public final boolean isConnectedForFlags(int... kinds) {
        // Only the first kind the current config carries decides the result, and later kinds are
        // not checked. Empty kinds or a null config give false. The service lock keeps the config
        // and connection state consistent while they are read.
        boolean alive = isServiceAlive(true);
        boolean connected = false;
        if (alive) {
            VpnStatisticsService service = (VpnStatisticsService) serviceRef.get();
            synchronized (service) {
                for (int kind : kinds) {
                    VpnConfig config = service.config;
                    if (config != null && config.hasKind(kind)) {
                        connected = service.isConnected();
                        break;
                    }
                }
                return connected;
            }
        }
        return false;
    }

    public final boolean isRunningForFlags(int... kinds) {
        // Same rule as isConnectedForFlags, but reports isRunning.
        boolean alive = isServiceAlive(true);
        boolean running = false;
        if (alive) {
            VpnStatisticsService service = (VpnStatisticsService) serviceRef.get();
            synchronized (service) {
                for (int kind : kinds) {
                    VpnConfig config = service.config;
                    if (config != null && config.hasKind(kind)) {
                        running = service.isRunning();
                        break;
                    }
                }
                return running;
            }
        }
        return false;
    }

    /**
     * Returns whether the {@link VpnStatisticsService} reference was resolvable
     * before the call, starting the service when {@code autoStart} is true and
     * the reference is missing.
     *
     * @param autoStart if true, ensure {@link VpnStatisticsService} is running.
     */
    public final boolean isServiceAlive(boolean autoStart) {
        // Evaluated before the start request. A soft reference cleared under memory pressure reads
        // as not alive.
        boolean alive = serviceRef != null && serviceRef.get() != null;
        if (autoStart)
            startVpnService();
        return alive;
    }

    /**
     * Delivers the event to the registered listeners. Filtered listeners only
     * receive events of type other than 4 for configs without kind 2.
     */
    public final synchronized void notifyListeners(StatusEvent event) {
        // Iterates over a copy, so callbacks may add or remove listeners. Type 4 bypasses
        // filtering. For other types, a filtered listener is called only for a non-null config
        // without kind 2, and null entries are skipped.
        for (StatusListener cb : new ArrayList<StatusListener>(listeners)) {
            if (event.type != 4) {
                if (cb instanceof FilteredStatusListener) {
                    VpnConfig config = event.config;
                    if (config != null && !config.hasKind(2))
                        cb.onStatusChanged(event);
                    continue;
                }
                if (cb == null)
                    continue;
            }
            cb.onStatusChanged(event);
        }
    }

    /**
     * Asks the running service to clear the given config and forgets it as
     * the config that last reached an end state.
     */
    public final synchronized void clearConfig(VpnConfig config) {
        if (isServiceAlive(true)) ((VpnStatisticsService) serviceRef.get()).clearConfig(config);
        // Identity check. clearConfig(null) resets latestConfig only when latestConfig is already
        // null.
        if (config == this.latestConfig) this.latestConfig = null;
    }

    public final boolean connect(VpnConfig config) {
        // Order: request the service, clear this config's previous state, then build the
        // connection. serviceRef may still be null here if the service was only just requested. If
        // the factory returns null, connection becomes null and the method returns false.
        synchronized (VpnStatisticsService.LOCK) {
            // Make sure the statistics service is running.
            startVpnService();
            clearConfig(config);
            VpnConnection chosen = ConnectionFactory.create(context, taskRunner, config, bridgeListener);
            connection = (ListenerGroup) chosen;
            if (chosen != null) {
                chosen.setReference(serviceRef);
                // Cancels pending server tests and messages the test service before the delayed
                // callback is scheduled, using AppConfig.ServerListLimit as the delay.
                serverConfigManager.testHandler.cancel();
                MessageUtil.INSTANCE.sendMsg2TestService(serverConfigManager.appContext, 72, "");
                DispatchRunnable callback = new DispatchRunnable(this, 8, config);
                Handlers.postDelayed(AppConfig.ServerListLimit, callback);
                return true;
            }
            return false;
        }
    }

    public final void startVpnService() {
        if (serviceRef == null || serviceRef.get() == null) {
            // From API 26, a background app must start the service as a foreground service, and
            // the service then has to call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, new Intent(context.getApplicationContext(), VpnStatisticsService.class));
            } else {
                context.startService(new Intent(context.getApplicationContext(), VpnStatisticsService.class));
            }
        }
    }

    public final synchronized void disconnectForFlags(int... configFlags) {
        // getConfig is re-read for each flag, so disconnect runs once for every flag that still
        // matches.
        for (int flag : configFlags)
            if (getConfig() != null)
                if (getConfig().hasKind(flag)) disconnect();
    }

    /**
     * Updates the cached status and notifies listeners when the service's
     * current config matches the supplied one. {@code STATISTICS_RECEIVED}
     * is ignored.
     */
    public final void updateStatus(VpnStatus newStatus, VpnConfig config) {
        // Identity check against the service's current config. Updates for any other config are
        // dropped without touching status.
        if (this.getConfig() != config) {
            return;
        }
        if (newStatus == VpnStatus.STATISTICS_RECEIVED) return;

        // FAILED_TO_CONNECT is stored as DISCONNECTED, while listeners still get the original
        // status.
        this.status = newStatus == VpnStatus.FAILED_TO_CONNECT ? VpnStatus.DISCONNECTED :
              newStatus == VpnStatus.STATISTICS_RECEIVED ? VpnStatus.MISC :
              newStatus;
        // Once a config has reached DISCONNECTED or FAILED_TO_CONNECT, later updates for it still
        // change status but notify no one until clearConfig resets latestConfig.
        if (config != latestConfig) {
            if (newStatus == VpnStatus.DISCONNECTED || newStatus == VpnStatus.FAILED_TO_CONNECT) {
                latestConfig = config;
            }
            notifyListeners(new StatusEvent(1, newStatus, config, null));
        }
    }

}
