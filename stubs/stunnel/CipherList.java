// Stand-in for Stunnel; see the README.
package stunnel;

import java.util.List;

/**
 * Part of the Stunnel stand-in: the "ciphers" option's value.
 */
public final class CipherList {
    public final List ciphers;

    public CipherList(List ciphers) {
        this.ciphers = ciphers;
    }
}
