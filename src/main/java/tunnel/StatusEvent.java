/*
 * Immutable tunnel event that StatusListener dispatches by its type.
 */
package tunnel;

import android.os.Bundle;

import common.VpnStatus;
import model.VpnConfig;
import traffic.TrafficStats;

/**
 * One event of a tunnel: type 1 a status change, 2 traffic statistics, 3 a tunnel-level state
 * (verified up or stopped), 4 a result message with a code and its data.
 */
public final class StatusEvent {
    public final int type;
    public final VpnStatus status;
    public final VpnConfig config;
    public final TrafficStats stats;
    public final int code;
    public final Bundle data;

    /**
     * Used for types 1 to 3; code stays 0 and data stays null.
     */
    public StatusEvent(int type, VpnStatus status, VpnConfig config, TrafficStats stats) {
        this.type = type;
        this.status = status;
        this.config = config;
        this.stats = stats;
        this.code = 0;
        this.data = null;
    }

    /**
     * Always type 4, carrying only the code and data; status, config and stats are null.
     */
    public StatusEvent(int code, Bundle data) {
        this.type = 4;
        this.status = null;
        this.config = null;
        this.stats = null;
        this.code = code;
        this.data = data;
    }
}
