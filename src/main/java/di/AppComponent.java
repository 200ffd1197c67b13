/*
 * Builds every app-wide object lazily. Each provider is a factory wrapped by DoubleCheck, so the
 * first get() creates the object and later calls return the same one. Objects that need others
 * fetch them from sibling providers inside their factories, so construction follows first use
 * rather than field order. The entry-point getters hand these singletons out, and the builder
 * methods create child components that each keep a reference back to this one while ignoring the
 * activity, fragment or service they are given.
 */
package di;

import android.app.Activity;
import android.app.Application;
import android.app.Service;

import androidx.fragment.app.Fragment;

import adfactory.AdFactory;
import ads.AdManager;
import adservice.AdService;
import adtypes.AdConfig;
import app.vpn.VpnConnectionManager;

import com.norrinix.seedvpn.CrossCutting.AppSetup;
import com.norrinix.seedvpn.CrossCutting.PreferencesManager;
import com.norrinix.seedvpn.Services.AdServices.AppOpenManager;
import com.norrinix.seedvpn.Services.Repositories.DynamicDataProvider;
import com.norrinix.seedvpn.Services.Repositories.MockJsonDataProvider;
import com.norrinix.seedvpn.Services.Repositories.ProviderDataSource;
import com.norrinix.seedvpn.Services.Repositories.RepositoryManager;
import com.norrinix.seedvpn.Services.Repositories.TestApiDataProvider;

import common.AnalyticsImpl;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dispatch.TaskRunner;
import f4.AdsDependencies;
import geo.IpInfoProvider;
import listeners.ServerListener;
import providers.DataProvider;
import stats.StatsRecorder;
import threading.AppExecutor;

import javax.inject.Provider;

/**
 * The app's singleton component: one process-wide instance of each thing the program injects,
 * created on first use. The child components below hand it on to activities, fragments and the
 * service through Hilt's component managers.
 */
public class AppComponent implements GeneratedComponent, ServiceEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint {
    /**
     * The application is the Context passed to every factory that needs one.
     */
    public final Application app;

    public final Provider<PreferencesManager> preferencesManagerProvider;
    public final Provider<AnalyticsImpl> analyticsProvider;
    public final Provider<AppSetup> appSetupProvider;
    public final Provider<AdsDependencies> adsDependenciesProvider;
    public final Provider<AppOpenManager> appOpenManagerProvider;
    public final Provider<VpnConnectionManager> vpnConnectionManagerProvider;
    public final Provider<RepositoryManager> repositoryManagerProvider;
    public final Provider<AdManager> adManagerProvider;
    public final Provider<AdFactory> adFactoryProvider;
    public final Provider<AdConfig> adConfigProvider;
    public final Provider<AppExecutor> appExecutorProvider;
    public final Provider<IpInfoProvider> ipInfoProvider;
    public final Provider<StatsRecorder> statsRecorderProvider;
    public final Provider<ServerListener> serverListenerProvider;
    public final Provider<TaskRunner> taskRunnerProvider;
    public final Provider<DataProvider> dropboxProvider;
    public final Provider<DataProvider> githubProvider;
    public final Provider<DataProvider> webserviceProvider;
    public final Provider<DataProvider> dynamicProvider;
    public final Provider<DataProvider> reserveProvider;
    public final Provider<DataProvider> backupProvider;

    /**
     * DoubleCheck.provider wraps the factory so it runs at most once, with locking, and every
     * later get() returns the cached result.
     */
    private static <T> Provider<T> single(Provider<T> factory) {
        return DoubleCheck.provider(factory);
    }

    public AppComponent(Application app) {
        this.app = app;
        // Each lambda runs only on its provider's first get(), never inside this constructor.
        preferencesManagerProvider = single(() -> new PreferencesManager(app));
        analyticsProvider = single(() -> new AnalyticsImpl(app));
        appSetupProvider = single(() -> new AppSetup(app));
        // A provider read inside a lambda must be assigned above it, because Java rejects a lambda
        // that reads a final field not yet definitely assigned. The first get() here also creates
        // preferences, setup and analytics if they do not exist yet.
        adsDependenciesProvider = single(() -> new AdsDependencies(preferencesManagerProvider.get(), appSetupProvider.get(), analyticsProvider.get()));
        // Factories that take only the application have no order to keep among themselves.
        appOpenManagerProvider = single(() -> new AppOpenManager(app));
        vpnConnectionManagerProvider = single(() -> new VpnConnectionManager(app));
        repositoryManagerProvider = single(() -> new RepositoryManager(app));
        adManagerProvider = single(() -> new AdManager(app));
        adFactoryProvider = single(() -> new AdFactory(app));
        adConfigProvider = single(() -> new AdConfig(app));
        appExecutorProvider = single(AppExecutor::new);
        ipInfoProvider = single(IpInfoProvider::new);
        // Stats recording shares the single IpInfoProvider instead of creating its own.
        statsRecorderProvider = single(() -> new StatsRecorder(app, ipInfoProvider.get()));
        // ServerListener receives the same VpnConnectionManager that getVpnManager returns.
        serverListenerProvider = single(() -> new ServerListener(vpnConnectionManagerProvider.get()));
        taskRunnerProvider = single(TaskRunner::new);
        // The Dropbox and GitHub sources use the same class with different int arguments; each has
        // its own provider and therefore its own instance.
        dropboxProvider = single(() -> new ProviderDataSource(app, 0));
        githubProvider = single(() -> new ProviderDataSource(app, 1));
        // The webservice and reserve sources also share a class with different int arguments, as
        // two separate singletons.
        webserviceProvider = single(() -> new TestApiDataProvider(app, 1));
        dynamicProvider = single(() -> new DynamicDataProvider(app));
        reserveProvider = single(() -> new TestApiDataProvider(app, 0));
        backupProvider = single(() -> new MockJsonDataProvider(app));
    }

    /**
     * Everything is built on first use, so there is nothing left to set up here.
     */
    public void initialize() {
    }

    /**
     * analytics() and getAnalytics() both return the one shared instance.
     */
    public AnalyticsImpl analytics() {
        return analyticsProvider.get();
    }

    /**
     * Returns the single TaskRunner, created on the first call.
     */
    public TaskRunner taskRunner() {
        return taskRunnerProvider.get();
    }

    @Override
    public AnalyticsImpl getAnalytics() {
        return analytics();
    }

    @Override
    public PreferencesManager getPrefs() {
        // The same PreferencesManager that the ads dependencies receive.
        return preferencesManagerProvider.get();
    }

    @Override
    public AdService getAdHandler() {
        // The AdManager singleton is returned through its AdService type.
        return adManagerProvider.get();
    }

    @Override
    public VpnConnectionManager getVpnManager() {
        return vpnConnectionManagerProvider.get();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // Every build() makes a new RetainedComponent; only this singleton component is shared
        // among them.
        return () -> new RetainedComponent(this);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
        // Returns a new builder on each call. service() ignores its argument and returns the
        // builder so calls can chain.
        return new ServiceComponentBuilder() {
            @Override
            public ServiceComponentBuilder service(Service service) {
                return this;
            }

            @Override
            public dagger.hilt.android.components.ServiceComponent build() {
                // The built component knows only this singleton component, never the service it
                // was built for.
                return new ServiceComponent(AppComponent.this);
            }
        };
    }

    /**
     * Lives as long as an activity across configuration changes.
     */
    public static final class RetainedComponent implements ActivityRetainedComponent, GeneratedComponent,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint {
        public final AppComponent singletonComponent;
        /**
         * Created once per retained component from Hilt's lifecycle factory and returned unchanged
         * by the getter.
         */
        private final ActivityRetainedLifecycle lifecycle =
                (ActivityRetainedLifecycle) ((Provider) ActivityRetainedComponentManager_Lifecycle_Factory.create()).get();

        RetainedComponent(AppComponent singletonComponent) {
            this.singletonComponent = singletonComponent;
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return lifecycle;
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // activity() ignores its argument and only allows chaining. Each build() returns a new
            // activity component holding the same singleton.
            return new ActivityComponentBuilder() {
                @Override
                public ActivityComponentBuilder activity(Activity activity) {
                    return this;
                }

                @Override
                public ActivityComponent build() {
                    return new ActivityComponentImpl(singletonComponent);
                }
            };
        }
    }

    /**
     * Passes the singleton component on to fragment components and keeps no activity of its own.
     */
    public static final class ActivityComponentImpl implements ActivityComponent, GeneratedComponent,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint {
        public final AppComponent singletonComponent;

        ActivityComponentImpl(AppComponent singletonComponent) {
            this.singletonComponent = singletonComponent;
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // fragment() ignores the fragment. build() returns a new FragmentComponentImpl on each
            // call, all holding the same singleton.
            return new FragmentComponentBuilder() {
                @Override
                public FragmentComponentBuilder fragment(Fragment fragment) {
                    return this;
                }

                @Override
                public FragmentComponent build() {
                    return new FragmentComponentImpl(singletonComponent);
                }
            };
        }
    }
}
