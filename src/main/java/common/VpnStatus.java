/*
 * Session states. The statistics service ignores STATISTICS_RECEIVED and stores FAILED_TO_CONNECT
 * as DISCONNECTED.
 */
package common;

public enum VpnStatus {
    START,
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    FAILED_TO_CONNECT,
    STATISTICS_RECEIVED,
    MISC
}
