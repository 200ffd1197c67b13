/*
 * Turns the outcome of one request into a connection status: a response of any content reports
 * CONNECTED and any error reports FAILED_TO_CONNECT, both to the manager held in the pair along
 * with its config.
 */
package app.vpn.connection;

import com.google.android.gms.internal.measurement.TaggedPair;

import common.VpnStatus;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import model.VpnConfig;

import app.vpn.VpnConnectionManager;

public final class ConnectCallback implements Response.Listener<String>, Response.ErrorListener {
    /**
     * The second slot must hold the manager and the first the config; both handlers cast them
     * unchecked.
     */
    public final TaggedPair owner;

    public ConnectCallback(TaggedPair owner) {
        this.owner = owner;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        ((VpnConnectionManager) owner.second).updateStatus(VpnStatus.FAILED_TO_CONNECT, (VpnConfig) owner.first);
    }

    @Override
    public final void onResponse(String response) {
        ((VpnConnectionManager) owner.second).updateStatus(VpnStatus.CONNECTED, (VpnConfig) owner.first);
    }
}
