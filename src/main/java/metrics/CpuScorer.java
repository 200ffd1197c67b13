/*
 * Only the server's delay is read, and ipInfo plays no part in the score.
 */
package metrics;

import model.VpnConfig;
import models.IpInfo;
import providers.ServerScorer;

/**
 * Ranks servers by their measured delay, fastest first; an unmeasured server scores 0.
 */
public final class CpuScorer implements ServerScorer {
    public final int kind;
    public final IpInfo ipInfo;

    public CpuScorer(int kind, IpInfo ipInfo) {
        this.kind = kind;
        this.ipInfo = ipInfo;
    }

    @Override
    public double score(VpnConfig server) {
        long delay = server.getDelay();
        // Example: 50 ms scores 0.02 and 200 ms scores 0.005, so the faster server ranks higher. A
        // zero or negative delay scores 0, the same as an unmeasured server.
        return delay > 0 ? 1.0 / delay : 0;
    }
}
