package stunnel;

/**
 * Part of the Stunnel stand-in.
 */
public enum CipherType {
    PSK
}
