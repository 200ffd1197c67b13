// Stand-in for the V2Ray core and its service; see the README.
package com.v2ray.ang.util;

import com.v2ray.ang.dto.ServerConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the V2Ray stand-in: the imported configs, the selected one and the test delays, kept
 * in memory by guid.
 */
public final class MmkvManager {
    public static final MmkvManager INSTANCE = new MmkvManager();

    /**
     * These maps live only as long as the process; v2rayNG's MmkvManager keeps them in MMKV across
     * restarts.
     */
    final Map<String, String> configs = new ConcurrentHashMap<>();
    public final Map<String, Long> testDelays = new ConcurrentHashMap<>();
    volatile String selected;

    public boolean __markServerAsSelected(String guid) {
        if (guid == null || !configs.containsKey(guid)) {
            return false;
        }
        selected = guid;
        return true;
    }

    public ServerConfig decodeServerConfig(String guid) {
        String content = guid == null ? null : configs.get(guid);
        return content == null ? null : new ServerConfig(content);
    }

    public void clearAllTestDelayResults() {
        testDelays.clear();
    }

    public void encodeServerTestDelayMillis(String guid, Long delay) {
        testDelays.put(guid, delay);
    }
}
