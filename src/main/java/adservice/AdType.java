/*
 * Six interstitial placements, each tied to its own ad slot.
 */
package adservice;

/**
 * The places an interstitial ad can be asked for, in the order of the interstitial slots.
 */
public enum AdType {
    APP_OPEN_INTERSTITIAL,
    DISCONNECT,
    SPLASH,
    SELECT_SERVER,
    BEFORE_CONNECT,
    AFTER_CONNECT
}
