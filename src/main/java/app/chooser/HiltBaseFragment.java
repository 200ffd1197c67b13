package app.chooser;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.norrinix.seedvpn.CrossCutting.PreferencesManager;
import com.norrinix.seedvpn.Services.Repositories.RepositoryManager;

import controller.VpnController;
import di.FragmentComponentImpl;
import di.SingletonComponentImpl;
import listeners.ServerListener;
import stats.StatsRecorder;
import store.ServerStore;
import app.vpn.VpnConnectionManager;

/**
 * Hilt base shared by two fragments: variant 0 injects a ChooseServerFragment,
 * any other variant a SplashFragment.
 */
public abstract class HiltBaseFragment extends l1.t_2 implements vc.b_2 {
    public tc.l_2 hiltContext;
    public volatile tc.g_2 componentManager;
    public final Object componentLock;
    public boolean injected;
    public final int variant;

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null check under the lock keeps two threads from each creating a manager.
     */
    private tc.g_2 createComponentManager() {
        if (componentManager == null) {
            Object lock = componentLock;
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = new tc.g_2(this);
                }
            }
        }

        return componentManager;
    }

    @Override
    public final LayoutInflater E(Bundle savedInstanceState) {
        // Every variant takes the same path here. Only inject() differs by variant.
        switch (variant) {
            case 0:
            case 1:
            default:
                LayoutInflater inflater = super.E(savedInstanceState);
                return LayoutInflater.from(new tc.l_2(inflater, this));
        }
    }

    public final tc.g_2 getComponentManager() {
        switch (variant) {
            case 0:
            case 1:
            default:
                return componentManager == null ? (tc.g_2) createComponentManager() : componentManager;
        }
    }

    /**
     * Creates the wrapped context once, from the base context at the first call. Later calls keep
     * that instance even if the base context changes.
     */
    public final void ensureHiltContext() {
        switch (variant) {
            case 0:
            case 1:
            default:
                if (hiltContext == null) {
                    Context baseContext = super.l();
                    hiltContext = new tc.l_2(baseContext, this);
                }

                return;
        }
    }

    /**
     * Runs at most once per instance, because the injected flag is set before any lookup and x and
     * y both call this. If a lookup throws, it is not retried. Variant 0 requires this object to
     * be a ChooseServerFragment and any other variant a SplashFragment, or the casts throw
     * ClassCastException.
     */
    public final void inject() {
        switch (variant) {
            case 0: {
                if (!injected) {
                    injected = true;
                    ChooseServerFragmentInjector injector = (ChooseServerFragmentInjector) this.b();
                    ChooseServerFragment fragment = (ChooseServerFragment) this;
                    SingletonComponentImpl component = ((FragmentComponentImpl) injector).singletonComponent;
                    fragment.serverRepository = (RepositoryManager) component.repositoryManagerProvider.get();
                    fragment.settings = (PreferencesManager) component.preferencesManagerProvider.get();
                    fragment.vpnStateObserver = (VpnConnectionManager) component.vpnConnectionManagerProvider.get();
                    // initialize() runs before vpnControllerProvider is read; keep that order.
                    component.initialize();
                    fragment.vpnController = (VpnController) component.vpnControllerProvider.get();
                }
                break;
            }
            default: {
                if (!injected) {
                    injected = true;
                    SplashFragmentInjector injector = (SplashFragmentInjector) this.b();
                    SplashFragment fragment = (SplashFragment) this;
                    SingletonComponentImpl component = ((FragmentComponentImpl) injector).singletonComponent;
                    fragment.serverStore = (ServerStore) component.serverStoreProvider.get();
                    fragment.serverRepository = (RepositoryManager) component.repositoryManagerProvider.get();
                    fragment.statsRecorder = (StatsRecorder) component.statsRecorderProvider.get();
                    fragment.storage = (PreferencesManager) component.preferencesManagerProvider.get();
                    fragment.vpnController = (VpnConnectionManager) component.vpnConnectionManagerProvider.get();
                    fragment.serverListener = (ServerListener) component.serverListenerProvider.get();
                }
                break;
            }
        }

    }

    @Override
    public final Object b() {
        switch (variant) {
            case 0:
            case 1:
            default:
                return this.getComponentManager().b();
        }
    }

    /**
     * componentLock is final and set here, so it exists before any call to
     * createComponentManager().
     */
    public HiltBaseFragment(int variant) {
        componentLock = new Object();
        injected = false;
        this.variant = variant;
    }

    @Override
    public final Context l() {
        switch (variant) {
            case 0:
            case 1:
            default:
                tc.l_2 context = null;
                // Returns null only while there is neither a base context nor an already created
                // wrapped context. Once the wrapped context exists, it is returned even if
                // super.l() is null.
                if (super.l() != null || this.hiltContext != null) {
                    this.ensureHiltContext();
                    context = this.hiltContext;
                }

                return context;
        }
    }

    @Override
    public final void x(Activity activity) {
        switch (variant) {
            case 0:
            case 1:
            default:
                super.V = true;
                tc.l_2 context = this.hiltContext;
                // The check passes on the first attach, when there is no wrapped context yet, or
                // on a repeat attach to the same activity. A different activity fails with this
                // message.
                u9.b_2.g(context == null || tc.g_2.c(context) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                // On both attach paths the wrapped context is created before injection.
                this.ensureHiltContext();
                this.inject();
        }
    }

    @Override
    public final void y(Context context) {
        switch (variant) {
            case 0:
            case 1:
            default:
                super.y(context);
                this.ensureHiltContext();
                this.inject();
        }
    }
}
