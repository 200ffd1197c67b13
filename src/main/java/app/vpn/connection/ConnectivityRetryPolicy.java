/*
 * Both constructors pass their timeout and retry count straight to Volley's DefaultRetryPolicy,
 * always with its default backoff multiplier.
 */
package app.vpn.connection;

import com.android.volley.DefaultRetryPolicy;

/**
 * Retry policy for the connectivity check; the no-argument form passes zero timeout and zero
 * retries.
 */
public final class ConnectivityRetryPolicy extends DefaultRetryPolicy {
    protected ConnectivityRetryPolicy() {
        super(0, 0, DEFAULT_BACKOFF_MULT);
    }

    /**
     * The timeout is in milliseconds, and both values reach Volley unchanged.
     */
    protected ConnectivityRetryPolicy(int timeoutMs, int maxRetries) {
        super(timeoutMs, maxRetries, DEFAULT_BACKOFF_MULT);
    }
}
