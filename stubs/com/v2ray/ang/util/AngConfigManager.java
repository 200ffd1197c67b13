// Stand-in for the V2Ray core and its service; see the README.
package com.v2ray.ang.util;

import android.content.Context;

import com.google.gson.JsonParser;

import java.util.Map;
import java.util.UUID;

/**
 * Part of the V2Ray stand-in: imports a JSON config (a template gets its ${name} variables
 * filled in) and answers its guid, or "" when the config is not JSON.
 */
public final class AngConfigManager {
    public static final AngConfigManager INSTANCE = new AngConfigManager();

    public String __importCustomConfig(Context context, String config, Map vars, boolean fake) {
        if (config == null) {
            return "";
        }
        String content = config;
        if (vars != null) {
            for (Object name : vars.keySet()) {
                content = content.replace("${" + name + "}", String.valueOf(vars.get(name)));
            }
        }
        return store(content);
    }

    public String __importConfigAppSpecific(Context context, String config) {
        return config == null ? "" : store(config);
    }

    private String store(String content) {
        try {
            JsonParser.parseString(content).getAsJsonObject();
        } catch (RuntimeException e) {
            return "";
        }
        // The same content always gives the same guid, so importing it again replaces the entry,
        // while v2rayNG gives each import a new random guid.
        String guid = UUID.nameUUIDFromBytes(content.getBytes()).toString();
        MmkvManager.INSTANCE.configs.put(guid, content);
        return guid;
    }
}
