/*
 * Scores are only 0 or 1, so any order among matching servers is left to the caller's sort.
 */
package matching;

import model.VpnConfig;
import models.IpInfo;
import providers.ServerScorer;

/**
 * Ranks servers whose name carries this device's ISP first. Without IP info every server scores 0.
 */
public final class IspScorer implements ServerScorer {
    public final int kind;
    public final IpInfo ipInfo;

    public IspScorer(int kind, IpInfo ipInfo) {
        this.kind = kind;
        this.ipInfo = ipInfo;
    }

    @Override
    public double score(VpnConfig server) {
        if (ipInfo == null || ipInfo.isp == null || server.getName() == null) {
            return 0;
        }
        // The match is a case-insensitive substring test. Example: ISP "Acme Net" matches the
        // server name "ACME NET Frankfurt", which scores 1.
        return server.getName().toLowerCase().contains(ipInfo.isp.toLowerCase()) ? 1 : 0;
    }
}
