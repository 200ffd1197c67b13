// Stand-in for Stunnel; see the README.
package stunnel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for a Stunnel client tunnel (Stunnel cannot be had here): a plain TCP forwarder from
 * the "accept" address to the "connect" address, without TLS.
 */
public final class Tunnel {
    private final String accept;
    private final String connect;
    private ServerSocket server;

    Tunnel(String accept, String connect) {
        this.accept = accept;
        this.connect = connect;
    }

    public void start() throws IOException {
        int acceptPort = Integer.parseInt(accept.substring(accept.lastIndexOf(':') + 1));
        int split = connect.lastIndexOf(':');
        String host = split < 0 ? "127.0.0.1" : connect.substring(0, split);
        int port = Integer.parseInt(connect.substring(split + 1));
        // Binds the loopback address whatever host the accept option names, while stunnel binds
        // the host it is given, or every interface for a bare port.
        server = new ServerSocket(acceptPort, 50, InetAddress.getLoopbackAddress());
        ServerSocket listening = server;
        new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    Socket remote = new Socket(host, port);
                    pipe(client, remote);
                    pipe(remote, client);
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
    }

    private static void pipe(Socket from, Socket to) {
        new Thread(() -> {
            byte[] buffer = new byte[8192];
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException ignored) {
            }
        }).start();
    }

    public void stop() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
    }
}
