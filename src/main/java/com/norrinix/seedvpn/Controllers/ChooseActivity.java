package com.norrinix.seedvpn.Controllers;

import h.ContextAvailableListener;

import l1.BaseFragment;

import p3.HiltBaseActivity;

import tc.ActivityComponentManager;

import vc.GeneratedComponentManager;

import app.chooser.ChooseServerFragment;

public class ChooseActivity extends HiltBaseActivity implements GeneratedComponentManager {
    public static final int INIT_STATE;
    public volatile ActivityComponentManager componentManager = null;
    public final Object componentLock = new Object();
    public boolean injected = false;

    static {
        INIT_STATE = 0;
    }

    public ChooseActivity() {
        addOnContextAvailableListener(new ContextAvailableListener(this, 1));
    }

    /**
     * Creates the component manager lazily with double-checked locking. The field is volatile so
     * the unlocked check sees a fully built manager.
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
     * Returns a new fragment on every call.
     */
    @Override
    public final BaseFragment q() {
        return new ChooseServerFragment();
    }
}
