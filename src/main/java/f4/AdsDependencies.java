/*
 * An immutable holder: three final references are set once in the constructor and read directly as
 * fields, and nothing checks them for null.
 */
package f4;

import com.norrinix.seedvpn.CrossCutting.AppSetup;
import com.norrinix.seedvpn.CrossCutting.PreferencesManager;

import common.AnalyticsImpl;

/**
 * What the application's start needs from the graph.
 */
public final class AdsDependencies {
    public final PreferencesManager preferences;
    public final AppSetup appSetup;
    public final AnalyticsImpl analytics;

    public AdsDependencies(PreferencesManager preferences, AppSetup appSetup, AnalyticsImpl analytics) {
        this.preferences = preferences;
        this.appSetup = appSetup;
        this.analytics = analytics;
    }
}
