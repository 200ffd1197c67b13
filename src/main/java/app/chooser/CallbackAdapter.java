/*
 * Fills analytics event bundles with fixed key/value pairs picked by kind, and logs Volley request
 * errors. A caller creates one instance per event shape and passes it wherever a
 * BundleConfigurator is expected; NativeAdListener passes kinds 1 and 7 to tag the native ad
 * source. Because kind is final, an instance always writes the same pairs.
 */
package app.chooser;

import android.os.Bundle;
import android.util.Log;

import com.norrinix.seedvpn.CrossCutting.AppConfig;


import analytics.BundleConfigurator;
import helpers.AnalyticsKeys;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * One class serves several callback interfaces. kind selects the behaviour of configureBundle,
 * and the other methods ignore it.
 */
public final class CallbackAdapter implements BundleConfigurator, Response.ErrorListener {

    /**
     * Set once in the constructor and never changed afterwards.
     */
    public final int kind;

    public CallbackAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final void configureBundle(Bundle bundle) {
        // Each case only adds keys to the given bundle and never clears it, so keys the caller
        // already put there stay unless a case overwrites them. Several kinds write identical
        // pairs: 3, 5 and 14 set IS_ENABLED true; 4, 6 and 15 set it false; 11, 12 and 13 set
        // native and banner true with interstitial false.
        switch (this.kind) {
            case 2:
                bundle.putBoolean(AnalyticsKeys.NATIVE_AD, false);
                bundle.putBoolean(AnalyticsKeys.BANNER_AD, false);
                bundle.putBoolean(AnalyticsKeys.INTERSTITIAL_AD, false);
                break;

            case 3:
                bundle.putBoolean(AnalyticsKeys.IS_ENABLED, true);
                break;

            case 4:
                bundle.putBoolean(AnalyticsKeys.IS_ENABLED, false);
                break;

            case 5:
                bundle.putBoolean(AnalyticsKeys.IS_ENABLED, true);
                break;

            case 6:
                bundle.putBoolean(AnalyticsKeys.IS_ENABLED, false);
                break;

            case 7:
                bundle.putString(AnalyticsKeys.NATIVE_AD_SOURCE, "MAIN_NATIVE");
                break;

            case 8:
                bundle.putBoolean(AnalyticsKeys.IS_LOADED, false);
                break;

            case 9:
                // The strategy name is read from AppConfig when the bundle is built, not when the
                // adapter is created.
                bundle.putString(AnalyticsKeys.SELECTION_STRATEGY, AppConfig.ServerSelectionStrategy.name());
                break;
            case 10:
                bundle.putBoolean(AnalyticsKeys.NATIVE_AD, true);
                bundle.putBoolean(AnalyticsKeys.BANNER_AD, true);
                bundle.putBoolean(AnalyticsKeys.INTERSTITIAL_AD, true);
                break;

            case 11:
                bundle.putBoolean(AnalyticsKeys.NATIVE_AD, true);
                bundle.putBoolean(AnalyticsKeys.BANNER_AD, true);
                bundle.putBoolean(AnalyticsKeys.INTERSTITIAL_AD, false);
                break;
            case 12:
                bundle.putBoolean(AnalyticsKeys.NATIVE_AD, true);
                bundle.putBoolean(AnalyticsKeys.BANNER_AD, true);
                bundle.putBoolean(AnalyticsKeys.INTERSTITIAL_AD, false);
                break;

            case 13:
                bundle.putBoolean(AnalyticsKeys.NATIVE_AD, true);
                bundle.putBoolean(AnalyticsKeys.BANNER_AD, true);
                bundle.putBoolean(AnalyticsKeys.INTERSTITIAL_AD, false);
                break;
            // Kind 16 leaves the bundle untouched, so the event carries only what the caller put
            // in it.
            case 16:
                break;


            case 1:
                bundle.putString(AnalyticsKeys.NATIVE_AD_SOURCE, "DETAIL_NATIVE");
                break;

            case 15:
                bundle.putBoolean(AnalyticsKeys.IS_ENABLED, false);
                break;

            case 14:
                bundle.putBoolean(AnalyticsKeys.IS_ENABLED, true);
                break;
            // Any kind without its own case, including 0, lands here and writes the same selection
            // strategy name as kind 9.
            default:
                bundle.putString(AnalyticsKeys.SELECTION_STRATEGY, AppConfig.ServerSelectionStrategy.name());
                break;

        }

    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // The error is only logged, and the request gets no retry or on-screen message here. If
        // the error has no message, string concatenation logs the text null.
        Log.e("TestApiDataProvider", "fetchData: " + error.getMessage());
    }
}
