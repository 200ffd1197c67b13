package app.vpn.connection;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;

/**
 * Retry policy for the connectivity check; the no-argument form passes zero timeout and zero
 * retries.
 */
public final class LoggingConnectErrorHandler extends DefaultRetryPolicy {
    @Override
    public final void retry(VolleyError error) throws VolleyError {
        error.toString();
        super.retry(error);
    }

    protected LoggingConnectErrorHandler() {
        super(0, 0, DEFAULT_BACKOFF_MULT);
    }

    protected LoggingConnectErrorHandler(int timeoutMs, int maxRetries) {
        super(timeoutMs, maxRetries, DEFAULT_BACKOFF_MULT);
    }
}
