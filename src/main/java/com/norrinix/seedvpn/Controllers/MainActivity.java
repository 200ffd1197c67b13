/*
 * Hosts the main screen. Before building the fragment, createFragment reads two boolean intent
 * extras and copies them into static fields on MainFragment. The component manager is created
 * lazily under a lock on first call, as in the other controllers.
 */
package com.norrinix.seedvpn.Controllers;

import h.ContextAvailableListener;

import androidx.fragment.app.Fragment;

import p3.HiltBaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

import app.chooser.MainFragment;

public class MainActivity extends HiltBaseActivity implements GeneratedComponentManager<Object> {
    public static final int INIT_STATE = 0;
    public volatile ActivityComponentManager componentManager = null;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public MainActivity() {
        addOnContextAvailableListener(new ContextAvailableListener(this, 3));
    }

    @Override
    public final Object generatedComponent() {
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
        // When the launching intent lacks the extras, interstitials default to shown (true) and
        // connect-on-start defaults to off (false).
        boolean iia = getIntent().getBooleanExtra("EXTRA_IIA", true);
        boolean chs = getIntent().getBooleanExtra("EXTRA_CHS", false);

        // These are static fields, so they must be set before the fragment is built. They also
        // stay in effect for any later MainFragment until another createFragment call overwrites
        // them.
        MainFragment.ShowInterstitial = iia;
        MainFragment.ConnectOnStart = chs;

        return new MainFragment();
    }
}
