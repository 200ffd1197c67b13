// Stand-in for the app's native library (vpn-native-lib); see the README.
package com.norrinix.seedvpn.Helpers;

import android.content.Context;

/**
 * Stand-in for the app's native library (vpn-native-lib), which cannot be had here. Each source
 * URL is read from a setting (the system properties seedvpn.url.webservice, .dropbox, .github
 * and .dynamic), so runs and tests point the sources at this machine; unset, a source has no URL.
 * No hidden address or entry is decoded: decodeUrl ignores its payload, and decrypt passes only
 * our own plain JSON entries through and refuses anything else.
 */
public final class NativeHelper {
    public static void initialize() {
    }

    private static String setting(String source) {
        return System.getProperty("seedvpn.url." + source);
    }

    public static String getWebserviceUrl(Context context) {
        return setting("webservice");
    }

    public static String getDropboxUrl(Context context) {
        return setting("dropbox");
    }

    public static String getGithubUrl(Context context) {
        return setting("github");
    }

    public static String decodeUrl(Context context, String payload) {
        return setting("dynamic");
    }

    public static String decrypt(Context context, String entry) {
        if (entry != null && entry.trim().startsWith("{")) {
            return entry;
        }
        throw new UnsupportedOperationException("not a plain server entry");
    }
}
