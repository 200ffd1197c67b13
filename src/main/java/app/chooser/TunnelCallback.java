/*
 * Routes result and tunnel status callbacks to one of several receivers, chosen by kind, and casts
 * target to the type that kind expects. Result bundles from server tests either update the server
 * chooser's progress bar and list (kind 0) or store each measured delay in MMKV, on the matching
 * server and with the repository's ispProvider (kind 3). For kind 1, lifecycle events go to
 * VpnConnectionManager as a status update or as a StatusEvent for its listeners. For kind 2 they
 * go to VpnStatisticsService as a VpnStatus. A target that does not match its kind throws
 * ClassCastException, and only the kind 0 and 3 result handlers catch and record it.
 */
package app.chooser;

import android.os.Bundle;
import android.os.SystemClock;

import app.vpn.VpnConnectionManager;

import models.ServerData;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.R;
import com.norrinix.seedvpn.Services.CoreServices.VpnStatisticsService;
import com.norrinix.seedvpn.Services.Repositories.RepositoryManager;
import com.v2ray.ang.util.MmkvManager;

import tunnel.StatusListener;
import tunnel.StatusEvent;

import crash.CrashReporter;

import model.ProtocolType;

import model.VpnConfig;

import runnables.CallbackTask;

import common.VpnStatus;

import tools.ProtocolFilter;
import scheduling.Handlers;

import traffic.TrafficStats;

import tuple.Pair;

import java.util.ArrayList;
import java.util.UUID;

public final class TunnelCallback extends StatusListener {
        /**
         * Picks the branch in every callback: 0 and 3 act only in onResult, 2 only in lifecycle
         * callbacks other than statistics, 1 in all of them; any other value does nothing.
         */
        public final int kind;
        /**
         * Receiver for the chosen kind; its runtime type must match the cast in that kind's
         * branch.
         */
        public final Object target;

        public TunnelCallback(int kind, Object target) {
            this.kind = kind;
            this.target = target;
        }

        @Override
        public final void onResult(final int resultCode, final Bundle resultData) {
            switch (kind) {
                case 0 -> {
                    // Only result code 1 carries a test result; other codes are ignored.
                    if (resultCode != 1)
                        break;
      
                    try {
                        // content is a Pair whose second element is another Pair; that inner
                        // Pair's second element is the measured delay as a Long.
                        final Pair testResult = (Pair) ((Pair) resultData.getSerializable("content")).second;
                        // Number of tests still pending at the moment this result arrives.
                        final int total = VpnConnectionManager.pendingTests.get();

                        // The percentage is (available - total) * 100 / available, floored at 0
                        // with a divisor of at least 1: 20 servers with 5 pending give 75, 20 with
                        // 25 pending give 0, and 0 servers divide by 1.
                        final ServerData cache = ((ChooseServerFragment) target).serverRepository.cachedData;
                        // Counts only the V2Ray servers in the cached data; the filter result is
                        // cast to ArrayList.
                        final int available = ((ArrayList<?>) new ProtocolFilter(8, ProtocolType.V2Ray)
                            .apply(cache.getServers()))
                            .size();

                        ((ChooseServerFragment) target).showProgress(
                            Math.max((available - total) * 100 / Math.max(available, 1), 0),
                            ((ChooseServerFragment) target).getString(R.string.check_speed_message)
                        );

                        // Once the pending count drops to DefaultTabIndex or below, progress is
                        // hidden and, if ShowNotifications is on, the adapter is reloaded from the
                        // cache; otherwise a positive delay only redraws the current list.
                        if (total <= AppConfig.DefaultTabIndex) {
                            ((ChooseServerFragment) target).hideProgress();
                            if (AppConfig.ShowNotifications) {
                                ((ChooseServerFragment) target).serverAdapter.setServers(((ChooseServerFragment) target).serverRepository.cachedData.getServers());
                                ((ChooseServerFragment) target).serverAdapter.notifyDataSetChanged();
                            }

                        } else if ((Long) testResult.second > 0L) {
                            ((ChooseServerFragment) target).serverAdapter.notifyDataSetChanged();
                        }

                    } catch (final Exception ex) {
                        // A malformed bundle or a target of the wrong type is recorded and this
                        // result is dropped.
                        CrashReporter.getInstance().recordException(ex);
                        return;
                    }
                }
                // Every result code and bundle is forwarded unchanged as a StatusEvent.
                case 1 -> {
                    ((VpnConnectionManager) target).notifyListeners(
                        new StatusEvent(resultCode, resultData)
                    );
                }
                case 3 -> {
                    if (resultCode != 1)
                        break;

                    try {
                        // content holds the server's UUID and a Pair of host string and delay.
                        final Pair pair = (Pair) resultData.getSerializable("content");
                        final UUID key = (UUID) pair.first;
                        // The delay goes to MMKV under the host string before the repository is
                        // used, so it is stored even if no server matches the key.
                        final Pair hostDelay = (Pair) pair.second;

                        MmkvManager.INSTANCE.encodeServerTestDelayMillis(
                            (String)hostDelay.first,
                            (Long)hostDelay.second
                        );
                        final RepositoryManager serverRepository = ((RepositoryManager)target);
                        final VpnConfig server = serverRepository.findServer(key);
                        final Long delay = (Long)hostDelay.second;

                        // An unknown key leaves no server to update, but the delay is still
                        // recorded below. The timestamp comes from elapsedRealtime, a monotonic
                        // clock since boot, so it can only be compared with other elapsedRealtime
                        // values.
                        if (server != null) {
                            server.delayMillis = delay;
                            server.delayMeasuredAt = SystemClock.elapsedRealtime();
                        }

                        serverRepository.ispProvider
                            .record(delay);

                    } catch (final Exception ex) {
                        CrashReporter.getInstance().recordException(ex);
                        break;
                    }
                }
            }
        }

        @Override
        public final void onConnectionVerified(final VpnConfig config) {
            switch (kind) {

                case 1 -> {
                    // The verified config is handed to a CallbackTask with code 9, posted after
                    // RefreshIntervalMillis.
                    final CallbackTask task = new CallbackTask(this, 9, config);
                    Handlers.postDelayed(AppConfig.RefreshIntervalMillis, task);
                }
                // Verification is reported to the statistics service as CONNECTED, the same status
                // onConnected sends.
                case 2 -> {
                    VpnStatisticsService.handleStatus((VpnStatisticsService) target, VpnStatus.CONNECTED);
                }
            }
        }
        @Override
        public final void onStart(final VpnConfig config) {
            switch (kind) {

                case 1 -> {
                    // Start, connecting, failure, stop and changed statuses go through
                    // updateStatus, while connected, disconnected and statistics events are sent
                    // straight to the listeners as StatusEvents.
                    final VpnConnectionManager manager = (VpnConnectionManager) target;
                    manager.updateStatus(VpnStatus.START, config);
                }
                case 2 -> {
                    VpnStatisticsService.handleStatus((VpnStatisticsService) target, VpnStatus.START);
                }

            }
        }
        @Override
        public final void onConnecting(final VpnConfig config) {
            switch (kind) {

                case 1 -> {
                    final VpnConnectionManager manager = (VpnConnectionManager) target;
                    manager.updateStatus(VpnStatus.CONNECTING, config);
                }
                case 2 -> {
                    VpnStatisticsService.handleStatus((VpnStatisticsService) target, VpnStatus.CONNECTING);
                }
            }
        }
        @Override
        public final void onConnected(final VpnConfig config) {
            switch (kind) {

                case 1 -> {
                    // Event code 3 carries the status and config with no traffic stats.
                    final VpnConnectionManager manager = (VpnConnectionManager) target;
                    manager.notifyListeners(
                        new StatusEvent(3, VpnStatus.CONNECTED, config, null)
                    );
                }
                case 2 -> {
                    VpnStatisticsService.handleStatus((VpnStatisticsService) target, VpnStatus.CONNECTED);
                }

            }
        }
        @Override
        public final void onConnectionFailed(final VpnConfig config) {
            switch (kind) {

                case 1 -> {
                    final VpnConnectionManager manager = (VpnConnectionManager) target;
                    manager.updateStatus(VpnStatus.FAILED_TO_CONNECT, config);
                }
                case 2 -> {
                    VpnStatisticsService.handleStatus((VpnStatisticsService) target, VpnStatus.FAILED_TO_CONNECT);
                }

            }
        }
        @Override
        public final void onDisconnected(final VpnConfig config) {
            switch (kind) {

                case 1 -> {
                    // onDisconnected sends DISCONNECTED straight to listeners, whereas onStopped
                    // reports it through updateStatus.
                    final VpnConnectionManager manager = (VpnConnectionManager) target;
                    manager.notifyListeners(
                        new StatusEvent(3, VpnStatus.DISCONNECTED, config, null)
                    );
                }
                case 2 -> {
                    VpnStatisticsService.handleStatus((VpnStatisticsService) target, VpnStatus.DISCONNECTED);
                }

            }
        }
        @Override
        public final void onStopped(final VpnConfig config) {
            switch (kind) {
                case 1 -> {
                    final VpnConnectionManager vpnController = (VpnConnectionManager) target;
                    // The optional refresh comes first, then the DISCONNECTED status.
                    // The refresh runs in LegacyMode, or when analytics is on and a non-null
                    // config has flag 2. The null check keeps hasKind off a missing config.
                    final boolean retest = AppConfig.LegacyMode || (AppConfig.AnalyticsEnabled &&
                        config != null &&
                        config.hasKind(2));

                    // The tests start before the status update, with BannerRefreshMillis and true
                    // as arguments.
                    if (retest) {
                        vpnController.serverConfigManager
                            .startTests(AppConfig.BannerRefreshMillis, true);
                    }

                    vpnController.updateStatus(VpnStatus.DISCONNECTED, config);
                }
                case 2 -> {
                    VpnStatisticsService.handleStatus((VpnStatisticsService) target, VpnStatus.DISCONNECTED);
                }

            }
        }
        @Override
        public final void onStatisticsReceived(final TrafficStats stats, final VpnConfig config) {
            switch (kind) {
                case 1 -> {
                    // Code 2 carries the traffic stats; kind 2 has no branch here, so statistics
                    // never reach VpnStatisticsService through this callback.
                    final VpnConnectionManager manager = (VpnConnectionManager) target;
                    manager.notifyListeners(
                        new StatusEvent(2, VpnStatus.STATISTICS_RECEIVED, config, stats)
                    );
                }
            }
        }
        @Override
        public final void onStatusChanged(final VpnStatus status, final VpnConfig config) {
            switch (kind) {

                case 1 -> {
                    final VpnConnectionManager manager = (VpnConnectionManager) target;
                    // The status is passed through unchanged for both kinds.
                    manager.updateStatus(status, config);
                }
                case 2 -> {
                    VpnStatisticsService.handleStatus((VpnStatisticsService) target, status);
                }

            }
        }
    }
