/*
 * Key names for the main screen's saved connection state in a Bundle; each value is the key's own
 * text.
 */
package util;

/**
 * Keys of the main screen's saved connection state.
 */
public final class BundleKeys {
    public static final String DEVICE_STATE = "device_state";
    public static final String SERVER_ADDRESS = "server_address";
    public static final String SERVER_PORT = "server_port";
    public static final String CONNECTION_TYPE = "connection_type";
    public static final String IS_CONNECTED = "is_connected";
}
