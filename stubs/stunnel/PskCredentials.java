// Stand-in for Stunnel; see the README.
package stunnel;

/**
 * Part of the Stunnel stand-in: the pre-shared key, kept but not used (no TLS here).
 */
public final class PskCredentials {
    public final String identity;
    public final String key;

    public PskCredentials(String identity, String key) {
        this.identity = identity;
        this.key = key;
    }
}
