/*
 * Keeps the context for its two steps. onUpgrade only writes an info log, and start creates the
 * config store's singleton.
 */
package com.norrinix.seedvpn.CrossCutting;

import android.content.Context;
import android.util.Log;

import app.vpn.config.ServerConfigManager;

/**
 * One-time work at app start: the upgrade of stored data from an older version, and the start of
 * the VPN layer's config store.
 */
public class AppSetup {
    public final Context context;

    public AppSetup(Context context) {
        this.context = context;
    }

    public void onUpgrade() {
        Log.i("AppSetup", "stored data upgraded");
    }

    public void start() {
        // The returned instance is dropped; the call is made only so the singleton is created with
        // this context on first use.
        ServerConfigManager.getInstance(context);
    }
}
