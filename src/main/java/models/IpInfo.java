/*
 * Plain data: every field starts null, and mobile starts false, until the lookup's answer fills
 * them.
 */
package models;

/**
 * What the geo lookup tells of this device's connection: its country, ISP and mobile carrier.
 * The names are those of the lookup's JSON answer.
 */
public final class IpInfo {
    public String countryCode;
    public String isp;
    public String org;
    public boolean mobile;
}
