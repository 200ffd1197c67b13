/*
 * Runnable that runs ConnectionChecker's check for one config, using the context of the
 * VpnConnectionManager its TunnelCallback holds.
 */
package runnables;

import app.chooser.TunnelCallback;
import app.vpn.VpnConnectionManager;
import app.vpn.connection.ConnectionChecker;

import com.google.android.gms.internal.measurement.TaggedPair;

import model.VpnConfig;

/**
 * Kind 9 runs the post-connect check of a config through the manager of its TunnelCallback.
 */
public final class CallbackTask implements Runnable {
    public final TunnelCallback callback;
    public final int kind;
    public final VpnConfig config;

    public CallbackTask(TunnelCallback callback, int kind, VpnConfig config) {
        this.callback = callback;
        this.kind = kind;
        this.config = config;
    }

    @Override
    public void run() {
        // callback.target must be a VpnConnectionManager; anything else fails this cast with
        // ClassCastException.
        VpnConnectionManager manager = (VpnConnectionManager) callback.target;
        // The config, kind and manager are passed together as one TaggedPair.
        ConnectionChecker.getInstance(manager.context).check(new TaggedPair(config, kind, manager));
    }
}
