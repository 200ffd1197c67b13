// Stand-in for the V2Ray core and its service; see the README.
package com.v2ray.ang.dto;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Part of the V2Ray stand-in: a stored config, of which the proxy outbound's server is read.
 */
public final class ServerConfig {
    public final String content;

    public ServerConfig(String content) {
        this.content = content;
    }

    public static final class Outbound {
        private final String address;
        private final int port;

        Outbound(String address, int port) {
            this.address = address;
            this.port = port;
        }

        public String getServerAddress() {
            return address;
        }

        public int getServerPort() {
            return port;
        }
    }

    /**
     * The first outbound's first server (settings.vnext or settings.servers), or null.
     */
    public Outbound getProxyOutbound() {
        JsonObject root = JsonParser.parseString(content).getAsJsonObject();
        JsonArray outbounds = root.getAsJsonArray("outbounds");
        if (outbounds == null || outbounds.size() == 0) {
            return null;
        }
        // The first outbound is taken whatever it is, while v2rayNG picks the outbound whose
        // protocol is a proxy one.
        JsonObject settings = outbounds.get(0).getAsJsonObject().getAsJsonObject("settings");
        JsonArray servers = settings.has("vnext") ? settings.getAsJsonArray("vnext") : settings.getAsJsonArray("servers");
        JsonObject server = servers.get(0).getAsJsonObject();
        JsonElement port = server.get("port");
        return new Outbound(server.get("address").getAsString(), port == null ? 443 : port.getAsInt());
    }
}
