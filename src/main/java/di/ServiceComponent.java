/*
 * Holds only the AppComponent passed in. The statistics service gets its dependencies through that
 * public reference, because this class declares no providers of its own.
 */
package di;

import app.vpn.VpnStatisticsServiceInjector;

import dagger.hilt.internal.GeneratedComponent;

/**
 * The statistics service's component: it reaches the singleton component through it.
 */
public final class ServiceComponent implements dagger.hilt.android.components.ServiceComponent, GeneratedComponent,
        VpnStatisticsServiceInjector {
    public final AppComponent appComponent;

    public ServiceComponent(AppComponent appComponent) {
        this.appComponent = appComponent;
    }
}
