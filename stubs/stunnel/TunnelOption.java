// Stand-in for Stunnel; see the README.
package stunnel;

/**
 * Part of the Stunnel stand-in: one option of a tunnel's configuration.
 */
public final class TunnelOption {
    public final int kind;
    public final Object value;
    public final String key;

    public TunnelOption(int kind, Object value, String key) {
        this.kind = kind;
        this.value = value;
        this.key = key;
    }
}
