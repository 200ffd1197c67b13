package app.vpn;

import android.app.Service;

import com.norrinix.seedvpn.CrossCutting.AppSettingsStorage;
import com.norrinix.seedvpn.Services.CoreServices.VpnStatisticsService;

import component.ComponentProvider;
import di.AppComponent;
import di.ServiceComponent;
import manager.ServiceComponentHolder;

/**
 * {@link Service} base that injects the dependencies of
 * {@link VpnStatisticsService} on its first {@link #onCreate}.
 */
public abstract class InjectedService extends Service implements ComponentProvider {

    public final Object componentLock = new Object();

    /**
     * Volatile, so the unlocked read in getComponent sees a fully built holder.
     */
    public volatile ServiceComponentHolder injector;

    // Guards against injecting the same instance twice.
    public boolean injected = false;

    @Override
    public final Object getComponent() {
        // Double-checked locking so the holder is created only once.
        if (this.injector == null) {
            synchronized (this.componentLock) {
                if (this.injector == null)
                    this.injector = new ServiceComponentHolder(this);
            }
        }
        return this.injector.getComponent();
    }

    @Override
    public void onCreate() {
        // The cast below means only VpnStatisticsService can extend this class. Its fields are set
        // before Service.onCreate runs.
        if (!this.injected) {
            this.injected = true;
            VpnStatisticsServiceInjector serviceInjector = (VpnStatisticsServiceInjector) getComponent();
            VpnStatisticsService service = (VpnStatisticsService) this;
            AppComponent appComponent = ((ServiceComponent) serviceInjector).appComponent;
            service.connectionManager = (VpnConnectionManager) appComponent.connectionManagerProvider.get();
            service.appSettings = (AppSettingsStorage) appComponent.appSettingsProvider.get();
        }
        super.onCreate();
    }

}
