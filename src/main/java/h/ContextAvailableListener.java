/*
 * The injected flag on each activity makes repeated callbacks harmless, because only the first one
 * triggers generatedComponent. Choose, Detail and Main only ask for their component. Splash alone
 * copies two dependencies out of the singleton component by hand.
 */
package h;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.norrinix.seedvpn.Controllers.ChooseActivity;
import com.norrinix.seedvpn.Controllers.DetailActivity;
import com.norrinix.seedvpn.Controllers.MainActivity;
import com.norrinix.seedvpn.Controllers.SplashActivity;

import di.AppComponent;

/**
 * Injects an activity once its context is available, before its onCreate runs. Kinds: 1 Choose,
 * 2 Detail, 3 Main, 4 Splash; the splash activity also gets the repository and the VPN manager.
 */
public final class ContextAvailableListener implements OnContextAvailableListener {
    public final Object activity;
    public final int kind;

    public ContextAvailableListener(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onContextAvailable(Context context) {
        switch (kind) {
            case 1: {
                ChooseActivity a = (ChooseActivity) activity;
                // The flag is set before generatedComponent, so a reentrant callback cannot inject
                // twice.
                if (!a.injected) {
                    a.injected = true;
                    a.generatedComponent();
                }
                return;
            }
            case 2: {
                DetailActivity a = (DetailActivity) activity;
                if (!a.injected) {
                    a.injected = true;
                    a.generatedComponent();
                }
                return;
            }
            case 3: {
                MainActivity a = (MainActivity) activity;
                if (!a.injected) {
                    a.injected = true;
                    a.generatedComponent();
                }
                return;
            }
            // Kind 4 and any other kind reach this branch, so the activity must be a
            // SplashActivity.
            default: {
                SplashActivity a = (SplashActivity) activity;
                if (!a.injected) {
                    a.injected = true;
                    // The cast requires the splash activity's component to be an
                    // AppComponent.ActivityComponentImpl. Each provider's get returns whatever
                    // that provider's scope yields.
                    AppComponent c = ((AppComponent.ActivityComponentImpl) a.generatedComponent()).singletonComponent;
                    a.repositoryManager = c.repositoryManagerProvider.get();
                    a.viewModel = c.vpnConnectionManagerProvider.get();
                }
            }
        }
    }
}
