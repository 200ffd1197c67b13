// Stand-in for the app's servers (server-list webservice and VPN endpoints), on 127.0.0.1; see the README.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's servers, on this machine only (127.0.0.1): the server-list webservice
 * and the VPN endpoints of our own sample servers. HTTP paths: /servers.json (the sample list
 * shipped beside this class, with the endpoints' ports filled in), /links.json (a dynamic link
 * list: an empty answer, a 404, then the list), /empty, /missing (404), /bad (not JSON), /geo
 * (IP info) and /check (the connectivity check). The OpenVPN, V2Ray and Stunnel endpoints accept
 * plain TCP connections and hold them open. Every request is counted by path, every
 * connection by "tcp:" and its port.
 */
public final class LocalServer {
    public final HttpServer http;
    public final ServerSocket openVpnEndpoint;
    public final ServerSocket v2rayEndpoint;
    public final ServerSocket stunnelEndpoint;
    public final int stunnelLocalPort;
    public final int sshForwardPort;
    public volatile int sshPort;
    public final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final List<Socket> accepted = new ArrayList<>();

    public LocalServer() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        openVpnEndpoint = endpoint(loopback);
        v2rayEndpoint = endpoint(loopback);
        stunnelEndpoint = endpoint(loopback);
        stunnelLocalPort = freePort(loopback);
        sshForwardPort = freePort(loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int hitCount(String path) {
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    private static int freePort(InetAddress address) throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, address)) {
            return socket.getLocalPort();
        }
    }

    private ServerSocket endpoint(InetAddress address) throws IOException {
        ServerSocket server = new ServerSocket(0, 50, address);
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    hits.computeIfAbsent("tcp:" + server.getLocalPort(), p -> new AtomicInteger()).incrementAndGet();
                    synchronized (accepted) {
                        accepted.add(socket);
                    }
                } catch (IOException e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    public String serverList() throws IOException {
        String list;
        try (InputStream in = LocalServer.class.getResourceAsStream("servers.json")) {
            list = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return list.replace("${OVPN_PORT}", String.valueOf(openVpnEndpoint.getLocalPort()))
                .replace("${V2RAY_PORT}", String.valueOf(v2rayEndpoint.getLocalPort()))
                .replace("${STUNNEL_PORT}", String.valueOf(stunnelEndpoint.getLocalPort()))
                .replace("${STUNNEL_LOCAL_PORT}", String.valueOf(stunnelLocalPort))
                .replace("${SSH_PORT}", String.valueOf(sshPort))
                .replace("${SSH_FORWARD_PORT}", String.valueOf(sshForwardPort));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        int status = 200;
        String body;
        switch (path) {
            case "/servers.json":
                body = serverList();
                break;
            case "/links.json":
                body = "{\"dataLinks\":[\"" + baseUrl() + "/empty\",\"" + baseUrl() + "/missing\",\"" + baseUrl() + "/servers.json\"]}";
                break;
            case "/empty":
                body = "";
                break;
            case "/bad":
                body = "this is not JSON";
                break;
            case "/geo":
                body = "{\"countryCode\":\"US\",\"isp\":\"Loopback ISP\",\"org\":\"Loopback\",\"mobile\":false}";
                break;
            case "/check":
                body = "ok";
                break;
            default:
                status = 404;
                body = "not found";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    public void stop() {
        http.stop(0);
        for (ServerSocket server : new ServerSocket[]{openVpnEndpoint, v2rayEndpoint, stunnelEndpoint}) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
        }
        synchronized (accepted) {
            for (Socket socket : accepted) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
