/*
 * Switches that can be set on the ad request configuration.
 */
package adconfig;

public enum AdRequestFlag {
    LoadAdsUsingAdServer
}
