// Stand-in for the V2Ray core and its service; see the README.
package com.v2ray.ang.util;

import android.content.Context;
import android.content.Intent;

import com.v2ray.ang.dto.ServerConfig;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.CopyOnWriteArrayList;

import tuple.Pair;

/**
 * Stand-in for V2Ray's message channel and its delay-test service. Messages to the UI go out on
 * the "com.v2ray.ang.action.activity" broadcast (key, content). Test message 7 measures the TCP
 * connect time to the config's server and answers 71 with (id, (guid, ms)), -1 when it cannot be
 * reached; message 72 cancels the tests still pending.
 */
public final class MessageUtil {
    public static final MessageUtil INSTANCE = new MessageUtil();
    public static final int TEST_TIMEOUT_MS = 3000;

    private final ExecutorService tester = Executors.newFixedThreadPool(4);
    private final CopyOnWriteArrayList<Future<?>> pending = new CopyOnWriteArrayList<>();

    public void sendMsg2UI(Context context, int what, Serializable content) {
        Intent intent = new Intent("com.v2ray.ang.action.activity");
        intent.setPackage(context.getPackageName());
        intent.putExtra("key", what);
        intent.putExtra("content", content);
        context.sendBroadcast(intent);
    }

    public void sendMsg2TestService(Context context, int what, Serializable content) {
        if (what == 72) {
            for (Future<?> future : pending) {
                future.cancel(true);
            }
            pending.clear();
            return;
        }
        if (what != 7) {
            return;
        }
        Pair request = (Pair) content;
        Pair config = (Pair) request.second;
        pending.add(tester.submit(() -> {
            // Only the TCP connect time is measured; v2rayNG's test makes a request through the
            // config's outbound via the core.
            long delay = measure((String) config.second);
            if (!Thread.currentThread().isInterrupted()) {
                sendMsg2UI(context, 71, new Pair(request.first, new Pair(config.first, delay)));
            }
        }));
    }

    static long measure(String configContent) {
        try {
            ServerConfig.Outbound outbound = new ServerConfig(configContent).getProxyOutbound();
            long start = System.nanoTime();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(outbound.getServerAddress(), outbound.getServerPort()), TEST_TIMEOUT_MS);
            }
            return Math.max(1L, (System.nanoTime() - start) / 1_000_000L);
        } catch (IOException | RuntimeException e) {
            return -1L;
        }
    }
}
