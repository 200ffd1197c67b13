/*
 * Scores a server 1 when its server id begins with the device's country code, ignoring case, and 0
 * otherwise.
 */
package scoring;

import model.VpnConfig;
import models.IpInfo;
import providers.ServerScorer;

/**
 * Ranks servers whose server id names this device's country (such as "de-1" for DE) first.
 * Without IP info every server scores 0.
 */
public final class CountryScorer implements ServerScorer {
    public final int kind;
    public final IpInfo ipInfo;

    public CountryScorer(int kind, IpInfo ipInfo) {
        this.kind = kind;
        this.ipInfo = ipInfo;
    }

    @Override
    public double score(VpnConfig server) {
        // Any missing piece scores 0 instead of failing.
        if (ipInfo == null || ipInfo.countryCode == null || server.getServerId() == null) {
            return 0;
        }
        // Example: code "US" scores "us-east" 1 and "au-2" 0.
        return server.getServerId().toLowerCase().startsWith(ipInfo.countryCode.toLowerCase()) ? 1 : 0;
    }
}
