/*
 * Holds the server address a connection start returned; the no-argument constructor leaves it
 * null.
 */
package result;

/**
 * What starting a connection gave: the address of the server it reaches, or null.
 */
public final class ConnectionResult {
    public String serverAddress;

    public ConnectionResult() {
    }

    public ConnectionResult(String serverAddress) {
        this.serverAddress = serverAddress;
    }
}
