package app.vpn.connection;

import m3.e_2;
import m3.q_2;

/**
 * Retry policy for the connectivity check; the no-argument form passes zero timeout and zero
 * retries.
 */
public final class LoggingConnectErrorHandler extends e_2 {
    @Override
    public final void a(q_2 error) throws q_2 {
        error.toString();
        super.a(error);
    }

    protected LoggingConnectErrorHandler() {
        super(0, 0);
    }

    protected LoggingConnectErrorHandler(int timeoutMs, int maxRetries) {
        super(timeoutMs, maxRetries);
    }
}
