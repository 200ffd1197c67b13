// Stand-in for the analytics SDK (Firebase); see the README.
package common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import analytics.BundleConfigurator;
import com.norrinix.seedvpn.CrossCutting.AppConfig;

/**
 * Stand-in for the app's analytics (Firebase Analytics), which cannot be had here: each event
 * is written to Logcat under its name as given, with its parameters, while
 * AppConfig.AnalyticsEnabled is on.
 */
public class AnalyticsImpl {
    public final Context context;

    public AnalyticsImpl(Context context) {
        this.context = context;
    }

    public void logEvent(String name) {
        logEvent(name, (Bundle) null);
    }

    public void logEvent(String name, Bundle params) {
        if (AppConfig.AnalyticsEnabled) {
            // Names are not checked here; Firebase Analytics drops events with invalid names, such
            // as ones over 40 characters.
            Log.d("Analytics", name + (params == null ? "" : " " + params));
        }
    }

    public void logEvent(String name, BundleConfigurator configurator) {
        Bundle params = new Bundle();
        configurator.configureBundle(params);
        logEvent(name, params);
    }
}
