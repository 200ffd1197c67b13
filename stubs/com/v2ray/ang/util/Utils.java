// Stand-in for the V2Ray core and its service; see the README.
package com.v2ray.ang.util;

import android.content.Context;

import com.v2ray.ang.dto.ServerConfig;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for the V2Ray core service (the core and the TUN device cannot be had here):
 * starting opens a plain TCP connection to the selected config's server and reports 31 (started)
 * or 32 (failed) on the V2Ray broadcast; stopping a running service closes it and reports 41.
 */
public final class Utils {
    public static final Utils INSTANCE = new Utils();

    private volatile Socket running;

    public void startVService(Context context) {
        new Thread(() -> {
            try {
                ServerConfig config = MmkvManager.INSTANCE.decodeServerConfig(MmkvManager.INSTANCE.selected);
                ServerConfig.Outbound outbound = config.getProxyOutbound();
                // No traffic goes through this socket, while v2rayNG runs the core and routes the
                // device's traffic.
                Socket socket = new Socket();
                socket.connect(new InetSocketAddress(outbound.getServerAddress(), outbound.getServerPort()), MessageUtil.TEST_TIMEOUT_MS);
                running = socket;
                MessageUtil.INSTANCE.sendMsg2UI(context, 31, "");
            } catch (IOException | RuntimeException e) {
                MessageUtil.INSTANCE.sendMsg2UI(context, 32, "");
            }
        }).start();
    }

    public void stopVService(Context context) {
        Socket socket = running;
        if (socket == null) {
            return;
        }
        running = null;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        MessageUtil.INSTANCE.sendMsg2UI(context, 41, "");
    }
}
