/*
 * Runs as a foreground service with a notification while it keeps the session's config, status and
 * connected time. onCreate registers statusListener with the connection manager and onDestroy
 * removes it. Reports reach handleStatus, which updates the state under the service's own lock,
 * the same lock the synchronized getters use. When the app goes to the background with a connected
 * session, two countdown timers start, and onTimerFinished later disconnects and stops the
 * service.
 */
package com.norrinix.seedvpn.Services.CoreServices;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import app.chooser.TunnelCallback;
import app.vpn.InjectedService;
import app.vpn.VpnConnectionManager;
import app.vpn.VpnCountDownTimer;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.CrossCutting.PreferencesManager;
import com.norrinix.seedvpn.R;

import common.VpnStatus;
import model.VpnConfig;
import notification.NotificationHelper;

import java.lang.ref.SoftReference;

/**
 * Foreground service that holds the state of the VPN session: the config being connected, its
 * status and connected time, and the timers that end a session left in the background.
 */
public final class VpnStatisticsService extends InjectedService {
    public static final Object LOCK = new Object();
    private static final String CHANNEL_ID = "vpn_statistics";
    /**
     * startForeground requires a non-zero notification id, so this value must stay non-zero.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Starts as DISCONNECTED and is only written while the service's lock is held.
     */
    public VpnStatus status = VpnStatus.DISCONNECTED;
    /**
     * Epoch milliseconds of the first CONNECTED report in the current session. It is null before
     * that and after any disconnect or failure.
     */
    public Long connectedTime;
    public VpnConfig config;
    public CountDownTimer sessionTimer;
    public CountDownTimer limitTimer;
    public VpnConnectionManager connectionManager;
    public PreferencesManager appSettings;
    /**
     * A single instance is kept so the object added in onCreate is the same one removed in
     * onDestroy.
     */
    public final TunnelCallback statusListener = new TunnelCallback(2, this);

    public static Intent getIntent(Context context) {
        return new Intent(context.getApplicationContext(), VpnStatisticsService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationHelper.createChannel(this, CHANNEL_ID, getString(R.string.channel_name_background), 0, 0, 0);
        Notification notification = NotificationHelper.buildNotification(this, CHANNEL_ID, getString(R.string.app_name),
                getString(R.string.channel_name_background)).build();
        startForeground(NOTIFICATION_ID, notification);
        // connectionManager has to be set by the time this line runs, because it is read right
        // after super.onCreate(). The manager holds only a soft reference, which alone does not
        // keep the service reachable.
        connectionManager.serviceRef = new SoftReference(this);
        connectionManager.addListener(statusListener);
    }

    @Override
    public void onDestroy() {
        connectionManager.removeListener(statusListener);
        // The reference is cleared only if it still points at this service, so a newer instance
        // that has already registered keeps its own.
        if (connectionManager.serviceRef != null && connectionManager.serviceRef.get() == this) {
            connectionManager.serviceRef = null;
        }
        // Cancelling here means no countdown keeps running once the service is gone.
        cancelTimers();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public synchronized VpnConfig getConfig() {
        return config;
    }

    public synchronized VpnStatus getStatus() {
        return status;
    }

    /**
     * Returns the status only when a config is set and has at least one of the given kinds;
     * otherwise, and when no kinds are passed, it returns DISCONNECTED. Example: a config with
     * kind 2 and a call with (1, 2) gives the status, while a call with (1) gives DISCONNECTED.
     */
    public synchronized VpnStatus getStatusForFlags(int... kinds) {
        for (int kind : kinds) {
            if (config != null && config.hasKind(kind)) {
                return status;
            }
        }
        return VpnStatus.DISCONNECTED;
    }

    public synchronized boolean isConnected() {
        return status == VpnStatus.CONNECTED;
    }

    public synchronized boolean isRunning() {
        // START and CONNECTING count as running as well as CONNECTED. DISCONNECTED and MISC do
        // not, and the two statuses handleStatus never stores cannot appear.
        return status == VpnStatus.START || status == VpnStatus.CONNECTING || status == VpnStatus.CONNECTED;
    }

    /**
     * Ends the state of the given config, or of any config when it is null. The config itself is
     * kept, so the end state the connection reports for it still passes the manager.
     */
    public synchronized void clearConfig(VpnConfig config) {
        // The config is compared by reference: an equal but distinct config object leaves the
        // state unchanged.
        if (config == null || config == this.config) {
            status = VpnStatus.DISCONNECTED;
            connectedTime = null;
            cancelTimers();
        }
    }

    /**
     * The app went to the background: a connected session now ends when its timers run out.
     */
    public synchronized void onAppBackground() {
        // isConnected takes the same lock again, which is allowed because Java monitors are
        // reentrant.
        if (isConnected()) {
            // Old timers are cancelled first, so repeated background events never leave two pairs
            // running.
            cancelTimers();
            sessionTimer = new VpnCountDownTimer(this, AppConfig.ServerRefreshMillis, 0).start();
            limitTimer = new VpnCountDownTimer(this, AppConfig.ServerCacheDurationMillis, 1).start();
        }
    }

    private void cancelTimers() {
        if (sessionTimer != null) sessionTimer.cancel();
        if (limitTimer != null) limitTimer.cancel();
    }

    public static void handleStatus(VpnStatisticsService service, VpnStatus status) {
        // Statistics reports return before the lock is taken and leave status and connected time
        // unchanged.
        if (status == VpnStatus.STATISTICS_RECEIVED) {
            return;
        }
        synchronized (service) {
            // As in the manager, a failed connection is kept as DISCONNECTED.
            service.status = status == VpnStatus.FAILED_TO_CONNECT ? VpnStatus.DISCONNECTED : status;
            if (status == VpnStatus.CONNECTED) {
                // A repeated CONNECTED keeps the first time, so the measured connected duration is
                // not reset.
                if (service.connectedTime == null) {
                    service.connectedTime = System.currentTimeMillis();
                }
            } else if (status == VpnStatus.DISCONNECTED || status == VpnStatus.FAILED_TO_CONNECT) {
                // Both end states clear the time and the timers. START, CONNECTING and MISC change
                // only the status and keep any connected time.
                service.connectedTime = null;
                service.cancelTimers();
            }
        }
    }

    /**
     * A session timer ran out: the session ends and the service stops.
     */
    public static void onTimerFinished(VpnStatisticsService service) {
        // Only a connected session is disconnected; the service stops in every case.
        if (service.isConnected()) {
            service.connectionManager.disconnect();
        }
        // Passing true also removes the foreground notification.
        service.stopForeground(true);
        // onBind returns null, so no client stays bound, and stopping leads to onDestroy, which
        // detaches the listener and cancels the timers.
        service.stopSelf();
    }
}
