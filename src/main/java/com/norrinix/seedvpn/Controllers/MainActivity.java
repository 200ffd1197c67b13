package com.norrinix.seedvpn.Controllers;

import h.ContextAvailableListener;

import l1.BaseFragment;

import p3.HiltBaseActivity;

import tc.ActivityComponentManager;

import vc.GeneratedComponentManager;

import app.chooser.MainFragment;

public class MainActivity extends HiltBaseActivity implements GeneratedComponentManager {
    public static final int INIT_STATE;
    public volatile ActivityComponentManager componentManager = null;
    public final Object componentLock = new Object();
    public boolean injected = false;

    static {
        INIT_STATE = 0;
    }

    public MainActivity() {
        addOnContextAvailableListener(new ContextAvailableListener(this, 3));
    }

    /**
     * Lazy, double-checked creation, the same as in the other activities.
     */
    @Override
    public final Object b() {
        if (componentManager == null) {
            synchronized (componentLock) {
                  if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                  }
            }
        }

        return componentManager.b();
    }

    /**
     * Missing extras default to showing the interstitial and not connecting on start. The values
     * go into static fields before the fragment is built, so the last activity to call this sets
     * them for every MainFragment.
     */
    @Override
    public final BaseFragment q() {
        boolean iia = getIntent().getBooleanExtra("EXTRA_IIA", true);
        boolean chs = getIntent().getBooleanExtra("EXTRA_CHS", false);

        MainFragment.ShowInterstitial = iia;
        MainFragment.ConnectOnStart = chs;

        return new MainFragment();
    }
}
