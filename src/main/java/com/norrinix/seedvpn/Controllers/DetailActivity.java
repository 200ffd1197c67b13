/*
 * Hosts the detail screen with a fresh DetailFragment as content. Its component manager is created
 * lazily on first use, the same way as in the other controller activities. It also overrides back
 * handling so the user cannot leave this screen with the back button.
 */
package com.norrinix.seedvpn.Controllers;

import h.ContextAvailableListener;

import androidx.fragment.app.Fragment;

import p3.HiltBaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

import app.chooser.DetailFragment;

public class DetailActivity extends HiltBaseActivity implements GeneratedComponentManager<Object> {
    public static final int INIT_STATE = 0;
    public volatile ActivityComponentManager componentManager = null;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public DetailActivity() {
        // The listener is tagged 2, which sets it apart from the 1, 3 and 4 used by the sibling
        // activities.
        addOnContextAvailableListener(new ContextAvailableListener(this, 2));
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
        return new DetailFragment();
    }

    @Override
    public final void onBackPressed() {
        // Do nothing.
    }
}
