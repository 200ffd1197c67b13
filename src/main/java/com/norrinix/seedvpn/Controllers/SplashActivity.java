/*
 * Hosts the splash screen, whose content is always a new SplashFragment. onCreate adds nothing
 * beyond the base implementation. The two public fields hold a repository manager and a VPN
 * connection view model, but nothing in this class assigns or reads them. The Hilt component
 * manager is built lazily on first request.
 */
package com.norrinix.seedvpn.Controllers;

import android.os.Bundle;

import com.norrinix.seedvpn.Services.Repositories.RepositoryManager;

import h.ContextAvailableListener;

import androidx.fragment.app.Fragment;

import app.vpn.VpnConnectionManager;
import app.chooser.SplashFragment;

import p3.HiltBaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

public class SplashActivity extends HiltBaseActivity implements GeneratedComponentManager<Object> {
    public static final int INIT_STATE = 0;
    public volatile ActivityComponentManager componentManager = null;
    public final Object componentLock = new Object();
    public boolean injected = false;

    /**
     * Public and unassigned here, so this is null unless something outside this class sets it.
     */
    public RepositoryManager repositoryManager;
    public VpnConnectionManager viewModel;

    public SplashActivity() {
        addOnContextAvailableListener(new ContextAvailableListener(this, 4));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final Object generatedComponent() {
        // The volatile field plus a second check inside the lock ensures that only one
        // ActivityComponentManager is ever created per activity, even with concurrent callers.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }

        return componentManager.generatedComponent();
    }

    @Override
    public final Fragment createFragment() {
        return new SplashFragment();
    }
}
