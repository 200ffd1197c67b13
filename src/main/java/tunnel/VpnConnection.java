/*
 * Operations of one tunnel type: start a config, stop it, and forward its events to a listener.
 */
package tunnel;

import java.lang.ref.SoftReference;

import model.VpnConfig;
import result.ConnectionResult;

public interface VpnConnection {
    void setReference(SoftReference vpnStatisticsService);

    ConnectionResult start2(VpnConfig config);

    void stop();

    void forwardEvent(StatusListener listener);
}
