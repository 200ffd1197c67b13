/*
 * Gives the screens' fragments Hilt injection. It lazily builds one FragmentComponentManager,
 * wraps the fragment's context and layout inflater so lookups go through that component, and on
 * attach copies singletons into the concrete fragment's fields. Both onAttach overloads wrap the
 * context first and then call inject, so the fields are filled before onAttach returns. The
 * variant set in the constructor changes only which fields inject fills; every other method
 * behaves the same for all variants.
 */
package app.chooser;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import di.AppComponent;
import di.FragmentComponentImpl;

/**
 * Hilt base shared by the screens' fragments: variant 0 injects a ChooseServerFragment, 2 a
 * MainFragment, 3 a DetailFragment, any other variant a SplashFragment.
 */
public abstract class HiltBaseFragment extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Built once from the base context and then kept; getContext hands out this wrapper instead of
     * the base context.
     */
    public ContextWrapper hiltContext;
    /**
     * volatile, so the double-checked creation publishes a fully built manager to other threads.
     */
    public volatile FragmentComponentManager componentManager;
    /**
     * Guards the single creation of componentManager.
     */
    public final Object componentLock;
    public boolean injected;
    public final int variant;

    /**
     * Double-checked locking: the first check avoids the lock once the manager exists, and the
     * second check under the lock stops two threads from each creating one.
     */
    private FragmentComponentManager createComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }

        return componentManager;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        switch (variant) {
            case 0:
            case 1:
            default:
                // Wrapping the superclass inflater gives views inflated for this fragment a
                // context tied to its component.
                LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
                return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
        }
    }

    public final FragmentComponentManager getComponentManager() {
        switch (variant) {
            case 0:
            case 1:
            default:
                // Returns the cached manager, creating it on the first call.
                return componentManager == null ? (FragmentComponentManager) createComponentManager() : componentManager;
        }
    }

    public final void ensureHiltContext() {
        switch (variant) {
            case 0:
            case 1:
            default:
                // Only the first call builds the wrapper. Later calls keep it even if the base
                // context changes, and onAttach(Activity) checks for that case.
                if (hiltContext == null) {
                    Context baseContext = super.getContext();
                    hiltContext = FragmentComponentManager.createContextWrapper(baseContext, this);
                }

                return;
        }
    }

    /**
     * Runs at most once per instance, because the injected flag is set before any lookup and both
     * onAttach overloads call this. If a lookup throws, it is not retried. This object must be
     * the fragment its variant names (see the class comment), or the casts throw
     * ClassCastException.
     */
    public final void inject() {
        switch (variant) {
            case 0: {
                if (!injected) {
                    injected = true;
                    // generatedComponent must return a FragmentComponentImpl that also implements
                    // this variant's injector interface, or one of the two casts throws.
                    ChooseServerFragmentInjector injector = (ChooseServerFragmentInjector) this.generatedComponent();
                    ChooseServerFragment fragment = (ChooseServerFragment) this;
                    AppComponent component = ((FragmentComponentImpl) injector).singletonComponent;
                    fragment.serverRepository = component.repositoryManagerProvider.get();
                    fragment.settings = component.preferencesManagerProvider.get();
                    fragment.vpnStateObserver = component.vpnConnectionManagerProvider.get();
                    // initialize() runs before adManagerProvider is read; keep that order.
                    component.initialize();
                    fragment.adService = component.adManagerProvider.get();
                }
                break;
            }
            case 2: {
                if (!injected) {
                    injected = true;
                    MainFragmentInjector injector = (MainFragmentInjector) this.generatedComponent();
                    MainFragment fragment = (MainFragment) this;
                    AppComponent component = ((FragmentComponentImpl) injector).singletonComponent;
                    // Six fields are filled here, each read from the singleton component's
                    // provider.
                    fragment.analytics = component.analyticsProvider.get();
                    fragment.vpnManager = component.vpnConnectionManagerProvider.get();
                    fragment.repositoryManager = component.repositoryManagerProvider.get();
                    fragment.serverListener = component.serverListenerProvider.get();
                    fragment.settings = component.preferencesManagerProvider.get();
                    fragment.adService = component.adManagerProvider.get();
                }
                break;
            }
            case 3: {
                if (!injected) {
                    injected = true;
                    DetailFragmentInjector injector = (DetailFragmentInjector) this.generatedComponent();
                    DetailFragment fragment = (DetailFragment) this;
                    AppComponent component = ((FragmentComponentImpl) injector).singletonComponent;
                    // Four fields are filled for this variant, none of them from initialize().
                    fragment.analytics = component.analyticsProvider.get();
                    fragment.settings = component.preferencesManagerProvider.get();
                    fragment.vpnManager = component.vpnConnectionManagerProvider.get();
                    fragment.adService = component.adManagerProvider.get();
                }
                break;
            }
            default: {
                if (!injected) {
                    injected = true;
                    SplashFragmentInjector injector = (SplashFragmentInjector) this.generatedComponent();
                    SplashFragment fragment = (SplashFragment) this;
                    AppComponent component = ((FragmentComponentImpl) injector).singletonComponent;
                    // The default case, which variant 1 also reaches, fills six fields and takes
                    // no ad service.
                    fragment.appExecutor = component.appExecutorProvider.get();
                    fragment.serverRepository = component.repositoryManagerProvider.get();
                    fragment.statsRecorder = component.statsRecorderProvider.get();
                    fragment.storage = component.preferencesManagerProvider.get();
                    fragment.vpnController = component.vpnConnectionManagerProvider.get();
                    fragment.serverListener = component.serverListenerProvider.get();
                }
                break;
            }
        }

    }

    @Override
    public final Object generatedComponent() {
        switch (variant) {
            case 0:
            case 1:
            default:
                // Delegates to the manager, creating it first if needed.
                return this.getComponentManager().generatedComponent();
        }
    }

    public HiltBaseFragment(int variant) {
        // The lock is created before anything can call createComponentManager, so synchronization
        // never happens on null.
        componentLock = new Object();
        injected = false;
        this.variant = variant;
    }

    @Override
    public final Context getContext() {
        switch (variant) {
            case 0:
            case 1:
            default:
                ContextWrapper context = null;
                // Returns null only while there is neither a base context nor an already created
                // wrapped context. Once the wrapped context exists, it is returned even if
                // super.getContext() is null.
                if (super.getContext() != null || this.hiltContext != null) {
                    this.ensureHiltContext();
                    context = this.hiltContext;
                }

                return context;
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        switch (variant) {
            case 0:
            case 1:
            default:
                // The superclass attach runs first, so super.getContext() is available when the
                // wrapper is built.
                super.onAttach(activity);
                ContextWrapper context = this.hiltContext;
                // On a repeat attach the existing wrapper must belong to this same activity, or
                // checkState throws with the message shown.
                Preconditions.checkState(context == null || FragmentComponentManager.findActivity(context) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                this.ensureHiltContext();
                this.inject();
        }
    }

    @Override
    public final void onAttach(Context context) {
        switch (variant) {
            case 0:
            case 1:
            default:
                // Unlike the Activity overload, this one does not check against an existing
                // wrapper.
                super.onAttach(context);
                this.ensureHiltContext();
                this.inject();
        }
    }
}
