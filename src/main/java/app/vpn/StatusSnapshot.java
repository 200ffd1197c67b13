package app.vpn;

import model.VpnConfig;

import common.VpnStatus;

/**
 * Immutable holder of a status, a time value and two configs.
 */
public final class StatusSnapshot {

    public final VpnStatus status;

    /**
     * Nullable.
     */
    public final Long startTime;

    public final VpnConfig config;

    public final VpnConfig previousConfig;

    public StatusSnapshot(VpnStatus status, Long startTime, VpnConfig config, VpnConfig previousConfig) {
        this.status = status;
        this.startTime = startTime;
        this.config = config;
        this.previousConfig = previousConfig;
    }

}
