// Stand-in for the V2Ray core and its service; see the README.
package com.v2ray.ang.util;

import android.content.Context;

/**
 * Part of the V2Ray stand-in: the full config of a stored guid.
 */
public final class V2rayConfigUtil {
    public static final V2rayConfigUtil INSTANCE = new V2rayConfigUtil();

    public static final class Result {
        private final boolean status;
        private final String content;

        Result(boolean status, String content) {
            this.status = status;
            this.content = content;
        }

        public boolean getStatus() {
            return status;
        }

        public String getContent() {
            return content;
        }
    }

    public Result getV2rayConfig(Context context, String guid) {
        String content = guid == null ? null : MmkvManager.INSTANCE.configs.get(guid);
        // The stored text comes back unchanged; v2rayNG adds inbounds, routing and DNS from its
        // settings to non-custom configs.
        return new Result(content != null, content == null ? "" : content);
    }
}
