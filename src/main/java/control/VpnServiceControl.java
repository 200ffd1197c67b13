/*
 * Every call stops both cores in turn without checking which one runs, with the V2Ray service
 * stopped first.
 */
package control;

import android.content.Context;

import com.v2ray.ang.util.Utils;

import openvpn.VpnRuntime;

/**
 * Stops whichever VPN core runs: the V2Ray service and the OpenVPN engine.
 */
public final class VpnServiceControl {
    public static void stop(Context context) {
        Utils.INSTANCE.stopVService(context);
        VpnRuntime.management.stopVpn();
    }
}
