/*
 * servers and indexById are transient and start empty. setServers is the one method that keeps the
 * list and its index in step.
 */
package models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.VpnConfig;

/**
 * The server list as a source serves it: one encrypted JSON entry per server, and the servers
 * parsed from them with an index by id.
 */
public final class ServerData {
    public List<String> encryptedServers;
    public transient List servers = new ArrayList();
    public transient Map indexById = new HashMap();

    public List<String> getEncryptedServers() {
        return encryptedServers;
    }

    public List getServers() {
        return servers;
    }

    /**
     * Rebuilds the index from scratch: servers [a, b] give {a.id: 0, b.id: 1}. A repeated id maps
     * to its last position. A non-VpnConfig element throws ClassCastException, and a null list
     * throws NullPointerException.
     */
    public void setServers(List servers) {
        this.servers = servers;
        this.indexById = new HashMap();
        for (int i = 0; i < servers.size(); i++) {
            indexById.put(((VpnConfig) servers.get(i)).id, i);
        }
    }
}
