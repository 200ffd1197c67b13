/*
 * Each getter returns one dependency by its type, and the graph's implementation decides whether
 * callers share one instance.
 */
package di;

import app.vpn.VpnConnectionManager;

import adservice.AdService;
import com.norrinix.seedvpn.CrossCutting.PreferencesManager;

import common.AnalyticsImpl;

/**
 * What the app-open ad manager takes from the graph.
 */
public interface ServiceEntryPoint {
    AnalyticsImpl getAnalytics();

    PreferencesManager getPrefs();

    AdService getAdHandler();

    VpnConnectionManager getVpnManager();
}
