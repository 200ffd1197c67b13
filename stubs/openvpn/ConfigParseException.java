// Stand-in for the OpenVPN engine; see the README.
package openvpn;

/**
 * Part of the OpenVPN engine stand-in: a profile the parser cannot read.
 */
public final class ConfigParseException extends Exception {
    public ConfigParseException(String message) {
        super(message);
    }
}
