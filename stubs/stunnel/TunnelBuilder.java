// Stand-in for Stunnel; see the README.
package stunnel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the Stunnel stand-in: collects a tunnel's options and builds it.
 */
public final class TunnelBuilder {
    public final StunnelContext context;
    public final String id;
    private final Map<String, Object> options = new LinkedHashMap<>();
    private PskCredentials credentials;

    public TunnelBuilder(StunnelContext context, String id) {
        this.context = context;
        this.id = id;
    }

    public TunnelBuilder addOption(TunnelOption option) {
        options.put(option.key, option.value);
        return this;
    }

    public TunnelBuilder setCredentials(PskCredentials credentials) {
        this.credentials = credentials;
        return this;
    }

    /**
     * Only accept and connect reach the tunnel; stunnel would also use the credentials and ciphers
     * for TLS.
     */
    public Tunnel build() {
        return new Tunnel((String) options.get("accept"), (String) options.get("connect"));
    }
}
