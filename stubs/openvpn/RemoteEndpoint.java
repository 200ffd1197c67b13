// Stand-in for the OpenVPN engine; see the README.
package openvpn;

/**
 * Part of the OpenVPN engine stand-in: one "remote" line of a profile.
 */
public final class RemoteEndpoint {
    public final String serverName;
    public final int serverPort;

    public RemoteEndpoint(String serverName, int serverPort) {
        this.serverName = serverName;
        this.serverPort = serverPort;
    }
}
