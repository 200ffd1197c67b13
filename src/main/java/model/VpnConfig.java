/*
 * Fields are public and are also read through getters. getRemarks and getAddress are aliases of
 * name and host. The delay fields are transient runtime state, and hasKind derives the user or
 * ad-server kind from the config type alone.
 */
package model;

import configtype.ConfigType;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One server of the server list, as the JSON entry gives it. Kind 2 marks a config that only
 * the ad-server flow connects; every other config is kind 1, one the user connects.
 */
public class VpnConfig {
    /**
     * Settings of the Stunnel hop, filled field by field and read only through getters.
     */
    public static final class StunnelSettings {
        public int localPort;
        public String host;
        public int remotePort;
        public String pskIdentity;
        public String pskKey;
        public Map extraOptions;

        public int getLocalPort() {
            return localPort;
        }

        public String getHost() {
            return host;
        }

        public int getRemotePort() {
            return remotePort;
        }

        public String getPskIdentity() {
            return pskIdentity;
        }

        public String getPskKey() {
            return pskKey;
        }

        public Map getExtraOptions() {
            return extraOptions;
        }
    }

    /**
     * A freshly built instance starts with port 22 and remoteHost set to the loopback address.
     */
    public static final class SshSettings {
        public String host;
        public int port = 22;
        public String username;
        public String password;
        public int forwardedPort;
        public String remoteHost = "127.0.0.1";
        public int remotePort;

        public String getHost() {
            return host;
        }

        public int getForwardedPort() {
            return forwardedPort;
        }
    }

    /**
     * Each instance gets a new random UUID, so the same server parsed twice gets two different
     * ids. ServerData indexes servers by this id.
     */
    public UUID id = UUID.randomUUID();
    public String name;
    public String host;
    public int port;
    public ProtocolType protocol;
    public ConfigType type;
    public String config;
    public List templateParams;
    public List<ConfigFlag> flags;
    public String ovpnConfig;
    public String serverId;
    public String username;
    public String password;
    public StunnelSettings stunnelSettings;
    public SshSettings sshSettings;

    /** Measured delay in ms, and when (elapsedRealtime) it was measured. */
    public transient Long delayMillis;
    public transient long delayMeasuredAt;

    public String getName() {
        return name;
    }

    public String getRemarks() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public String getAddress() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public ProtocolType getProtocol() {
        return protocol;
    }

    public ConfigType getType() {
        return type;
    }

    public String getConfig() {
        return config;
    }

    public List getTemplateParams() {
        return templateParams;
    }

    public String getOvpnConfig() {
        return ovpnConfig;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public StunnelSettings getStunnelSettings() {
        return stunnelSettings;
    }

    public SshSettings getSshSettings() {
        return sshSettings;
    }

    /**
     * An unmeasured server reads as 0, which CpuScorer turns into a score of 0.
     */
    public long getDelay() {
        return delayMillis == null ? 0L : delayMillis;
    }

    /**
     * Null flags count as no flags.
     */
    public boolean hasFlag(ConfigFlag flag) {
        return flags != null && flags.contains(flag);
    }

    /**
     * Example: type V2RayCustomTemplateAdServer gives hasKind(2) true and hasKind(1) false. Any
     * kind number other than 1 or 2 is always false.
     */
    public boolean hasKind(int kind) {
        boolean adServer = type == ConfigType.V2RayCustomAdServer || type == ConfigType.V2RayCustomTemplateAdServer;
        return kind == (adServer ? 2 : 1);
    }

    /**
     * Example: name Paris, protocol OVPN and host h give "Paris (OVPN, h)". Null fields print as
     * null.
     */
    public String summary() {
        return name + " (" + protocol + ", " + host + ")";
    }
}
