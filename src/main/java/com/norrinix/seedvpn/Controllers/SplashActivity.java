package com.norrinix.seedvpn.Controllers;

import android.os.Bundle;

import com.norrinix.seedvpn.Services.Repositories.RepositoryManager;

import h.ContextAvailableListener;

import l1.BaseFragment;

import app.vpn.VpnConnectionManager;

import npdcc0.DtcLoader;
import npdcc0.hidden.Hidden0;

import p3.HiltBaseActivity;

import tc.ActivityComponentManager;

import vc.GeneratedComponentManager;

public class SplashActivity extends HiltBaseActivity implements GeneratedComponentManager {
    public static final int INIT_STATE;
    public volatile ActivityComponentManager componentManager = null;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public RepositoryManager repositoryManager;
    public VpnConnectionManager viewModel;

    static {
        INIT_STATE = 0;
        // Native implementations are registered during class initialization, before any of the
        // three native methods can run. Without this, calling them throws UnsatisfiedLinkError.
        DtcLoader.registerNativesForClass(9, SplashActivity.class);
        Hidden0.special_clinit_9_40(SplashActivity.class);
    }

    public SplashActivity() {
        addOnContextAvailableListener(new ContextAvailableListener(this, 4));
    }

    /**
     * None of these three methods has a Java body. Their behaviour comes from the natives
     * registered above.
     */
    @Override
    public final native void onCreate(Bundle savedInstanceState);

    @Override
    public final native Object b();

    @Override
    public final native BaseFragment q();
}
