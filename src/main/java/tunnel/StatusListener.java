/*
 * Routes each StatusEvent to a typed hook. Every hook is empty by default, so subclasses override
 * only the events they need.
 */
package tunnel;

import android.os.Bundle;

import common.VpnStatus;
import model.VpnConfig;
import traffic.TrafficStats;

/**
 * Receives tunnel events and hands each to the hook for its type and status.
 */
public abstract class StatusListener {
    public void onStatusChanged(StatusEvent event) {
        switch (event.type) {
            case 1:
                switch (event.status) {
                    case START:
                        onStart(event.config);
                        return;
                    case CONNECTING:
                        onConnecting(event.config);
                        return;
                    case CONNECTED:
                        onConnected(event.config);
                        return;
                    case FAILED_TO_CONNECT:
                        onConnectionFailed(event.config);
                        return;
                    case DISCONNECTED:
                        onDisconnected(event.config);
                        return;
                    default:
                        // Statuses without their own hook go to the two-argument onStatusChanged,
                        // not back to this method.
                        onStatusChanged(event.status, event.config);
                        return;
                }
            case 2:
                onStatisticsReceived(event.stats, event.config);
                return;
            case 3:
                // A type 3 event with any status other than CONNECTED or DISCONNECTED is dropped.
                if (event.status == VpnStatus.CONNECTED) {
                    onConnectionVerified(event.config);
                } else if (event.status == VpnStatus.DISCONNECTED) {
                    onStopped(event.config);
                }
                return;
            // Any type other than 1 to 3, such as 4, reaches onResult with the event's code and
            // data.
            default:
                onResult(event.code, event.data);
        }
    }

    public void onStart(VpnConfig config) {
    }

    public void onConnecting(VpnConfig config) {
    }

    public void onConnected(VpnConfig config) {
    }

    public void onConnectionFailed(VpnConfig config) {
    }

    public void onDisconnected(VpnConfig config) {
    }

    /**
     * Overriding this overload catches only type 1 statuses that have no dedicated hook; the event
     * method above still does the dispatching.
     */
    public void onStatusChanged(VpnStatus status, VpnConfig config) {
    }

    public void onStatisticsReceived(TrafficStats stats, VpnConfig config) {
    }

    public void onConnectionVerified(VpnConfig config) {
    }

    public void onStopped(VpnConfig config) {
    }

    public void onResult(int code, Bundle data) {
    }
}
