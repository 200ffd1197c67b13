// Stand-in for the OpenVPN engine; see the README.
package openvpn;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import profile.TunnelProfile;

/**
 * Stand-in for the OpenVPN engine (its binary and the TUN device cannot be had here). launch
 * opens a plain TCP connection to the profile's first remote and reports the engine's states on
 * the "connectionState" broadcast: WAIT, then CONNECTED, or NONETWORK when the remote cannot be
 * reached; stopping reports NOPROCESS. Nothing is encrypted or routed.
 */
public final class VpnRuntime {
    public static final int CONNECT_TIMEOUT_MS = 5000;

    public static final class Management {
        public void stopVpn() {
            Process process = activeProcess;
            if (process != null) {
                process.destroy();
            }
        }
    }

    public static final class Process {
        private final Context context;
        private final Socket socket = new Socket();
        private boolean stopped;

        Process(Context context) {
            this.context = context;
        }

        public synchronized void destroy() {
            if (stopped) {
                return;
            }
            stopped = true;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            if (activeProcess == this) {
                activeProcess = null;
            }
            state(context, "NOPROCESS");
        }
    }

    public static final Management management = new Management();
    public static volatile Process activeProcess;

    static void state(Context context, String state) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("connectionState").putExtra("state", state));
    }

    public static void launch(Context context, TunnelProfile profile) {
        Process process = new Process(context);
        activeProcess = process;
        state(context, "WAIT");
        // Only the first remote is tried; OpenVPN moves on to the next remote when one fails.
        RemoteEndpoint remote = profile.endpoints[0];
        try {
            // This is always a TCP connect, while OpenVPN defaults to UDP, so a remote that
            // answers only UDP reports NONETWORK here.
            process.socket.connect(new InetSocketAddress(remote.serverName, remote.serverPort), CONNECT_TIMEOUT_MS);
            // OpenVPN reaches CONNECTED only after passing through states such as AUTH and
            // ASSIGN_IP.
            state(context, "CONNECTED");
        } catch (IOException e) {
            synchronized (process) {
                process.stopped = true;
            }
            if (activeProcess == process) {
                activeProcess = null;
            }
            state(context, "NONETWORK");
        }
    }
}
