/*
 * Constants only, with no instances or behaviour. The snake-case values are the parameter names
 * sent with events, so changing one changes what the analytics side receives.
 */
package helpers;

/**
 * Parameter names of the analytics events.
 */
public final class AnalyticsKeys {
    public static final String NATIVE_AD = "native_ad";
    public static final String BANNER_AD = "banner_ad";
    public static final String INTERSTITIAL_AD = "interstitial_ad";
    public static final String IS_ENABLED = "is_enabled";
    public static final String IS_LOADED = "is_loaded";
    public static final String NATIVE_AD_SOURCE = "native_ad_source";
    public static final String SELECTION_STRATEGY = "selection_strategy";
}
