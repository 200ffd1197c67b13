/*
 * Lazily creates one Hilt ServiceComponentManager per service object. On the first onCreate it
 * copies the connection manager and the preferences manager from the app component into the
 * VpnStatisticsService fields, before the platform's onCreate runs.
 */
package app.vpn;

import android.app.Service;

import com.norrinix.seedvpn.Services.CoreServices.VpnStatisticsService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import di.AppComponent;
import di.ServiceComponent;

/**
 * {@link Service} base that injects the dependencies of
 * {@link VpnStatisticsService} on its first {@link #onCreate}.
 */
public abstract class InjectedService extends Service implements GeneratedComponentManager<Object> {

    public final Object componentLock = new Object();

    /**
     * Volatile so that a thread which sees it non-null outside the lock also sees the fully
     * constructed manager.
     */
    public volatile ServiceComponentManager injector;

    // Guards against injecting the same instance twice.
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked locking so the holder is created only once.
        if (this.injector == null) {
            synchronized (this.componentLock) {
                if (this.injector == null)
                    this.injector = new ServiceComponentManager(this);
            }
        }
        return this.injector.generatedComponent();
    }

    @Override
    public void onCreate() {
        if (!this.injected) {
            this.injected = true;
            // The casts require this object to be a VpnStatisticsService and the component to
            // implement both VpnStatisticsServiceInjector and ServiceComponent; otherwise a
            // ClassCastException is thrown.
            VpnStatisticsServiceInjector serviceInjector = (VpnStatisticsServiceInjector) generatedComponent();
            VpnStatisticsService service = (VpnStatisticsService) this;
            AppComponent appComponent = ((ServiceComponent) serviceInjector).appComponent;
            service.connectionManager = appComponent.vpnConnectionManagerProvider.get();
            service.appSettings = appComponent.preferencesManagerProvider.get();
        }
        super.onCreate();
    }

}
