/*
 * Constant key strings, shared so every event uses the same lowercase parameter names.
 */
package constants;

/**
 * Parameter names of the app-open ad events.
 */
public final class AnalyticsParams {
    public static final String PARAM_ERROR_MESSAGE = "error_message";
    public static final String PARAM_RETRY = "retry";
    public static final String PARAM_IS_SHOWING = "is_showing";
    public static final String PARAM_IS_AVAILABLE = "is_available";
}
