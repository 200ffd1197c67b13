/*
 * Declares only the two calls; implementations decide the order, the position kept and what reset
 * clears.
 */
package callbacks;

import model.VpnConfig;

/**
 * Hands out servers to connect one after the other; checkStatus tells how many are left.
 */
public interface ConfigProvider {
    VpnConfig getConfig();

    int checkStatus(boolean reset);
}
