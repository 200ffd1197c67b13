/*
 * Reads the carrier name and SIM country from TelephonyManager once, at construction.
 */
package adtypes;

import android.content.Context;
import android.telephony.TelephonyManager;

import models.IpInfo;

/**
 * What the device itself tells for ad targeting: its mobile carrier (requestInfo), and its SIM
 * country, used when the geo lookup has not answered (defaultSettings).
 */
public final class AdConfig {
    public final String requestInfo;
    public final IpInfo defaultSettings;

    public AdConfig(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without telephony the carrier becomes an empty string, the same empty value
        // AdRequestParams uses for missing data.
        String carrier = telephony == null ? null : telephony.getNetworkOperatorName();
        this.requestInfo = carrier == null ? "" : carrier.toLowerCase();
        this.defaultSettings = new IpInfo();
        // Only countryCode is set here, and it is null without telephony; the other IpInfo fields
        // keep their defaults.
        this.defaultSettings.countryCode = telephony == null ? null : telephony.getSimCountryIso();
    }
}
