/*
 * Normalises the targeting inputs that rules compare against.
 */
package adrequest;

import models.IpInfo;

/**
 * What an ad-server rule is matched against: the device's country and ISP from its IP info, and
 * its mobile carrier, each in lowercase.
 */
public final class AdRequestParams {
    public final String country;
    public final String isp;
    public final String carrier;

    public AdRequestParams(IpInfo settings, String carrier) {
        // Missing info or fields become empty strings, so rules never see null; a countryCode of
        // "US" becomes "us".
        this.country = settings == null || settings.countryCode == null ? "" : settings.countryCode.toLowerCase();
        this.isp = settings == null || settings.isp == null ? "" : settings.isp.toLowerCase();
        this.carrier = carrier == null ? "" : carrier.toLowerCase();
    }
}
