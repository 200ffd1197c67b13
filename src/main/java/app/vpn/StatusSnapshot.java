package app.vpn;

import model.VpnConfig;

import common.VpnStatus;

/**
 * Immutable holder of a status, a time value and two configs.
 */
public final class StatusSnapshot {

    public final VpnStatus status;

    /**
     * Nullable, taken from the logtime argument.
     */
    public final Long startTime;

    public final VpnConfig config;

    /**
     * Taken from the previousState argument.
     */
    public final VpnConfig previousConfig;

    public StatusSnapshot(VpnStatus status, Long logtime, VpnConfig config, VpnConfig previousState) {
        this.status = status;
        this.startTime = logtime;
        this.config = config;
        this.previousConfig = previousState;
    }

}
