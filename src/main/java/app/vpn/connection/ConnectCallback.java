package app.vpn.connection;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.google.android.gms.internal.measurement.n4_2;

import common.ConnectionStatus;

import m3.n_2;
import m3.o_2;
import m3.q_2;

import model.ConnectionTarget;

import app.vpn.VpnConnectionManager;

/**
 * Serves as both the success and the error listener of one connectivity check; each outcome
 * reports a status to the owner's manager with the owner's target.
 */
public final class ConnectCallback implements o_2, n_2 {
    public final n4_2 owner;

    public ConnectCallback(n4_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void d(q_2 error) {
        String.format("checkConnection: Failed with %s - error: %s", AppConfig.ConnectivityCheckUrl, error.toString());
        ((VpnConnectionManager) owner.v).onConnectionChecked(ConnectionStatus.FAILED_TO_CONNECT, (ConnectionTarget) owner.u);
    }

    @Override
    public final void b(Object response) {
        String response1 = (String) response;
        ((VpnConnectionManager) owner.v).onConnectionChecked(ConnectionStatus.CONNECTED, (ConnectionTarget) owner.u);
    }
}
