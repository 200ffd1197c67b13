// Stand-in for Stunnel; see the README.
package stunnel;

/**
 * Part of the Stunnel stand-in.
 */
public enum CipherType {
    PSK
}
