/*
 * Pairs an imported config with the name its import returned.
 */
package app.vpn.config;

import model.VpnConfig;

public final class ConfigEntry {
    public final VpnConfig item;
    public final String configName;

    public ConfigEntry(String configName, VpnConfig item) {
        this.configName = configName;
        this.item = item;
    }
}
