// Stand-in for the OpenVPN engine; see the README.
package openvpn;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import profile.TunnelProfile;

/**
 * Part of the OpenVPN engine stand-in: reads the "remote host port" lines of an .ovpn profile;
 * a host override replaces each remote's host. Everything else in the profile is left to the
 * engine, which this stand-in does not run.
 */
public final class ConfigParser {
    private final String config;
    private final String hostOverride;
    private final List<RemoteEndpoint> endpoints = new ArrayList<>();

    public ConfigParser(String config) {
        this(config, null);
    }

    public ConfigParser(String config, String hostOverride) {
        this.config = config;
        this.hostOverride = hostOverride;
    }

    public void parseConfig(Context context) throws IOException, ConfigParseException {
        if (config == null) {
            throw new ConfigParseException("empty profile");
        }
        // Only remote lines are read; OpenVPN's parser reads every other directive too.
        for (String line : config.split("\n")) {
            String[] words = line.trim().split("\\s+");
            if (words.length >= 2 && words[0].equals("remote")) {
                try {
                    int port = words.length >= 3 ? Integer.parseInt(words[2]) : 1194;
                    endpoints.add(new RemoteEndpoint(hostOverride != null ? hostOverride : words[1], port));
                } catch (NumberFormatException e) {
                    throw new ConfigParseException("bad remote line: " + line);
                }
            }
        }
    }

    public TunnelProfile convertProfile() {
        TunnelProfile profile = new TunnelProfile();
        profile.endpoints = endpoints.toArray(new RemoteEndpoint[0]);
        return profile;
    }
}
