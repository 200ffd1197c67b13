/*
 * Each receiver is built for one kind and one owner, and onReceive casts owner to that kind's
 * class, so a mismatched pair throws ClassCastException on the first broadcast. The OpenVPN branch
 * also keeps the previous byte totals between broadcasts, which turns running totals into
 * per-interval deltas.
 */
package dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.vpn.OvpnConnection;
import app.vpn.V2rayConnection;
import app.vpn.VpnConnectionManager;

import common.VpnStatus;
import traffic.TrafficStats;
import tunnel.StatusEvent;

/**
 * Turns the engines' broadcasts into status events. Kind 3: V2Ray delay-test results for the
 * manager; kind 4: OpenVPN "connectionState" for OvpnConnection; kind 5: V2Ray service messages
 * for V2rayConnection.
 */
public final class DispatchReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;
    /**
     * Byte totals from the previous statistics broadcast. They are zero at construction and after
     * NOPROCESS, so the first delta of a session equals its totals.
     */
    private long lastIn;
    private long lastOut;

    public DispatchReceiver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 3: {
                // A missing key reads as 0 and is ignored, like any key other than 71.
                if (intent.getIntExtra("key", 0) != 71) {
                    return;
                }
                VpnConnectionManager manager = (VpnConnectionManager) owner;
                // The shared pending-test counter drops before any listener hears the result, so a
                // listener that reads it already counts this test as finished.
                VpnConnectionManager.pendingTests.decrementAndGet();
                Bundle extras = intent.getExtras();
                manager.notifyListeners(new StatusEvent(1, extras));
                return;
            }
            case 4: {
                OvpnConnection connection = (OvpnConnection) owner;
                String state = intent.getStringExtra("state");
                // A broadcast without a state carries traffic counters. Example: totals of 5000
                // bytes in, then 8000 bytes in, give a delta of 3000.
                if (state == null) {
                    long in = intent.getLongExtra("byteIn", 0L);
                    long out = intent.getLongExtra("byteOut", 0L);
                    TrafficStats stats = new TrafficStats(in, out, in - lastIn, out - lastOut);
                    lastIn = in;
                    lastOut = out;
                    connection.emit(new StatusEvent(2, VpnStatus.STATISTICS_RECEIVED, connection.connectedConfig, stats));
                } else if (state.equals("WAIT") || state.equals("AUTH")) {
                    connection.emit(new StatusEvent(1, VpnStatus.CONNECTING, connection.connectedConfig, null));
                } else if (state.equals("CONNECTED")) {
                    connection.emit(new StatusEvent(3, VpnStatus.CONNECTED, connection.connectedConfig, null));
                } else if (state.equals("AUTH_FAILED") || state.equals("NONETWORK")) {
                    connection.emit(new StatusEvent(1, VpnStatus.FAILED_TO_CONNECT, connection.connectedConfig, null));
                } else if (state.equals("NOPROCESS")) {
                    // The reset stops the next session's deltas from being measured against this
                    // session's totals. The disconnect event carries lastConfig, not
                    // connectedConfig.
                    lastIn = 0L;
                    lastOut = 0L;
                    connection.emit(new StatusEvent(3, VpnStatus.DISCONNECTED, connection.lastConfig, null));
                }
                // Any other state is dropped without an event.
                return;
            }
            // Kind 5 and every other kind land here. Keys other than 31, 32 and 41 are ignored.
            default: {
                V2rayConnection connection = (V2rayConnection) owner;
                switch (intent.getIntExtra("key", 0)) {
                    case 31:
                        connection.broadcastEvent(new StatusEvent(3, VpnStatus.CONNECTED, connection.activeConfig, null));
                        return;
                    case 32:
                        connection.broadcastEvent(new StatusEvent(1, VpnStatus.FAILED_TO_CONNECT, connection.activeConfig, null));
                        return;
                    case 41:
                        connection.broadcastEvent(new StatusEvent(3, VpnStatus.DISCONNECTED, connection.lastConfig, null));
                        return;
                    default:
                }
            }
        }
    }
}
