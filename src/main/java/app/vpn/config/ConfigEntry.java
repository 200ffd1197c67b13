package app.vpn.config;

import model.ServerItem;

/**
 * Pairs a server item with the name its config was imported under.
 */
public final class ConfigEntry {
    public final ServerItem item;
    public final String configName;

    public ConfigEntry(String configName, ServerItem item) {
        this.configName = configName;
        this.item = item;
    }
}
