/*
 * Hosts the server-choosing screen: the Hilt base activity gets its content from createFragment,
 * which always returns a new ChooseServerFragment. generatedComponent lazily builds one
 * ActivityComponentManager per activity instance for dependency lookup.
 */
package com.norrinix.seedvpn.Controllers;

import h.ContextAvailableListener;

import androidx.fragment.app.Fragment;

import p3.HiltBaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

import app.chooser.ChooseServerFragment;

public class ChooseActivity extends HiltBaseActivity implements GeneratedComponentManager<Object> {
    public static final int INIT_STATE = 0;
    public volatile ActivityComponentManager componentManager = null;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public ChooseActivity() {
        // The integer passed to the shared listener is different in each controller activity: 1
        // here, and 2 to 4 in the others.
        addOnContextAvailableListener(new ContextAvailableListener(this, 1));
    }

    @Override
    public final Object generatedComponent() {
        // This is double-checked locking. The volatile read lets later calls skip the lock, and
        // the second null check inside the lock stops two threads from each creating a manager.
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
        return new ChooseServerFragment();
    }
}
