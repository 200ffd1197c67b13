/*
 * The three request fields a targeting rule can compare against.
 */
package adtypes;

/**
 * What an ad-server rule matches on: the user's country, ISP or mobile carrier.
 */
public enum AdFormat {
    COUNTRY,
    ISP,
    CARRIER
}
